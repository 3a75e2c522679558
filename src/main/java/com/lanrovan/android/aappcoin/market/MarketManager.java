/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.lanrovan.android.aappcoin.market;

public class MarketManager {
}
