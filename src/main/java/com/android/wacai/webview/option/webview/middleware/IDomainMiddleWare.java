package com.android.wacai.webview.option.webview.middleware;

import com.android.wacai.webview.middleware.IMiddleWare;
import com.android.wacai.webview.option.Domain;

/**
 * A middleware that applies only to pages of its domains.
 */
public interface IDomainMiddleWare extends IMiddleWare {
    Domain[] getDomains();
}
