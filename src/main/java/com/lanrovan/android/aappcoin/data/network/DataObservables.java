/*
 * Turns Volley requests into RxJava 1 observables that draw on three sources: an in-memory entity
 * map keyed by a URL hash, Volley's disk cache, and the network. fetch picks one source or
 * concatenates all three in that order, so a subscriber can get a quick cached value followed by
 * fresh data. Request listeners push the parsed entity into a ReplaySubject, completing it on
 * success or failing it with onError. Successful results are written back into the memory map.
 * Because the subjects replay, work started before anyone subscribes is not lost.
 */
package com.lanrovan.android.aappcoin.data.network;

import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.aappcoin.data.entity.BaseEntity;
import com.lanrovan.android.financelib.http.ErrorManager;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.RequestBuilder;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class DataObservables {
    private static final String TAG = DataObservables.class.getSimpleName();
    /**
     * Shared by all fetch calls and keyed by the int hashCode of a URL or path. It is never
     * cleared in this class, so an entry lasts for the life of the process.
     */
    private static SparseArray<BaseEntity> entityCache = new SparseArray<>();

    /**
     * Source-retained marker that places no check on values, so any int other than 1, 2 or 3 falls
     * into the combined default branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataSource {

    }

    public static <T extends BaseEntity> Observable<T> fetch(final String url,
                                                             final Class<T> entityClazz,
                                                             @DataSource int dataSource) {
        switch (dataSource) {
            // in-memory entity cache only
            case 1:
                return fetchBehavior(url, entityClazz);

            // Volley disk cache only
            case 2:
                return fetchReplay(url, entityClazz, true);

            // network request
            case 3:
                return fetchWithCache(url, true, entityClazz, true);

            // all three sources combined
            default:
                // All three observables are built as arguments before concat runs. The memory and
                // disk lookups therefore happen, and the network request is queued, at once.
                // concat then subscribes to them one after another, so a network error arrives
                // after any cached values already emitted.
                return Observable.concat(
                        fetchBehavior(url, entityClazz),
                        fetchReplay(url, entityClazz, true),
                        fetchWithCache(url, true, entityClazz, true));
        }
    }

    /**
     * Builds a request only to obtain its URL for the lookup and never queues it. The subject is
     * filled and completed before it is returned, so it emits at most one cached entity, or only
     * completes on a miss.
     */
    private static <T extends BaseEntity> Observable<T> fetchBehavior(String path, Class<T> clazz) {
        final ReplaySubject<T> subject = ReplaySubject.create();
        WacRequest<T> request = (WacRequest<T>) buildRequest(path, clazz, subject, false).build();

        deliverFromMemory(request, clazz, subject);

        return subject;
    }

    /**
     * Reads the Volley disk cache synchronously at call time without sending the request. When
     * useCache is true, it copies each entity emitted to a subscriber into the memory map, so a
     * later memory-only fetch finds it.
     */
    private static <T extends BaseEntity> Observable<T> fetchReplay(final String path,
                                                                    Class<T> clazz,
                                                                    final boolean useCache) {
        final ReplaySubject<T> subject = ReplaySubject.create();
        WacRequest<T> request = (WacRequest<T>) buildRequest(path, clazz, subject, useCache).build();

        deliverFromDiskCache(request, clazz, subject, useCache);

        return subject.doOnNext(new Action1<T>() {
            @Override
            public void call(T t) {
                onEntity(t);
            }

            private void onEntity(T entity) {
                if (useCache) {
                    cacheEntity(path, entity);
                }
            }
        });
    }

    /**
     * Queues a real network request immediately. httpCache decides whether Volley keeps the
     * response on disk. With useCache, the entity is stored in memory by the response listener and
     * again in doOnNext.
     */
    private static <T extends BaseEntity> Observable<T> fetchWithCache(final String path,
                                                                       boolean httpCache,
                                                                       Class<T> clazz,
                                                                       final boolean useCache) {
        final Subject<T, T> subject = ReplaySubject.create();
        Request<T> request = buildRequest(path, clazz, subject, useCache).build();
        request.setShouldCache(httpCache);
        // Sets a 5000 ms initial timeout and one retry. With backoff multiplier 1, Volley doubles
        // the timeout, so the retry allows 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        VolleyTools.getDefaultRequestQueue().add(request);

        return subject.doOnNext(new Action1<T>() {
            @Override
            public void call(T t) {
                onEntity(t);
            }

            private void onEntity(T entity) {
                if (useCache) {
                    cacheEntity(path, entity);
                }
            }
        });
    }

    /**
     * Queues a request carrying the given parameters straight away, with both the Volley disk
     * cache and the memory map turned off. The result is replayed to any later subscriber.
     */
    public static <T extends BaseEntity> Observable<T> fetchWithParams(final String path,
                                                                       Class<T> clazz,
                                                                       Map<String, String> params) {
        final Subject<T, T> subject = ReplaySubject.create();
        Request<T> request = buildRequestWithParams(path, clazz, params, subject, false).build();
        request.setShouldCache(false);
        VolleyTools.getDefaultRequestQueue().add(request);

        return subject.doOnNext(new Action1<T>() {
            @Override
            public void call(T t) {
                handleResponse(t);
            }

            private void handleResponse(T entity) {
            }
        });
    }

    /**
     * Shared builder for typed requests: it parses JSON into clazz, adds the default headers and
     * routes the outcome into subject. Errors are converted by ErrorManager and end the subject
     * with onError. A success emits once, completes, and then, when cache is true, stores the
     * entity under the path's hash.
     */
    private static <T extends BaseEntity> RequestBuilder<T> buildRequest(final String path,
                                                                         Class<T> clazz,
                                                                         final Subject<T, T> subject,
                                                                         final boolean cache) {
        RequestBuilder<T> builder = new JsonObjectRequestBuilder<>();
        return builder.setHttpPath(path).setParser(new EntityParser<>(clazz)).setHeaders(defaultHeaders())
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        error.printStackTrace();
                        subject.onError(ErrorManager.toThrowable(error));
                    }
                }).setResponseListener(new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        handleResponse(response);
                    }

                    void handleResponse(T response) {
                        // onNext must come before onCompleted, because a completed subject ignores
                        // any further values.
                        subject.onNext(response);
                        subject.onCompleted();

                        if (cache) {
                            cacheEntity(path, response);
                        }
                    }
                });
    }

    /**
     * Works like buildRequest, but also attaches the parameter map to the request.
     */
    private static <T extends BaseEntity> RequestBuilder<T> buildRequestWithParams(final String path,
                                                                                   Class<T> clazz,
                                                                                   Map<String, String> params,
                                                                                   final Subject<T, T> subject,
                                                                                   final boolean cache) {
        RequestBuilder<T> builder = new JsonObjectRequestBuilder<>();
        return builder.setHttpPath(path).setParams(params).setParser(new EntityParser<>(clazz))
                .setHeaders(defaultHeaders())
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        error.printStackTrace();
                        subject.onError(ErrorManager.toThrowable(error));
                    }
                }).setResponseListener(new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        handleResponse(response);
                    }

                    void handleResponse(T response) {
                        subject.onNext(response);
                        subject.onCompleted();

                        if (cache) {
                            cacheEntity(path, response);
                        }
                    }
                });
    }

    /**
     * Looks up the entity by the hash of the request URL and emits it only when it is an instance
     * of clazz, so an entry of another type under the same hash is skipped. It always completes,
     * so a miss gives an empty stream.
     */
    private static <T extends BaseEntity> void deliverFromMemory(WacRequest<T> request, Class<T> clazz,
                                                                 Subject<T, T> subject) {
        BaseEntity cache = entityCache.get(request.getUrl().hashCode());
        if (clazz.isInstance(cache)) {
            subject.onNext((T) cache);
        }
        subject.onCompleted();
    }

    /**
     * Parses the stored bytes and headers of Volley's entry for this cache key with the same
     * parser type the network path uses. Only a successful, non-null result is emitted; an absent
     * or unparseable entry just completes.
     */
    private static <T extends BaseEntity> void deliverFromDiskCache(WacRequest<T> request, Class<T> clazz,
                                                                    ReplaySubject<T> subject,
                                                                    boolean useCache) {
        String cacheKey = request.getCacheKey();
        Cache.Entry entry = VolleyTools.getDefaultRequestQueue().getCache().get(cacheKey);
        if (entry != null) {
            NetworkResponse response = new NetworkResponse(entry.data, entry.responseHeaders);
            ResponseParser<T> parser = new EntityParser<>(clazz);
            Response<T> parsedResponse = parser.parse(response);
            if (parsedResponse.isSuccess() && parsedResponse.result != null) {
                subject.onNext(parsedResponse.result);
            }
        }
        subject.onCompleted();
    }

    /**
     * Null or empty paths are skipped, and a later entity for the same path hash replaces the
     * earlier one.
     */
    private static <T extends BaseEntity> void cacheEntity(String path, T entity) {
        if (!TextUtils.isEmpty(path)) {
            entityCache.put(path.hashCode(), entity);
        }
    }

    /**
     * Builds fresh headers on each call and reads the access token from SDKManager's host info at
     * that moment, so the token follows the current account.
     */
    static HashMap<String, String> defaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Connection", "Keep-Alive");
        headers.put("Content-Type", "application/json");
        headers.put("X-Access-Token", SDKManager.getInstance().getHostInfo().getUserAccount());
        return headers;
    }

    /**
     * Decodes the body with the charset named in the response headers, or UTF-8 when none is
     * given, and attaches Volley cache headers. An unsupported charset becomes a ParseError.
     */
    static class StringParser implements ResponseParser<String> {
        @Override
        public Response<String> parse(NetworkResponse response) {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * Cold string source: each subscription builds and queues a new URL-query request for path,
     * which must be set before subscribing. The body or the error goes to that subscriber only.
     */
    static final class StringOnSubscribe implements Observable.OnSubscribe<String> {

        String path;

        @Override
        public void call(final Subscriber<? super String> subscriber) {
            UrlQueryRequestBuilder<String> builder = new UrlQueryRequestBuilder<>();
            builder.setHttpPath(path).setParser(new DataObservables.StringParser())
                    .setHeaders(DataObservables.defaultHeaders())
                    .setErrorListener(new WacErrorListener() {
                        @Override
                        public void onErrorResponse(WacError error) {
                            error.printStackTrace();
                            subscriber.onError(ErrorManager.toThrowable(error));
                        }
                    }).setResponseListener(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }

                        private void handleResponse(String response) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }
                    });
            VolleyTools.getDefaultRequestQueue().add(builder.build());
        }
    }

    /**
     * Subscribes upstream on the io scheduler and delivers items on the Android main thread; apply
     * it with compose.
     */
    static final class IoToMainTransformer<T> implements Observable.Transformer<T, T> {

        @Override
        public Observable<T> call(Observable<T> observable) {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
