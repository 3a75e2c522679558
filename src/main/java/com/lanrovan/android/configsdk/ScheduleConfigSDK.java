package com.lanrovan.android.configsdk;

/**
 * Written by the neutron area with only the members the router calls; the auth area owns this
 * class.
 */
public class ScheduleConfigSDK {

    public static void setHost(String host) {
    }

    public static TaskConfig getTaskConfig() {
        return new TaskConfig();
    }

    public static class TaskConfig {
        public String getBaseCandleTaskID() {
            return null;
        }

        public String getCandleTaskID() {
            return null;
        }
    }
}
