/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lanrovan.android.aappcoin.internal;

public class EventCode {
}
