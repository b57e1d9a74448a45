package com.ads.display;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

final class MraidView extends WebView {

    MraidView(Activity activity, JSONObject ad, Handler handler) {
        super(activity);
    }
}
