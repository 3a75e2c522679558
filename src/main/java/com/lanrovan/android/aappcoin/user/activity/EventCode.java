/*
 * Empty class with no fields or methods.
 */
package com.lanrovan.android.aappcoin.user.activity;

public class EventCode {
}
