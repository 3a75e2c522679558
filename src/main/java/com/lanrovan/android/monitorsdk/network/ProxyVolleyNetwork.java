/*
 * Wraps a Volley Network so each request goes through the real network while being timed and
 * measured. performRequest records the start time, delegates to the wrapped network, then checks
 * the result: a request slower than the configured limit gives a netSlow report, more than 100000
 * combined request and response bytes gives a netOverLoad report, and each request with a URL
 * outside the excluded endpoint gives a plain net timing report. reportNet and reportNetException
 * build a ReportData and hand it to ReportManager under MONITOR_PERFORMANCE.
 */
package com.lanrovan.android.monitorsdk.network;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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

public class ProxyVolleyNetwork implements Network {

    private Network mReal;
    private NetMonitorConfig mConfig;
    private Map<String, Integer> mTimeOutUrls;

    public ProxyVolleyNetwork(Network real, NetMonitorConfig config) {
        mReal = real;
        mConfig = config;
        mTimeOutUrls = new HashMap<>();
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        long requestStartTime = System.currentTimeMillis();
        NetworkResponse networkResponse = null;
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            Log.d("NetMonitor", request.getUrl() + ":request start");
        }
        // Without a wrapped network the response stays null.
        if (mReal != null) {
            // A VolleyError from the real network propagates straight out, so a failed request
            // produces no reports here; Volley routes such errors to the delivery's postError.
            networkResponse = mReal.performRequest(request);
        }
        long costTime = System.currentTimeMillis() - requestStartTime;
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            Log.d("NetMonitor", request.getUrl() + ":request finish");
            Log.d("NetMonitor", request.getUrl() + ":cost time:" + costTime);
            Log.d("NetMonitor", request.getUrl() + ":response code " + networkResponse.statusCode);
        }

        try {
            // The limit is compared with elapsed milliseconds; for example, a 3000 limit and a
            // 4200 ms request yields a netSlow report. The try block keeps a reporting failure
            // from disturbing the returned response.
            if (costTime > mConfig.getMaxRequestErrorTime()) {
                String reportUrl = request.getUrl();
                // Requests whose URL contains this endpoint are skipped here and in both checks
                // below.
                if (reportUrl != null && !reportUrl.contains("http://moblog.example/client")) {
                    reportNetException(MonitorType.MONITOR_TYPE_NET_SLOW, reportUrl, requestStartTime, costTime, request, networkResponse);
                    Log.d("NetMonitor", "netSlow info send");
                }
            }
        } catch (Exception e) {
        }

        // Sums request body and response payload bytes; for example, a 30000-byte body plus an
        // 80000-byte response gives 110000, above the 100000 limit, so netOverLoad is reported.
        int requestSize = 0;
        if (request != null && request.getBody() != null) {
            requestSize += request.getBody().length;
        }
        if (networkResponse != null && networkResponse.data != null) {
            requestSize += networkResponse.data.length;
        }
        if (requestSize > 100000 && (request.getUrl() != null && !request.getUrl().contains("http://moblog.example/client"))) {
            reportNetException(MonitorType.MONITOR_TYPE_NET_OVERLOAD, request.getUrl(), requestStartTime, costTime, request, networkResponse);
        }
        //统计网络质量
        if (request.getUrl() != null && !request.getUrl().contains("http://moblog.example/client")) {
            // This report is independent of the slow and overload checks, so one request can yield
            // up to three reports.
            reportNet(MonitorType.MONITOR_TYPE_NET, request.getUrl(), costTime);
        }

        return networkResponse;
    }

    /**
     * Builds the routine timing record: type, URL, cost in ms and the connection type name, or
     * "unknown" when no network info is available; any exception is swallowed so reporting cannot
     * fail the request.
     */
    private void reportNet(String monitorType, String url, long costTime) {
        try {
            ReportData data = new ReportData();
            data.put(ReportField.MONITOR_TYPE, monitorType);
            data.put(ReportField.URL, url);
            data.put(ReportField.COST_TIME, costTime + "");
            NetworkInfo networkInfo = MonitorUtils.getNetworkInfo(MonitorSDK.sContext);
            if (networkInfo != null) {
                data.put(ReportField.NETSTATE, networkInfo.getTypeName());
            } else {
                data.put(ReportField.NETSTATE, "unknown");
            }
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the detailed record for slow or oversized requests: start time, cost, request and
     * response sizes when each is present, their sum, connection type and HTTP status code.
     */
    private void reportNetException(String monitorType, String url, long start_time, long costTime, Request request, NetworkResponse networkResponse) {
        try {
            ReportData data = new ReportData();
            data.put(ReportField.MONITOR_TYPE, monitorType);
            data.put(ReportField.URL, url);
            data.put(ReportField.REQUEST_START_TIME, start_time + "");
            data.put(ReportField.COST_TIME, costTime + "");

            int sum_size = 0;

            if (request != null && request.getBody() != null) {
                data.put(ReportField.REQUEST_SIZE, String.valueOf(request.getBody().length));
                sum_size += request.getBody().length;
            }
            if (networkResponse != null && networkResponse.data != null) {
                data.put(ReportField.RESPONSE_SIZE, String.valueOf(networkResponse.data.length));
                sum_size += networkResponse.data.length;
            }

            // The sum counts only the parts that were present, so a request with no body records
            // just the response size.
            data.put(ReportField.NET_SUM_SIZE, String.valueOf(sum_size));
            NetworkInfo networkInfo = MonitorUtils.getNetworkInfo(MonitorSDK.sContext);
            if (networkInfo != null) {
                data.put(ReportField.NETSTATE, networkInfo.getTypeName());
            } else {
                data.put(ReportField.NETSTATE, "unknown");
            }
            data.put(ReportField.RESPONSE_INFO, String.valueOf(networkResponse.statusCode));
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
        } catch (Exception e) {
        }
    }


}
