/*
 * Connects NetHook and WacDns to PrismClient. Each finished Volley request is posted as a "net"
 * event and each failure as "netError". DNS lookups reported through the "prism" callback are
 * cached by host, and postNet attaches the cached entry to OkQueue requests. Nothing is collected
 * until hookNetwork has run.
 */
package com.lanrovan.android.prismmonitorclient.net;

import android.util.Log;

import com.lanrovan.android.httpclient.DNSStates;
import com.lanrovan.android.httpclient.IDNSLookupCallback;
import com.lanrovan.android.httpclient.WacDns;
import com.lanrovan.android.prismclient.PrismClient;
import com.lanrovan.android.prismmonitorclient.utlis.PrismMonitorUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PrismNetwork {

    /**
     * Keyed by host. It is written from the DNS callback and read from the hook callbacks, which
     * may run on different threads, hence the synchronized wrapper. A later lookup for the same
     * host replaces the earlier entry.
     */
    private final Map<String, DNSStates> dnsStates = Collections.synchronizedMap(new HashMap<String, DNSStates>());

    public PrismNetwork() {
    }

    public void hookNetwork() {
        NetHook netHook = new NetHook();
        netHook.hook(new NetHook.IHookListening() {
            @Override
            public void onNet(NetBean netBean) {
                postNet(netBean);
            }

            @Override
            public void onNetError(NetErrorBean netBean) {
                postNetError(netBean);
            }
        });
        WacDns.registerLookupCallback("prism", new IDNSLookupCallback() {
            @Override
            public void onLookUp(DNSStates dnsStates) {
                Log.d("PrismNetwork", "onLookUp: " + dnsStates.toString());
                // The parameter shadows the field, so the outer instance is named explicitly.
                PrismNetwork.this.dnsStates.put(dnsStates.host, dnsStates);
            }
        });
    }

    void postNet(NetBean netBean) {
        Map<String, String> data = new HashMap<>();
        data.put("URL", netBean.url);
        data.put("COST_TIME", String.valueOf(netBean.costTime));
        data.put("NET_STATE", netBean.netState);
        data.put("HEADERS", netBean.headers);
        data.put("RES_CODE", netBean.resCode);
        if (netBean.netType == NetBean.TYPE_OK) {
            // This local also shadows the field, hence this.dnsStates. A URL whose host has no
            // cached lookup gets no IP or DNS keys.
            DNSStates dnsStates = this.dnsStates.get(PrismMonitorUtils.getHost(netBean.url));
            if (dnsStates != null) {
                data.put("IP", dnsStates.ip.toString());
                data.put("DNS_COST_TIME", String.valueOf(dnsStates.costTime));
                data.put("DNS_STATE", dnsStates.state);
            }
        }
        Log.d("PrismNetwork", "postNet: " + data);
        PrismClient.getInstance().post("net", data, null);
    }

    /**
     * Error reports carry only URL, state and response info, with no cost time, headers, result
     * code or DNS data.
     */
    void postNetError(NetErrorBean netBean) {
        Map<String, String> data = new HashMap<>();
        data.put("URL", netBean.url);
        data.put("NET_STATE", netBean.netState);
        data.put("RESPONSE_INFO", netBean.responseInfo);
        data.put("RESPONSE_INFO_HASH", netBean.responseInfoHash);
        PrismClient.getInstance().post("netError", data, null);
    }
}
