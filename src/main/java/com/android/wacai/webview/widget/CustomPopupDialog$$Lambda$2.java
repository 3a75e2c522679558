package com.android.wacai.webview.widget;
