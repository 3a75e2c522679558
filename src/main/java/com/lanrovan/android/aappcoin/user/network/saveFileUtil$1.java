package com.lanrovan.android.aappcoin.user.network;

import com.android.volley.Response;

final class saveFileUtil$1 implements Response.Listener {

    /**
     * Must be set before a response arrives, because it is passed straight to saveToFile.
     */
    String path;

    @Override
    public void onResponse(Object response) {
        writeResponse((String)response);
    }

    public void writeResponse(String response){
        saveFileUtil.saveToFile(response,path);
    }

}
