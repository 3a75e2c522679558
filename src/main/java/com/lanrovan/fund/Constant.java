/*
 * Picks test or production hosts from one mutable static flag, which starts as test and is set
 * from the host environment at SDK init.
 */
package com.lanrovan.fund;

public class Constant {

    public static boolean testMode = true;

    public static String getHost() {
        return testMode ? "http://www.test-h5.example" : "https://www.h5.example";
    }

    public static String getH5Host() {
        return testMode ? "http://www.test-h5.example" : "https://www.h5.example";
    }

    public static String getFinanceHost() {
        return testMode ? "http://finance-test.example" : "https://finance.example";
    }
}
