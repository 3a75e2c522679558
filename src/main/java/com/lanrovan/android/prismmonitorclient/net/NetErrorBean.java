/*
 * Extends NetBean with the response body and its hash for error reports.
 */
package com.lanrovan.android.prismmonitorclient.net;

public class NetErrorBean extends NetBean {

    public String responseInfo;// 返回内容
    public String responseInfoHash;// 返回内容Hash
}
