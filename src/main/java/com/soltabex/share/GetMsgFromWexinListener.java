/*
 * Callback type that ShareController hands out through getWeixinListener.
 */
package com.soltabex.share;

public interface GetMsgFromWexinListener {
    void onMessageReceived(String msg);
}
