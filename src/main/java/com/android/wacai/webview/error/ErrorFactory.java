/*
 * Maps each web view router failure to a NeutronError that carries a fixed code from 2001 to 2003
 * and a short message, through one static factory.
 */
package com.android.wacai.webview.error;

import com.lanrovan.android.neutron.router.NeutronError;

/**
 * Router errors of the web view SDK's neutron targets.
 */
public class ErrorFactory {

    public enum Type {
        TARGET_IS_NULL(2001, "h5 target has no url"),
        TARGET_IS_INVALID(2002, "h5 target url is invalid"),
        CONTEXT_IS_NULL(2003, "no context to open the h5 target");

        private final int code;
        private final String message;

        Type(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static NeutronError create(Type type) {
        return new NeutronError(type.code, type.message);
    }
}
