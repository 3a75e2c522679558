/*
 * Declares a class holding only a private static int flag set to 1.
 */
package com.lanrovan.android.aappcoin.push;

public class PushManager {

    private static int sFlag = 1;

}
