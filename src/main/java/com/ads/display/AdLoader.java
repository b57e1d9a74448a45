/*
 * A single static slot that hands the selected ad's JSON from Main to the activity it starts.
 */
package com.ads.display;

import org.json.JSONObject;

/**
 * Holds the ad, its response JSON, that Main is about to show as an interstitial or an overlay.
 */
final class AdLoader {

    /**
     * Only one ad is held at a time; each show of an MFP or overlay ad replaces it.
     */
    private static JSONObject currentAd;

    private AdLoader() {
    }

    static JSONObject getCurrentAd() {
        return currentAd;
    }

    static void setCurrentAd(JSONObject ad) {
        currentAd = ad;
    }
}
