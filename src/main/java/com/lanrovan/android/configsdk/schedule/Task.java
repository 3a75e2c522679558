/*
 * Runs a scheduled remote config fetch for one ScheduleConfig. When config.a is FOREGROUND, start
 * registers a lifecycle callback that calls fetchIfExpired, and that fetches only once the gap
 * since lastFetchTime passes the threshold; any other value starts an interval stream instead.
 * Each fetch serializes SDKInfoManage to JSON, sends it with config.c through remoteClient and
 * saves the returned string to a cache file via saveCache. The saved string is then handed to
 * config.f. The fields subscription, lastFetchTime and cacheData are shared by both modes, and
 * stop clears the first two.
 */
package com.lanrovan.android.configsdk.schedule;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.lanrovan.android.configsdk.ConfigSDKActivityLifecycleCallback;
import com.lanrovan.android.configsdk.ScheduleConfig;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.common.BuildSDKManage;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.configsdk.vo.SDKInfoManage;
import com.lanrovan.android.trinityconfig.remote.RemoteClient;
import com.lanrovan.android.trinityconfig.utils.FileUtils;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.common.utils.MD5Util;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Task {

    /**
     * Holds the running fetch or polling stream; it is set to null by unsubscribe, and in
     * foreground mode also when a fetch completes.
     */
    Subscription subscription;
    ScheduleConfig config;

    RemoteClient remoteClient = new RemoteClient();

    /**
     * Loaded lazily by getCacheData and replaced in memory by saveCache after every saved fetch,
     * so reads after a save do not touch disk.
     */
    CacheData cacheData;
    /**
     * Milliseconds of the last fetch attempt, set on both success and error. A value of 0 makes
     * now - lastFetchTime equal the full current epoch time, so the next check fetches.
     */
    long lastFetchTime;
    ConfigSDKActivityLifecycleCallback lifecycleCallback;

    public Task(ScheduleConfig config) {
        this.config = config;
    }

    /**
     * Stops the old callback or interval first so nothing keeps running on the previous config; it
     * does not restart, so start must be called again.
     */
    public void updateConfig(ScheduleConfig config) {
        stop();
        this.config = config;
    }

    public void start() {
        if (this.config.a == ScheduleConfig.Option.FOREGROUND) {
            lifecycleCallback = new ConfigSDKActivityLifecycleCallback(new Action0() {
                @Override
                public void call() {
                    fetchIfExpired();
                }
            });
            ((Application) ScheduleConfigSDK.a().getApplicationContext())
                    .registerActivityLifecycleCallbacks(lifecycleCallback);
        } else {
            startPolling();
        }
    }

    /**
     * Zeroing lastFetchTime makes the first foreground check after a later start fetch at once.
     */
    public void stop() {
        lastFetchTime = 0;
        if (lifecycleCallback != null) {
            ((Application) ScheduleConfigSDK.a().getApplicationContext())
                    .unregisterActivityLifecycleCallbacks(lifecycleCallback);
            lifecycleCallback = null;
        }
        unsubscribe();
    }

    /**
     * Tolerates a null or already finished subscription, and always leaves the field null.
     */
    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (subscription != null) {
            subscription = null;
        }
    }

    private void fetchIfExpired() {
        final long now = System.currentTimeMillis();
        // Worked example: with config.b = 30 the threshold is 1,800,000 ms; a check 1,000,000 ms
        // after the last attempt skips, while one at 2,000,000 ms fetches.
        if (now - lastFetchTime > config.b * 60000L) {
            // expired

            unsubscribe();
            subscription = fetchRemote().subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    subscription = null;
                }

                @Override
                public void onError(Throwable throwable) {
                    // A failure is stamped too, so a failing fetch waits a full threshold before
                    // the next attempt.
                    lastFetchTime = System.currentTimeMillis();
                }

                @Override
                public void onNext(String s) {
                    handleData(s);
                }

                public void handleData(String s) {
                    lastFetchTime = System.currentTimeMillis();

                    if (config.f != null) {
                        config.f.call(s);
                    }
                }
            });
        }
    }

    /**
     * Used as the parent directory when saveCache writes a new file.
     */
    File getCacheFile() {
        return ScheduleConfigSDK.b(config.d);
    }


    /**
     * Reads disk only while cacheData is null; if no file is found the field stays null and the
     * next call tries again. The result is built from the file's name, passed through FileUtils
     * helpers, together with its bytes and its modification time.
     */
    public CacheData getCacheData() {
        // 读缓存
        if (cacheData == null) {
            File file = FileUtils.a(getCacheFile());
            if (file != null) {
                byte[] dataBuffer = FileUtil.a(file);
                this.cacheData = new CacheData(FileUtils.a(file.getName()));
                this.cacheData.setHashKay(FileUtils.b(file.getName()));
                this.cacheData.setData(new String(dataBuffer));
                this.cacheData.setLastModified(file.lastModified());
            }
        }
        return this.cacheData;
    }

    private Observable<CacheData> readCache() {
        return Observable.create(new Observable.OnSubscribe<CacheData>() {
            @Override
            public void call(Subscriber<? super CacheData> subscriber) {
                subscriber.onNext(getCacheData());
                subscriber.onCompleted();
            }
        }).b(AndroidSchedulers.mainThread()).a(Schedulers.io());
    }

    /**
     * Reads the current cache first so the new entry's id can be derived from the previous one.
     */
    private Observable<String> saveCache(final String content) {
        return readCache().c(new Func1<CacheData, Observable<String>>() {
            @Override
            public Observable<String> call(final CacheData data) {
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        if (content != null) {
                            File file = getCacheFile();
                            String md5 = MD5Util.b(content);
                            int cacheID = 0;
                            // Id rule, e.g.: no previous cache gives 0; a previous id of 2 with a
                            // different hash gives 3; the same hash as before gives 0.
                            if (data != null && !data.getHashKay().equals(md5)) {
                                //累加cacheID ，避免缓存文件重复
                                cacheID = data.id + 1;
                            }
                            // The in-memory entry is replaced before the write, and its
                            // lastModified is left unset.
                            cacheData = new CacheData(cacheID);
                            cacheData.setHashKay(md5);
                            cacheData.setData(content);
                            FileUtil.a(content.getBytes(), new File(file, cacheData.getFileName()));
                            subscriber.onNext(content);
                            subscriber.onCompleted();
                        } else {
                            // Null content raises an exception rather than writing a file, so
                            // nothing is emitted downstream.
                            throw new RuntimeException(new Error("save data is null"));
                        }
                    }
                });
            }
        });
    }

    /**
     * The SDK info result feeds the remote request, and each response string feeds saveCache; the
     * string that comes out is the saved content.
     */
    private Observable<String> fetchRemote() {
        return BuildSDKManage.a().b()
                .c(new Func1<SDKInfoManage, Observable<String>>() {
                    @Override
                    public Observable<String> call(
                            SDKInfoManage sdkInfoManage) {
                        try {
                            // The Gson output is reparsed because remoteClient.a takes an org.json
                            // JSONObject.
                            JSONObject json = new JSONObject(new Gson().toJson(sdkInfoManage));
                            return remoteClient.a(json, config.c);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The checked JSONException is wrapped so it can leave Func1.call.
                            throw new RuntimeException(e);
                        }
                    }
                }).c(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String data) {
                        return saveCache(data);
                    }
                });
    }

    private void startPolling() {
        // The guard keeps a second interval from starting while one is active.
        if (subscription == null || subscription.isUnsubscribed()) {

            // Worked example: with config.b = 15, ticks come at 0, 15, 30 minutes and so on, and
            // each tick runs a full fetchRemote. An error from any fetch ends the whole stream, so
            // polling stops until start runs again.
            subscription = Observable
                    .interval(0L, config.b, TimeUnit.MINUTES)
                    .c(new Func1<Long, Observable<String>>() {
                        @Override
                        public Observable<String> call(Long tick) {
                            return fetchRemote();
                        }
                    })
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.e("Scheduler", "fetch failed", throwable);
                        }

                        @Override
                        public void onNext(String s) {
                            handleData(s);
                        }

                        // Unlike the foreground path, this does not update lastFetchTime.
                        public void handleData(String s) {
                            if (config.f != null) {
                                config.f.call(s);
                            }
                        }
                    });
        }
    }
}
