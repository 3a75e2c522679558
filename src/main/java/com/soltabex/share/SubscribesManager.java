/*
 * Holds at most one pending Subscriber per kind, auth or mini program, so one activity can leave a
 * subscriber for the activity that later receives the platform's answer. Setting replaces any
 * earlier subscriber of that kind. Taking removes it, so each stored subscriber goes to a single
 * taker. All access is synchronized on the singleton.
 */
package com.soltabex.share;

import com.soltabex.share.model.NeutronShareResult;

import java.util.HashMap;

import rx.Subscriber;

public class SubscribesManager {

    public static final SubscribesManager instance = new SubscribesManager();

    private final HashMap<SubscribesType, Subscriber> subscribers =
            new HashMap<>();

    private enum SubscribesType {
        SUBSCRIBES_TYPE_AUTH,           //登录
        SUBSCRIBES_TYPE_OPEN_MINI,      //支持微信小程序
    }

    public static SubscribesManager getInstance() {
        return instance;
    }

    private SubscribesManager() {
    }

    public synchronized void setAuthSubscriber(
            Subscriber<? super AuthResult> subscriber) {
        subscribers.put(SubscribesType.SUBSCRIBES_TYPE_AUTH, subscriber);

    }

    public synchronized Subscriber<? super AuthResult> takeAuthSubscriber() {
        return subscribers.remove(SubscribesType.SUBSCRIBES_TYPE_AUTH);
    }

    public synchronized void setMiniSubscriber(Subscriber<? super NeutronShareResult> subscriber) {
        subscribers.put(SubscribesType.SUBSCRIBES_TYPE_OPEN_MINI, subscriber);
    }

    public synchronized Subscriber<? super AuthResult> takeMiniSubscriber() {
        return subscribers.remove(SubscribesType.SUBSCRIBES_TYPE_OPEN_MINI);
    }
}
