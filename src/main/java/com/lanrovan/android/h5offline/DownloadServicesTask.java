/*
 * Asks the dispatch service, off the main thread, for the current offline package list, sending
 * the name, version, patch and build of each package the repository knows. The request's listener
 * and error listener are both the shared RouterManager, so the reply goes to its route-table
 * update and does not come back to this task.
 */
package com.lanrovan.android.h5offline;

import android.os.AsyncTask;

import com.lanrovan.android.trinityinterface.Response;
import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.android.trinitymanage.vo.WaxBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:<br>
 * 下行服务
 */
public class DownloadServicesTask extends AsyncTask<Void, Integer, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        // A base URL set on H5OfflineManager replaces this default, and the endpoint path is
        // appended to whichever one is used.
        String baseUrl = "https://common.example";
        if(H5OfflineManager.getInstance().getBaseUrl() != null){
            baseUrl = H5OfflineManager.getInstance().getBaseUrl();
        }

        TrinityManage.getInstance().newRequest()
                .setListener((Response.Listener)H5OfflineManager.getInstance().getRouterManager())
                .setErrorListener((Response.ErrorListener)H5OfflineManager.getInstance().getRouterManager())
                .setNetworkInterface(H5OfflineManager.getInstance().getNetworkInterface())
                .setKernelInterface(H5OfflineManager.getInstance().getKernelInterface())
                .setUrl(baseUrl + "/client/dispatch/api/h5-offline-pkg")
                .setBody(buildRequestBody())
                .send();
        // Returns as soon as the request is sent, so the task publishes no progress and no result.
        return null;
    }

    private JSONObject buildRequestBody() {
        List<WaxBean> waxList = TrinityManage.getInstance().getWaxRepository().getWaxList();
        JSONObject body = new JSONObject();
        JSONArray list = new JSONArray();

        // The array is attached before it is filled, and later additions still appear in the sent
        // JSON. If a put fails, the body keeps the entries added before the failure.
        try { body.put("waxList", list);
            for (WaxBean bean : waxList) {
                JSONObject item = new JSONObject();
                item.put("name", bean.getName());
                item.put("version", bean.getVersion());
                item.put("patch", bean.getPatch());
                item.put("build", bean.getBuild());
                list.put(item);
            }
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
        return body;
    }
}
