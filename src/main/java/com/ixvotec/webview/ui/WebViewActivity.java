/*
 * Starts itself with the url as an extra. On creation it builds a bare WebView as its whole
 * content and loads that url.
 */
package com.ixvotec.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A screen with a WebView that loads the url it is started with.
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";

    /**
     * Every caller passes 0 for the last argument; its other values are not known.
     */
    public static void StartWebViewActivity(Context context, String url, int ox) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A context that isn't an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
        // added; starting from the application context would otherwise throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
