package com.ads.display;

import android.app.Activity;

public class Main extends AdCacheBase {

    static Main main;
    private boolean smartwallAd;

    public Main(Activity activity) {
        main = this;
    }

    boolean isSmartwallAd() {
        return smartwallAd;
    }

    void setSmartWallAd(boolean smartwall) {
        smartwallAd = smartwall;
    }
}
