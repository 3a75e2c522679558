/*
 * Shows a web page whose address comes from the launching intent, inside a screen with a toolbar.
 * The toolbar first shows the title passed in the intent, and each finished page replaces it with
 * its own title. The back key steps back through the page history, and closes the screen once no
 * earlier page remains.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.weibo.sdk.share.BaseActivity;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.widget.Toolbar;

public class WebViewAct extends BaseActivity {

    private WebView webView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initViews();
    }

    private void initViews() {
        webView = findViewById(R.id.webView);
        toolbar = findViewById(R.id.toolbar);

        // JavaScript and content and file access are turned on, but pages loaded from file URLs
        // are barred from reading other files and other origins.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page with no title leaves the current toolbar title in place.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    toolbar.setTitle(title);
                }
            }
        });

        Intent intent = getIntent();
        if (null != intent) {
            // An empty or missing address loads nothing and only shows a short toast.
            String url = intent.getStringExtra("EXTRA_URL");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                Toast.makeText(this, "url为空！", Toast.LENGTH_SHORT).show();
            }
            // The extra title is shown at once and stays until a loaded page reports a non-empty
            // title of its own.
            String title = intent.getStringExtra("EXTRA_TITLE");
            toolbar.setTitle(title);
        } else {
            Toast.makeText(this, "Intent为空！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Both branches return true, so the back event is consumed even when the screen
            // closes.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
