package com.lanrovan.lib.wacvolley.toolbox;

public interface WacErrorListener {
    void onErrorResponse(WacError error);
}
