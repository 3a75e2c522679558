/*
 * Holds a default code of 0 and the fund service base URL.
 */
package com.lanrovan.android.aappcoin;

public class Constants {
    public final static Integer DEFAULT_CODE = 0;


    public static String getFundBaseUrl() {
        return "https://fund.finance-portal.example";
    }
}
