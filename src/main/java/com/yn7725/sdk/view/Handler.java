/*
 * JavaScript bridge for a payment page in WebViewActivity: each callback reports a result to that
 * activity's static pay listener, when one is set, and then closes the activity.
 */
package com.yn7725.sdk.view;

import android.webkit.JavascriptInterface;

class Handler {
    private final WebViewActivity webViewActivity;

    Handler(WebViewActivity activity) {
        this.webViewActivity = activity;
    }

    @JavascriptInterface
    public void payFinish() {
        if (WebViewActivity.getPayListener() != null) {
            WebViewActivity.getPayListener().onPayUnKnow();
        }

        webViewActivity.finish();
    }

    @JavascriptInterface
    public void payWindowClose() {
        if (WebViewActivity.getPayListener() != null) {
            WebViewActivity.getPayListener().onPayFailed();
        }

        webViewActivity.finish();
    }
}
