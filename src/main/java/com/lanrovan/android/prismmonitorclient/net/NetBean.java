/*
 * Holds one Volley request's measurements for IHookListening.onNet. NetHook builds proxies with
 * TYPE_DEFAULT for the default queue and TYPE_OK for the OkQueue, and PrismNetwork adds DNS data
 * only when netType equals TYPE_OK.
 */
package com.lanrovan.android.prismmonitorclient.net;

public class NetBean {
    public static int TYPE_DEFAULT = 0;// 默认队列的网络请求
    public static int TYPE_OK = 1;// OkQueue的网络请求

    public int netType;
    public String url;//请求的url
    public long costTime;//请求花费时间
    public String netState;// 网络状态
    public String headers;//头信息
    public String resCode;//返回码

    @Override
    public String toString() {
        return "NetBean{" +
                "url='" + url + '\'' +
                ", costTime=" + costTime +
                ", netState='" + netState + '\'' +
                ", resCode='" + resCode + '\'' +
                ", headers='" + headers + '\'' +
                ", netType=" + netType +
                '}';
    }
}
