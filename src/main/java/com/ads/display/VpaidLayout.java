package com.ads.display;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;

final class VpaidLayout extends FrameLayout {

    VpaidLayout(Activity activity, XmlParser parser, Handler handler, Uri data, AdListener listener,
            ProgressDialog progressDialog) {
        super(activity);
    }

    void load() {
    }
}
