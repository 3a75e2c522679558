/*
 * Wraps a Volley ResponseDelivery, forwarding each success and error callback to the wrapped
 * delivery unchanged. postError also reports a netError event, but only when
 * MonitorUtils.isNetworkAvailable reports a connection for the stored context. That report carries
 * the URL, connection type and the error's stack trace with its hash, and goes to ReportManager
 * under MONITOR_PERFORMANCE.
 */
package com.lanrovan.android.monitorsdk.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.NetMonitorConfig;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.MonitorType;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;

import java.util.HashMap;
import java.util.Map;

public class ProxyVolleyResponseDelivery implements ResponseDelivery {

    private ResponseDelivery mReal;
    private NetMonitorConfig mConfig;
    private Map<String, Integer> mErrorUrls;
    private Context mContext;

    public ProxyVolleyResponseDelivery(Context context, ResponseDelivery real, NetMonitorConfig config) {
        mReal = real;
        mConfig = config;
        mErrorUrls = new HashMap<>();
        mContext = context;
    }

    /**
     * Successful responses pass straight through; no success metrics are gathered in this class.
     */
    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        if (mReal != null) {
            mReal.postResponse(request, response);
        }
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        if (mReal != null) {
            mReal.postResponse(request, response, runnable);
        }
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        // The app's error callback is delivered first, so the monitoring work below runs only
        // after it.
        if (mReal != null) {
            mReal.postError(request, error);
        }

        if (!MonitorUtils.isNetworkAvailable(mContext)) {
            return;
        }

        try {
            String reportUrl = request.getUrl();
            // Unlike the checks in ProxyVolleyNetwork, a null URL is still reported here; only
            // URLs containing the excluded endpoint are skipped.
            if (reportUrl == null || !reportUrl.contains("http://moblog.example/client")) {
                ReportData data = new ReportData();
                data.put(ReportField.MONITOR_TYPE, MonitorType.MONITOR_TYPE_NET_ERROR);
                data.put(ReportField.URL, reportUrl);
                NetworkInfo networkInfo = MonitorUtils.getNetworkInfo(MonitorSDK.sContext);
                if (networkInfo != null) {
                    data.put(ReportField.NETSTATE, networkInfo.getTypeName());
                } else {
                    data.put(ReportField.NETSTATE, "unknown");
                }

                // Both entries come from the VolleyError: the full stack trace text and its hash
                // form.
                data.put(ReportField.RESPONSE_INFO, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE, error, null));
                data.put(ReportField.RESPONSE_INFO_HASH, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE_HASH, error, null));
                ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
                Log.d("NetMonitor", "netError info send");
                mErrorUrls.remove(reportUrl);
            }
        } catch (Exception e) {
        }
    }


    //网络相关统计和网络链接异常统计
    private void reportNet(String monitorType, String url) {
        try {
            ReportData data = new ReportData();
            data.put(ReportField.MONITOR_TYPE, monitorType);
            data.put(ReportField.URL, url);
            // Unlike the other reporters, there is no "unknown" fallback; if network info is null
            // the resulting exception is caught and no report is sent.
            data.put(ReportField.NETSTATE, MonitorUtils.getNetworkInfo(MonitorSDK.sContext).getTypeName());
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
        } catch (Exception e) {
        }
    }


}
