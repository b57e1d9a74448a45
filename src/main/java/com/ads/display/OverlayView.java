package com.ads.display;

import android.app.Activity;
import android.app.Dialog;

final class OverlayView extends Dialog {

    OverlayView(Activity activity) {
        super(activity);
    }
}
