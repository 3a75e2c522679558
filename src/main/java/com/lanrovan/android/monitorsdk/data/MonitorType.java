/*
 * Holds the string tags that name the kind of a monitoring event; they are stored under
 * ReportField.MONITOR_TYPE in a ReportData, and the Volley proxies use the net, netSlow,
 * netOverLoad and netError tags.
 */
package com.lanrovan.android.monitorsdk.data;

public class MonitorType {
    public static final String MONITOR_TYPE_FPS = "appFps";
    public static final String MONITOR_TYPE_APP_CRASH = "appCrash";
    public static final String MONITOR_TYPE_APP_ANR = "appANR";
    public static final String MONITOR_TYPE_NET = "net";
    public static final String MONITOR_TYPE_NET_SLOW = "netSlow";
    public static final String MONITOR_TYPE_NET_ERROR = "netError";
    public static final String MONITOR_TYPE_NET_OVERLOAD = "netOverLoad";
    public static final String MONITOR_TYPE_APP_lag = "appLag";
    public static final String MONITOR_TYPE_ACTIVITY_LOAD = "activityLoad";
    public static final String MONITOR_TYPE_APP_BOOT = "appBoot";


}
