/*
 * Shows a full-screen ad wall in a WebView inside a dialog. handleResponse reads a server JSON
 * reply into static fields: the page url, plus impression and click tracking URLs. It then starts
 * AdActivity. The constructor, given that activity, loads the stored url, so handleResponse must
 * have run first. When the page first finishes loading, the dialog is shown and the impression
 * URLs are sent. Any navigation the page tries counts as a click: it is opened outside, the click
 * URLs are sent and the wall closes. Every close path (error, cancel, dismiss, the page's
 * closewin) finishes the activity, and each tracking field is nulled after one send.
 */
package com.ads.display;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

final class AppWallDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /**
     * Static, so it is shared by every instance: written by handleResponse and read by the
     * constructor's loadUrl, meaning a dialog shows whatever the latest successful response
     * stored.
     */
    private static String url;
    private final AdActivity activity;
    private final ProgressDialog progressDialog;
    /**
     * The tracking fields are filled per response and set to null once sent, so a later page load
     * or click under the same response does not send them again.
     */
    private static String[] impressionUrls;
    private static String[] clickUrls;
    private static String impressionUrl;
    private static String clickUrl;
    /**
     * Read only by decrypt, which uses entries both as its step table and, through callers such as
     * encoded[27], as argument values.
     */
    private static final byte[] encoded = {20, 80, -56, 126, -31, 4, 48, 24, -75, -12, 81, -84, 11, -14, -6, 10, -11, 11,
            -1, 54, 10, -82, 2, 5, 2, -20, 12, 67, -67, -5, -2, 66, -75, -13, 82, -75, -7, 76, -47, -22, -15, 3, 1, -1,
            -16, -3, 68, -38, -5, 78, -87, 1, 4, 74, -80, -9, 7, -2, -37, 66, -75, -7, 76, -86, 13, -16, -3, 82, -79,
            -4, 9, -3, 53, 12, -53, -20, -11, 8, -7, -7, 5, 69, -75, 0, -9, -3, -5, 11, -1, 40, -47, -2, 1, -5, 80, -75,
            -7, 76, -35, -49, -2, 23, -12, -13, -2, 74, -84, 11, -16, 1, -1, -1, -7, 12, 41, 24, -24, -3, 17, -21, -3,
            0, -43, 1, 4, -10, 73, -68, -5, 2, -4, -14, -1, 76, -87, 1, 4, 74, -80, -9, 7, -2, -11, 1, 4, -10, 10, -5,
            -5, 2, -4, -14, -1, -36, 16, -2, -4, -16, -2, 1, 4, -36, -19, 9, 4, -8, -13, -7, 87, -84, 11, -3, 68, -69,
            0, -15, 76, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, 60, -49, -2, 23, -12, -13, -2, 74, -87, 1, 4, 74,
            -69, 0, -15, 76, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, 60, -47, -2, 1, -5, 80, -75, -7, 76, -35,
            -49, -2, 23, -12, -13, -2, 74, -76, -11, 2, -1, 50, 24, -17, -2, -9, 20, -13, -2, 11, -12, -6, -5, -11, 1,
            4, -10, 73, -68, -5, 2, -4, -14, -1, 76, -87, 1, 4, 74, -80, -9, 7, -2, -17, -2, -9, 20, -13, -2, 9, -5,
            -49, -2, -9, 20, -13, -2, 74, -82, 13, -19, 15, -14, -8, 81, -80, -9, 7, -2, -6, -5, 15, -5, -5, 2, -4, -14,
            -1, -38, -5, 12, -5, 2, -4, -14, -1, 76, -87, 1, 4, 74, -80, -9, 7, -2, -5, -18, -7, 7, 9, 6, -16, -2, 16,
            -8, 0, -49, -2, -9, 20, -13, -2, 74, -71, -15, -2, 1, -5, -11, 1, 4, -10, 10, -24, 1, 4, -49, -2, -9, 20,
            -13, -2, -6, -5, -7, 1, 4};
    /**
     * Never reassigned; callers mask or offset it to build decrypt arguments.
     */
    private static int key = 237;
    /**
     * Exposed to the page's JavaScript under a name built by decrypt; triggerEvent ignores its
     * argument, while closewin closes the wall.
     */
    Object jsBridge = new Object() {

        /**
         * Triggered by smartwall's JS
         */
        @JavascriptInterface
        public void triggerEvent(String eventName) {

        }

        /**
         * This method closes the view. Triggered by smartwall's JS
         */
        @JavascriptInterface
        public void closewin() {
            // The failing dismiss is swallowed so that finish below still runs.
            try {
                AppWallDialog.this.dismiss();
            } catch (Exception e) {}
            AppWallDialog.this.activity.finish();
        }
    };

    /**
     * Takes no url parameter: it relies on the static url already set by handleResponse.
     */
    protected AppWallDialog(AdActivity context, ProgressDialog progressDialog) throws NullPointerException {
        super(context);

        this.activity = context;

        this.progressDialog = progressDialog;

        if (context == null) {
            throw new NullPointerException(decrypt(encoded[12], (key) & 51, (key) & 982));
        }
        if (url == null && url.isEmpty()) {
            throw new NullPointerException(decrypt(encoded[26], (key) & 51, (key) & 954));
        }

        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back cancels the wall, which reaches onCancel, but a touch outside the dialog does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        setOnDismissListener(this);

        // Seven density-independent pixels in physical pixels; at density 2.0 this is 14, applied
        // on all four sides.
        int margin = (int) (this.activity.getResources().getDisplayMetrics().density * 7.0F);

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        relativeLayoutParams.setMargins(margin, margin, margin, margin);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layout.setLayoutParams(relativeLayoutParams);

        WebView webView = new WebView(context);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so the first page load can already reach jsBridge.
        webView.addJavascriptInterface(jsBridge, decrypt((key) & 51, (key) & 51, encoded[325]));
        // The page may not read local files or content providers; the later setters are gated
        // because they exist only from the API levels checked.
        webView.getSettings().setAllowFileAccess(false);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setAllowContentAccess(false);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if (AppWallDialog.this.progressDialog != null) {

                        AppWallDialog.this.progressDialog.dismiss();
                    }
                    // onPageFinished can run more than once for one wall, for example on
                    // redirects, and still runs after onReceivedError has finished the activity.
                    // This guard makes showing, tracking and onAdShowing happen only on the first
                    // finish of a wall that is still wanted.
                    if (!AppWallDialog.this.isShowing() && !AppWallDialog.this.activity.isFinishing()) {
                        // The dialog appears only now, after the progress dialog is gone, so the
                        // user does not see an empty WebView while loading.
                        AppWallDialog.this.show();
                        if (impressionUrl != null && !impressionUrl.isEmpty()) {
                            // A single URL goes through the non-postExecute path of openUrls,
                            // which fetches only its first URL.
                            AppWallDialog.this.openUrls(false, impressionUrl);
                            impressionUrl = null;
                        } else {
                            decrypt(28, encoded[114], 310);
                            Logger.noOp();
                        }
                        // The whole array goes to one background fetch through the postExecute
                        // path.
                        if (impressionUrls != null && impressionUrls.length > 0) {
                            AppWallDialog.this.openUrls(true, impressionUrls);
                            impressionUrls = null;
                        } else {
                            decrypt(-encoded[39], encoded[114], encoded[19]);
                            Logger.noOp();
                        }
                        // The listener hears onAdShowing once per dialog, because the isShowing
                        // guard above blocks repeats.
                        if (AdConfig.getAdListener() != null) {
                            AdConfig.getAdListener().onAdShowing();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while showing or tracking closes the wall rather than leaving a
                    // half-shown dialog.
                    try {
                        AppWallDialog.this.dismiss();
                    } catch (Exception e1) {
                    }
                    AppWallDialog.this.activity.finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    if (AppWallDialog.this.progressDialog != null) {
                        AppWallDialog.this.progressDialog.dismiss();
                    }
                    // The wall is closed before the listener is told, so onAdError never sees a
                    // visible broken page.
                    AppWallDialog.this.dismiss();
                    String errorString = "Error occurred while loading AppWall: code " + errorCode + ", desc: " +
                            description;
                    Logger.logError(errorString);
                    if (AdConfig.getAdListener() != null) {
                        AdConfig.getAdListener().onAdError(errorString);
                    }
                } catch (Throwable t) {
                    Logger.logError("Error occurred while loading AppWall: code " + errorCode + ", desc: " +
                            description);
                }
                AppWallDialog.this.activity.finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    new StringBuilder("SmartWall Url: ").append(url);
                    Logger.noOp();
                    // The application context is used, so the launch does not depend on the
                    // activity that is about to finish.
                    IntentLauncher.openUrl(AppWallDialog.this.activity.getApplicationContext(), url);
                    if (clickUrl != null && !clickUrl.isEmpty()) {
                        AppWallDialog.this.openUrls(false, clickUrl);
                        clickUrl = null;
                    } else {
                        decrypt(-encoded[162], encoded[27], (key) & 383);
                        Logger.noOp();
                    }
                    if (clickUrls != null && clickUrls.length > 0) {
                        AppWallDialog.this.openUrls(true, clickUrls);
                        clickUrls = null;
                    } else {
                        decrypt(-encoded[162], -encoded[98], (-encoded[98]) | 200);
                        Logger.noOp();
                    }
                    try {
                        AppWallDialog.this.dismiss();
                    } catch (Exception e) {
                    }
                    AppWallDialog.this.activity.finish();
                } catch (Exception e) {
                    Logger.logWarningWithException("error: " + url, e);
                    return false;
                }

                return true;
            }
        });

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        webView.setLayoutParams(layoutParams);
        layout.addView(webView);

        setContentView(layout);

        webView.loadUrl(url);
    }

    /**
     * A missing status becomes 0 and a missing message becomes "", so only status 200 with the
     * expected message shows a wall; for example status 404 with "no fill" goes to
     * handleErrorCode(404, "no fill").
     */
    protected static void handleResponse(Context context, JSONObject response, AdEventListener adEventListener) {
        try {
            int statusCode = response.isNull(decrypt(34, encoded[34] + 1, (key) + 3)) ? 0 : response.getInt(decrypt(34, encoded[34] + 1, (key) + 3));
            String errorMessage = response.isNull(decrypt((key) & 51, (key) & 351, (key) & 48)) ? "" : response.getString(decrypt((key) & 51, (key) & 351, (key) & 48));

            if (statusCode == 200 && errorMessage.equals(decrypt((key) & 51, (key) & 51 | 18, ((key) & 51 | 18) << 2))) {
                // getString throws JSONException if the url key is absent, which lands in the
                // catch below and tells the listener there is no ad.
                url = response.getString(decrypt(-encoded[58], 85, 198));
                impressionUrls = AdEnvironment.getStringArray(decrypt(30, encoded[126], 63), response);
                clickUrls = AdEnvironment.getStringArray(decrypt(28, encoded[27], encoded[27] | 148), response);
                // A missing impression or click URL becomes "" rather than null, so the isEmpty checks
                // later skip it.
                impressionUrl = response.isNull(decrypt(34, encoded[126], encoded[83])) ? "" : response.getString(decrypt(34, encoded[126], encoded[83]));
                clickUrl = response.isNull(decrypt(-encoded[4], encoded[27], -encoded[13])) ? "" : response.getString(decrypt(-encoded[4], encoded[27], -encoded[13]));

                // The static fields are already overwritten at this point, even when url turns out
                // empty and nothing is launched.
                if (url != null && !url.isEmpty()) {
                    // The next allowed ad call time is recorded before the launch, whether or not
                    // startActivity succeeds.
                    AdCacheBase.setNextAdCallTime(context);
                    Intent intent = new Intent(context, AdActivity.class);
                    // NEW_TASK is needed because context may not be an Activity; CLEAR_TOP reuses
                    // an AdActivity already on top, and the wall stays out of the recent apps
                    // list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    intent.setAction(decrypt(-encoded[4], (key) & 339, (key) & 339 | 24));
                    intent.putExtra(decrypt(34, (key) & 339, -encoded[58]), decrypt(-encoded[47], -encoded[47] - 5, (-encoded[47] - 5) | 208));
                    try {
                        // A missing AdActivity declaration is only logged; the listener is not
                        // told.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.logError(AdActivity.class.getSimpleName() + decrypt(encoded[83], encoded[83], encoded[83] | 349));
                    }
                }
            } else {
                // Both a non-200 status and a 200 status with any other message take this path.
                adEventListener.handleErrorCode(statusCode, errorMessage);
            }
        } catch (JSONException e1) {
            // Parse errors count as no ad; other exceptions below are only logged and the listener
            // hears nothing.
            Logger.logErrorWithException(decrypt(encoded[118], -encoded[58], (key) & 927), e1);
            adEventListener.noAdListener();
        } catch (Exception e2) {
            Logger.logErrorWithException(decrypt(encoded[64], -encoded[58], 267), e2);
        }
    }

    /**
     * Synchronized on the dialog, so two sends from the same dialog do not start at once; the
     * network work itself runs on new threads off the UI thread. In test mode nothing is sent.
     */
    private synchronized void openUrls(boolean postExecute, String... urls) {
        try {
            if (AdConfig.isTestMode()) {
                Logger.logInfo(decrypt(encoded[56], (key) & 51, (key) & 51 | 266));
                return;
            }
            if (urls == null || urls.length == 0) {
                Logger.logInfo(decrypt(-encoded[119], (key) & 51, encoded[10]));
                return;
            }
            new StringBuilder().append(decrypt(-encoded[98], encoded[72], 353)).append(urls.toString());
            Logger.noOp();
            if (!postExecute) {
                // With postExecute false only urls[0] is fetched, and the task's result is just
                // logged.
                AsyncTask2 task = new AsyncTask2() {
                    @Override
                    public void onResult(Object o) {
                        Logger.logInfo("Appwall Result: " + o);
                    }

                    @Override
                    public void execute() {
                        UrlFetchTask fetchTask = new UrlFetchTask(AdEnvironment.getContext(), urls[0], this);
                        Thread thread = new Thread(fetchTask, "appwall_imp");
                        thread.start();
                    }
                };
                // The SDK is initialized with the activity before the task starts its fetch.
                AdInitializer.initialize(this.activity);
                task.execute();
            } else {
                // With postExecute true every URL is handed to one UrlFetchTask on a single
                // thread.
                UrlFetchTask fetchTask = new UrlFetchTask(AdEnvironment.getContext(), urls);
                Thread thread = new Thread(fetchTask, decrypt(29, (key) & 339, (key) & 339 | 54));
                thread.start();
            }
        } catch (Exception e) {
            Logger.logWarningWithException(decrypt(27, (key) & 51, 26), e);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            this.dismiss();
        } catch (Exception e) {
        }
        this.activity.finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            this.dismiss();
        } catch (Exception e) {
        }
        this.activity.finish();
    }

    // Each next character is the previous one minus the table entry minus 2.
    private static String decrypt(int lengthOffset, int start, int offset) {
        // Builds a string of 40 - lengthOffset characters; lengthOffset 34 gives 6.
        int length = 40 - lengthOffset;
        byte[] data = encoded;
        // The first character is start + 32, and the walk through the table begins at index 357 -
        // offset.
        int value = start + 32;
        int index = 357 - offset;
        byte[] chars = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            value = value + -last - 2;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            // Each value is cast to a byte, so it wraps modulo 256; for example start 40 gives 72,
            // and a table entry of 5 then gives 72 - 5 - 2 = 65.
            chars[pos] = (byte) value;
            if (pos == last) {
                // Each byte becomes a char whose high byte is 0, so negative bytes map to chars
                // 128 to 255. intern returns one shared instance for equal results.
                return new String(chars, 0).intern();
            }
            pos++;
            value = value + -data[index] - 2;
            index++;
        }
    }
}
