/*
 * Displays an ad's HTML in a WebView and reports its life to the caller's handler as message
 * codes. The constructor turns off file and content access and exposes the view itself to the
 * page's script. It then installs a client that turns page load and load errors into messages, and
 * only after that loads the markup. Calls the script makes afterwards come back through that
 * bridge and become either handler messages or activity launches.
 */
package com.ads.display;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Shows a rich-media ad's markup. Its handler gets 0 once the page has finished, -4 on a load
 * error, -3 when the ad closes itself and EXPAND (width and height in dp as arg1 and arg2) when it
 * asks for more room. The ad's script reaches it as window.mraid.
 */
final class MraidView extends WebView {

    /**
     * Positive, so a handler switching on msg.what cannot confuse it with the 0 and negative
     * status codes sent by sendEmptyMessage.
     */
    static final int EXPAND = 2;

    private final Activity activity;
    private final Handler handler;
    private final AdEventListener adEventListener = new AdEventListener(new Handler(Looper.getMainLooper()));
    /**
     * Set on the first onPageFinished, so 0 goes out at most once even if the WebView reports a
     * finished page again.
     */
    private boolean finished;

    MraidView(Activity activity, JSONObject ad, final Handler handler) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Every public @JavascriptInterface method of this view becomes callable from the page.
        // The markup is loaded only afterwards, so the object is already in place when the ad's
        // scripts run.
        addJavascriptInterface(this, "mraid");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!finished) {
                    finished = true;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logError("Rich media ad failed: " + description);
                handler.sendEmptyMessage(-4);
            }
        });
        // A null base URL loads the ad's html field directly as the page; a missing field gives an
        // empty string rather than an exception.
        loadDataWithBaseURL(null, ad.optString("html"), "text/html", "UTF-8", null);
    }

    @JavascriptInterface
    public void close() {
        handler.sendEmptyMessage(-3);
    }

    @JavascriptInterface
    public void open(String url) {
        // The URL becomes the intent's data for the in-app BrowserActivity, and the click is
        // reported only after the launch call returns.
        activity.startActivity(new Intent(activity, BrowserActivity.class).setData(Uri.parse(url)));
        adEventListener.onAdClickedListener();
    }

    @JavascriptInterface
    public void createCalendarEvent(String params) {
        // The JSON string is passed on untouched; InterstitialTest shows BrowserActivity turning
        // it into a calendar insert.
        activity.startActivity(new Intent(activity, BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_CALENDAR_PARAMS, params));
    }

    @JavascriptInterface
    public void expand(int width, int height) {
        // Width rides in arg1 and height in arg2, so no Bundle is needed.
        handler.obtainMessage(EXPAND, width, height).sendToTarget();
    }
}
