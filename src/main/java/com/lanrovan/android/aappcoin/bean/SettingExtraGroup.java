/*
 * Declares an empty class with no fields or behavior.
 */
package com.lanrovan.android.aappcoin.bean;

public class SettingExtraGroup {
}
