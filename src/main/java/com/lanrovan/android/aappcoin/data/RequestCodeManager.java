/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.lanrovan.android.aappcoin.data;

public class RequestCodeManager {
}
