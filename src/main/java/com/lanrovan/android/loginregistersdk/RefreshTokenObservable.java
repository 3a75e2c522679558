/*
 * Shares one token refresh request among many subscribers of a single process-wide Observable.
 * Each subscription joins the list under the static lock. If a refresh started less than 10
 * seconds ago, the subscriber either waits for that request or is answered from the stored result.
 * Otherwise the subscriber stamps the time, clears the stored result and starts a new request. The
 * response and error callbacks feed the dispatch methods, which notify every listed subscriber,
 * empty the list and store the result for replay.
 */
package com.lanrovan.android.loginregistersdk;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.model.LrRefreshTokenResp;
import com.lanrovan.android.loginregistersdk.network.LrLoginResponse;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class RefreshTokenObservable {

    private final static RefreshTokenObservable instance = new RefreshTokenObservable();
    /**
     * Guards subscribers, lastRefreshTime and lastLoginResponse. Java monitors are reentrant, so
     * the dispatch methods can run while call() already holds it.
     */
    private final static Object lock = new Object();
    private ArrayList<Subscriber<? super LrLoginResponse>> subscribers = new ArrayList<>();
    private Observable<LrLoginResponse> observable;
    /**
     * Start time in milliseconds of the latest request. It begins at 0, so the first subscription
     * is always far outside the 10-second window.
     */
    private long lastRefreshTime;
    /**
     * Null while a request is in flight. dispatchError or dispatchCompleted sets it to the result
     * that later subscribers are given.
     */
    private LrLoginResponse lastLoginResponse;

    private RefreshTokenObservable() {
        observable = Observable.create(new Observable.OnSubscribe<LrLoginResponse>() {
            @Override
            public void call(Subscriber<? super LrLoginResponse> subscriber) {
                // The subscriber is added before the time check, so one that arrives while a
                // request is pending stays listed and is notified when that request returns. The
                // check and the stamp below hold the lock too, so callers on two threads start
                // one request between them.
                synchronized (lock) {
                    subscribers.add(subscriber);

                    // 10 秒内不重复刷新，复用上一次的结果；请求未返回时等待其结果
                    if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 10 * 1000) {
                        if (lastLoginResponse == null)
                            return;

                        // A replayed success gives only onCompleted, with no onNext value. The
                        // list holds just this subscriber, since every dispatch clears it.
                        if (lastLoginResponse.isSuccess()) {
                            dispatchCompleted(lastLoginResponse);
                        } else {
                            dispatchError(lastLoginResponse, new Throwable(lastLoginResponse.message));
                        }
                        return;
                    }

                    // Clearing the stored result marks the request as pending for subscribers that
                    // arrive in the next 10 seconds.
                    lastLoginResponse = null;
                    lastRefreshTime = System.currentTimeMillis();
                }
                // The request starts after the lock is released; its callbacks take the lock again
                // inside the dispatch methods.
                LrRemoteClient.refreshToken(
                        new Response.Listener<LrRefreshTokenResp>() {
                            @Override
                            public void onResponse(LrRefreshTokenResp response) {
                                LrLoginResponse result = new LrLoginResponse();
                                result.code = response.code;
                                result.message = response.message;
                                LrRefreshTokenObserver.getInstance().notifyRefreshed();
                                // Subscribers get the converted result through onNext, then
                                // onCompleted, which also empties the list and stores the result.
                                dispatchResponse(result);
                                dispatchCompleted(result);
                            }
                        },
                        new WacErrorListener() {
                            @Override
                            public void onErrorResponse(WacError error) {
                                LrLoginResponse result = new LrLoginResponse();
                                result.code = error.getErrCode();
                                result.message = error.getMessage();
                                LrRefreshTokenObserver.getInstance().notifyRefreshFailed();
                                // There is no onNext on failure. The stored result lets
                                // subscribers within the 10-second window receive an error with
                                // the same message.
                                dispatchError(result, new Throwable(error.getMessage()));
                            }
                        });
            }
        });
    }

    private void dispatchResponse(LrLoginResponse response) {
        synchronized (lock) {
            for (Subscriber<? super LrLoginResponse> subscriber : subscribers) {
                subscriber.onNext(response);
            }
        }
    }

    private void dispatchError(LrLoginResponse response, Throwable error) {
        synchronized (lock) {
            for (Subscriber<? super LrLoginResponse> subscriber : subscribers) {
                subscriber.onError(error);
            }
            subscribers.clear();
            lastLoginResponse = response;
        }
    }

    private void dispatchCompleted(LrLoginResponse response) {
        synchronized (lock) {
            for (Subscriber<? super LrLoginResponse> subscriber : subscribers) {
                subscriber.onCompleted();
            }
            subscribers.clear();
            lastLoginResponse = response;
        }
    }

    public static RefreshTokenObservable getInstance() {
        return instance;
    }

    public Observable<LrLoginResponse> getObservable() {
        return observable;
    }
}
