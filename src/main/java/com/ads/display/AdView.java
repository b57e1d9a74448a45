package com.ads.display;

import android.app.Activity;

import org.json.JSONObject;

public class AdView extends AdViewBase {
    AdEventListener messageHandler;
    boolean canFetchAd;
    long lastAdfetchedTime;

    public AdView(Activity activity) {
        super(activity);
    }

    protected void loadRichMediaAd() { }
    protected void loadBannerAd() { }
    protected void parseAd(JSONObject json, String adType) { }
    protected void getAd() { }
    protected void resizeBanner(String state, int width, int height) { }
    public void loadAd() { }
    public void stopAd() { }
    protected void init() { }
    protected void updateTimer() { }
    protected int getAdHeight() { return 0; }
    protected int getAdWidth() { return 0; }
}
