/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth), which Maven Central does not serve: only the
 * members this app calls.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
