package com.lanrovan.android.nativeqs;

/**
 * A query string that {@link NativeQS#parse} cannot read.
 */
public class ParseException extends Exception {

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
