/*
 * Wraps a Volley Network so that each request is timed, logged under the "NetMonitor" tag, and
 * reported to a hook listener as a NetBean. performRequest measures wall-clock time around the
 * wrapped call, then hands the request, the elapsed time and the response to reportRequest.
 * reportRequest skips any URL that contains a configured base URL followed by PrismSend's primary
 * or secondary path, so the monitor's own uploads are not reported back to it.
 */
package com.lanrovan.android.prismmonitorclient.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrovan.android.prismclient.config.ConfigBean;
import com.lanrovan.android.prismclient.config.PrismConfig;
import com.lanrovan.android.prismclient.send.PrismSend;
import com.lanrovan.android.prismmonitorclient.utlis.PrismMonitorUtils;

import java.util.List;

public class ProxyVolleyNetwork implements Network {
  private final Network network;
  private final NetHook.IHookListening hookListener;
  /**
   * Copied into netType on every NetBean this instance reports.
   */
  private final int hookType;

  public ProxyVolleyNetwork(Network network, NetHook.IHookListening hookListener, int hookType) {

    this.network = network;
    this.hookListener = hookListener;
    this.hookType = hookType;
  }

  @Override
  public NetworkResponse performRequest(Request<?> request) throws VolleyError {
    // Taken before the wrapped call, so costTime covers the whole of the wrapped performRequest,
    // including any retries it does.
    long startTimestamp = System.currentTimeMillis();
    if (request != null && !TextUtils.isEmpty(request.getUrl())) {
      Log.d("NetMonitor", request.getUrl() + ":request start");
    }

    // With no wrapped network, the response is null.
    NetworkResponse response = network == null ? null : network.performRequest(request);
    long costTime = System.currentTimeMillis() - startTimestamp;

    if (request != null && !TextUtils.isEmpty(request.getUrl())) {
      Log.d("NetMonitor", request.getUrl() + ":request finish");

      Log.d("NetMonitor", request.getUrl() + ":cost time:" + costTime);

      Log.d("NetMonitor", request.getUrl() + ":response code " + response.statusCode);

    }

    // This is reached only after a response comes back; if the wrapped call throws a VolleyError,
    // nothing is reported here and the error goes straight to the caller.
    reportRequest(request, costTime, response);
    return response;
  }

  private void reportRequest(Request request, long costTime, NetworkResponse response) {
    // A request that finishes within the same millisecond has a costTime of 0 and is not reported.
    if (request != null && costTime > 0) {

      if (request.getUrl() != null) {//if request url is prism url,we should not report it

        List<ConfigBean> configData = PrismConfig.getInstance().getConfigList();

        for (ConfigBean configBean : configData) {
          String baseConfigUrl = configBean.getBaseUrl();
          if (request.getUrl().contains(baseConfigUrl + PrismSend.PRIMARY_PATH) || request.getUrl().contains(baseConfigUrl + PrismSend.SECONDARY_PATH)) {
            return;
          }
        }

        NetBean netBean = new NetBean();
        netBean.url = request.getUrl();
        netBean.costTime = costTime;
        // The active network type name in upper case, or "UNKNOWN".
        netBean.netState = PrismMonitorUtils.getNetworkType();
        netBean.netType = hookType;
        netBean.resCode = String.valueOf(response.statusCode);
        try {
          // The header map is stored as its toString form; on AuthFailureError the headers stay
          // unset, but the report is still sent.
          netBean.headers = request.getHeaders().toString();
        } catch (AuthFailureError e) {
          //fail catch auth headers,ignore the headers.
          e.printStackTrace();
        }
        hookListener.onNet(netBean);

      }
    }
  }
}
