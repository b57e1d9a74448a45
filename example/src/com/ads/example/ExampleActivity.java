/*
 * A sample host screen for the ad library, configured from its launch intent. onCreate registers
 * the screen as the listener, then sets the app key and base URL, then lays out and loads a
 * banner, then requests one full-screen ad. When the library reports a cached ad, onAdCached shows
 * it at once. Every other callback only prints its event.
 */
package com.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ads.display.AdConfig;
import com.ads.display.AdListener;
import com.ads.display.AdView;
import com.ads.display.Main;

/**
 * A host app's screen: a banner at its top, and one full-screen ad of the kind given in the
 * intent (smartwall by default), shown once it is cached. The ad server's address is a setting
 * too. Every event the library reports is printed.
 */
public class ExampleActivity extends Activity implements AdListener {

    /**
     * Intent extra keys that ExampleRunner fills.
     */
    public static final String EXTRA_BASE_URL = "base_url";
    public static final String EXTRA_AD_TYPE = "ad_type";

    /**
     * Built in onCreate, and used again in onAdCached to show what it cached.
     */
    private Main main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the banner or Main exist, so events from their setup
        // reach it.
        AdConfig.setAdListener(this);
        AdConfig.setAppKey("example-app");
        AdConfig.setBaseUrl(getIntent().getStringExtra(EXTRA_BASE_URL));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        AdView banner = new AdView(this);
        layout.addView(banner);
        setContentView(layout);
        // The banner fetch starts only after the view is attached to the content.
        banner.loadAd();

        String adType = getIntent().getStringExtra(EXTRA_AD_TYPE);
        main = new Main(this);
        // valueOf needs an exact, case-sensitive enum name such as "video"; any other string
        // throws IllegalArgumentException and onCreate fails.
        main.loadAd(AdConfig.AdType.valueOf(adType == null ? "smartwall" : adType));
    }

    private static void print(String event) {
        System.out.println("event: " + event);
    }

    @Override
    public void onAdCached(AdConfig.AdType adType) {
        print("onAdCached " + adType);
        // Asks Main to show the ad of the same kind that was just cached.
        main.showCachedAd(adType);
    }

    @Override public void onIntegrationError(String message) { print("onIntegrationError " + message); }
    @Override public void onAdError(String message) { print("onAdError " + message); }
    @Override public void noAdListener() { print("noAdListener"); }
    @Override public void onAdShowing() { print("onAdShowing"); }
    @Override public void onAdClosed() { print("onAdClosed"); }
    @Override public void onAdLoadingListener() { print("onAdLoadingListener"); }
    @Override public void onAdLoadedListener() { print("onAdLoadedListener"); }
    @Override public void onCloseListener() { print("onCloseListener"); }
    @Override public void onAdExpandedListner() { print("onAdExpandedListner"); }
    @Override public void onAdClickedListener() { print("onAdClickedListener"); }
}
