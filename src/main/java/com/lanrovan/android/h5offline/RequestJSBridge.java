/*
 * Defines a String request type whose getBody and getHeaders return its own fields as they are.
 */
package com.lanrovan.android.h5offline;

import com.lanrovan.android.trinityinterface.Request;

import java.util.Map;

/**
 * Description:<br>
 * H5与Java桥
 */
public class RequestJSBridge {

    /**
     * request的封装，暴露给JS使用
     */
    public class StringRequest extends Request<String> {

        private Map<String, String> headers;
        private byte[] body;

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        /**
         * Always passes null, 0 and null to the base Request, whatever the caller wants.
         */
        protected StringRequest() {
            super(null, 0, null);
        }

    }
}
