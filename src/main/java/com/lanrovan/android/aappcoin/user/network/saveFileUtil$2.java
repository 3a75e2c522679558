package com.lanrovan.android.aappcoin.user.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class saveFileUtil$2 implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only logs. The error details and the target path are dropped.
        Log.d(saveFileUtil.TAG,"saveFileFromNet error");
    }
}
