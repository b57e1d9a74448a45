/*
 * Has two roles. With the calendar extra it only hands the parameters to CalendarEvent and waits
 * for that result, finishing on failure or when request 7 returns. Otherwise it shows the intent's
 * data URL in a full-screen WebView with JavaScript on.
 */
package com.ads.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser that rich-media ads open: a WebView on the intent's URL. Started with
 * calendar parameters instead, it hands them to the calendar and finishes when it comes back.
 */
public class BrowserActivity extends Activity {

    /**
     * Intent extra key for the calendar parameters string.
     */
    static final String EXTRA_CALENDAR_PARAMS = "calendar_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = getIntent().getStringExtra(EXTRA_CALENDAR_PARAMS);
        if (params != null) {
            try {
                CalendarEvent.launchEvent(this, params);
            } catch (Exception e) {
                Logger.logErrorWithException("Could not add the calendar event", e);
                // On failure the activity ends at once; on success it stays open until
                // onActivityResult.
                finish();
            }
            // Returns here, so no WebView is built on the calendar path.
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 7 ends the activity; other results leave it open.
        if (requestCode == 7) {
            finish();
        }
    }
}
