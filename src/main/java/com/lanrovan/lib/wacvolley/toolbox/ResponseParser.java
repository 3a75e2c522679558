package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Turns a network response into the request's result or error.
 */
public interface ResponseParser<T> {

    Response<T> parse(NetworkResponse response);
}
