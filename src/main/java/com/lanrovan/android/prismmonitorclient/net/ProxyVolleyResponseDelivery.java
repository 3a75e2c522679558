/*
 * Wraps a Volley ResponseDelivery so that successful responses pass straight through, while errors
 * are passed through and then reported to a hook listener as a NetErrorBean. Errors are reported
 * only while the device has a connected active network. The same base-URL-plus-path check used for
 * timing reports keeps the monitor's own upload URLs out. Each report carries the formatted stack
 * trace text, cut to 1024 characters, and a stack hash for grouping.
 */
package com.lanrovan.android.prismmonitorclient.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.lanrovan.android.prismclient.config.ConfigBean;
import com.lanrovan.android.prismclient.config.PrismConfig;
import com.lanrovan.android.prismclient.send.PrismSend;
import com.lanrovan.android.prismmonitorclient.utlis.PrismMonitorUtils;

import java.util.List;

public class ProxyVolleyResponseDelivery implements ResponseDelivery {
  private final NetHook.IHookListening hookListener;
  private ResponseDelivery delivery;

  public ProxyVolleyResponseDelivery(ResponseDelivery delivery, NetHook.IHookListening hookListener) {

    this.delivery = delivery;
    this.hookListener = hookListener;
  }

  @Override
  public void postResponse(Request<?> request, Response<?> response) {
    // With no wrapped delivery, the response is dropped and no callback runs.
    if (delivery == null) {
      return;
    }
    delivery.postResponse(request, response);
  }

  @Override
  public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
    if (delivery == null) {
      return;
    }
    delivery.postResponse(request, response, runnable);
  }

  @Override
  public void postError(Request<?> request, VolleyError error) {
    // Delivery comes first, so the caller gets the error whether or not it is reported.
    if (delivery != null) {
      delivery.postError(request, error);
    }

    // Errors that happen while offline are not reported.
    if (PrismMonitorUtils.isNetworkConnected()) {
      reportError(request, error);
    }
  }

  private void reportError(Request<?> request, VolleyError error) {
    if (request != null) {

      if (request.getUrl() != null) {//if request url is prism url,we should not report it

        List<ConfigBean> configData = PrismConfig.getInstance().getConfigList();

        for (ConfigBean configBean : configData) {
          String baseConfigUrl = configBean.getBaseUrl();
          if (request.getUrl().contains(baseConfigUrl + PrismSend.PRIMARY_PATH) || request.getUrl().contains(baseConfigUrl + PrismSend.SECONDARY_PATH)) {
            return;
          }
        }

        // A null message means the text holds only the stack traces of the error and its causes,
        // already capped at 512K characters.
        String errorDetailMessage = PrismMonitorUtils.formatThrowable(null, error);

        NetErrorBean errorBean = new NetErrorBean();
        errorBean.url = request.getUrl();
        errorBean.netState = PrismMonitorUtils.getNetworkType();
        errorBean.responseInfo = PrismMonitorUtils.formatThrowable(null, error);
        // keep at most 1024 characters of the error detail
        errorBean.responseInfo = errorDetailMessage.substring(0, 1024 > errorDetailMessage.length() ? errorDetailMessage.length() : 1024);
        // Built from class and method names only, so the same failure path gives the same hash
        // even when line numbers shift.
        errorBean.responseInfoHash = PrismMonitorUtils.computeStackHash(error);
        hookListener.onNetError(errorBean);
      }

    }
  }
}
