package com.lanrovan.android.configsdk;

/**
 * Scheduled-config state shared with the router: the host of the page being opened, and the
 * candle (staged rollout) task ids this device takes part in, which are sent with the router
 * rewrite request.
 */
public class ScheduleConfigSDK {

    private static volatile String host;
    private static final TaskConfig taskConfig = new TaskConfig();

    public static void setHost(String host) {
        ScheduleConfigSDK.host = host;
    }

    public static TaskConfig getTaskConfig() {
        return taskConfig;
    }

    /**
     * The candle task ids; empty while the device is in no staged rollout.
     */
    public static class TaskConfig {

        private String baseCandleTaskID = "";
        private String candleTaskID = "";

        public String getBaseCandleTaskID() {
            return baseCandleTaskID;
        }

        public String getCandleTaskID() {
            return candleTaskID;
        }
    }
}
