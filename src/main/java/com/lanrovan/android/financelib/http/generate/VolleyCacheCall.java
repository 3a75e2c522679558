/*
 * Answers a call from Volley's cache alone, without sending any network request. enqueue builds
 * the request only to get its cache key and parser, looks up the entry, parses its stored bytes
 * and headers as if they were a fresh response, and reports through the callback. Every path that
 * reaches the lookup ends in exactly one onSuccess or onFailure followed by onComplete.
 */
package com.lanrovan.android.financelib.http.generate;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.DiskBasedCache;
import com.lanrovan.android.financelib.http.VolleyHelper;
import com.lanrovan.android.financelib.http.vo.BaseBean;

import java.io.File;
import java.io.IOException;

public class VolleyCacheCall<T> implements Call<T> {

    private final Object[] args;

    private final ServiceMethod<T, ?> serviceMethod;

    VolleyCacheCall(ServiceMethod<T, ?> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        RequestBuilderExtension<T> builderExtension = null;
        try {
            builderExtension = serviceMethod.toRequestBuilder(args);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If building the request fails or yields null, it returns without calling the callback,
        // so onComplete never fires for that call.
        if (builderExtension == null) return;
        Request<T> request = builderExtension.build();

        String cacheKey = request.getCacheKey();
        final Cache cache = VolleyHelper.getCache(request);
        // The entry is used whether or not it has expired; its ttl is copied onto the result
        // instead.
        Cache.Entry entry = cache.get(cacheKey);

        if (entry != null) {
            // Re-running the parser means a stored error envelope comes back as a failed response
            // and is reported below as a failure.
            Response<T> response = builderExtension.getParser(builderExtension).parse(new NetworkResponse(entry.data, entry.responseHeaders));
            if (!response.isSuccess()) {
                callback.onFailure(new IllegalStateException("response fail!"));
                callback.onComplete();
            } else if (response.result == null) {
                callback.onFailure(new NullPointerException("response result is null!"));
                callback.onComplete();
            } else {
                if (response.result instanceof BaseBean) {
                    ((BaseBean) response.result).setTimestamp(getCacheTimestamp(cache, cacheKey));
                    ((BaseBean) response.result).setTtl(entry.ttl);
                }
                callback.onSuccess(response.result);
                callback.onComplete();
            }
        } else {
            callback.onFailure(new NullPointerException("cache is null!"));
            callback.onComplete();
        }
    }

    /**
     * Takes the cache file's modification time in milliseconds as the moment the entry was stored;
     * a non-disk cache or a missing file gives 0.
     */
    private static long getCacheTimestamp(Cache cache, String cacheKey) {
        if (cache instanceof DiskBasedCache) {
            DiskBasedCache diskBasedCache = (DiskBasedCache) cache;
            File file = diskBasedCache.getFileForKey(cacheKey);
            if (file != null && file.exists()) {
                return file.lastModified();
            }
        }

        return 0L;
    }
}
