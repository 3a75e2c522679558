/*
 * Lists when a pull may occur, each constant carrying an integer priority.
 */
package com.lanrovan.datacafe.annotation;

/**
 * 拉取的不同时机。
 */
public enum On {
    IMMEDIATELY(0), // 立即拉取
    FOREGROUND(1),   // 延迟到前台后拉取
    LOOP(2); // 到达轮询间隔后拉取

    On(int pri){
        priority = pri;
    }
    private int priority;
}
