/*
 * Sends one GET for a DownloadFileInfo's URL through the manager's shared Volley queue. It writes
 * the response body as text to the info's path and then reports success. A Volley error goes
 * straight to the failure callback instead.
 */
package com.lanrovan.android.aappcoin.util.download;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.android.aappcoin.data.network.MyStringRequest;
import com.lanrovan.android.aappcoin.util.CoinFileUtil;

public class DownloadFileTask {

    private String TAG = "chuanxingbingxing";

    public void execute(final DownloadFileInfo info) {
        MyStringRequest request = new MyStringRequest(Request.Method.GET, info.getUrl(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                saveFile((String) response);

            }

            public void saveFile(String response) {
                // The file is written before onSuccess fires, so the callback can already read the
                // saved file.
                CoinFileUtil.writeToFile(response, info.getPath());
                info.getCallback().onSuccess(info.getUrl());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                info.getCallback().onFailure(error);
            }
        });
        DownloadFileManager.getInstance().getRequestQueue().add(request);
    }
}
