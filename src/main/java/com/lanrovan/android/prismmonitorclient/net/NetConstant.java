/*
 * An empty class with no fields, methods or constructors.
 */
package com.lanrovan.android.prismmonitorclient.net;

public class NetConstant {
}
