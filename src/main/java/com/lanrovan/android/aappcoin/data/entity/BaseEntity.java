/*
 * Base for the JSON entities. generateColor gives null for a null or empty string and otherwise
 * ensures a leading '#', so "ff0000" becomes "#ff0000".
 */
package com.lanrovan.android.aappcoin.data.entity;

public class BaseEntity {
    protected String generateColor(String colorString) {
        if (colorString == null || colorString.isEmpty()) {
            return null;
        }
        return colorString.startsWith("#") ? colorString : "#" + colorString;
    }
}
