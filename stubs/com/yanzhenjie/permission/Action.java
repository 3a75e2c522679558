// Stand-in for AndPermission's Action (AndPermission is not served by Maven Central).
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
