/*
 * Static, process-wide settings read across the library; the app key and base URL are forwarded to
 * AdEnvironment rather than kept here.
 */
package com.ads.display;

/**
 * The host app's settings for the library: its listener, test mode, app key and the ad server's
 * base URL.
 */
public final class AdConfig {

    /**
     * These lowercase names serve as the request's adtype value and the cache keys, and
     * Enum.valueOf must match them exactly.
     */
    public enum AdType { interstitial, appwall, video, overlay, smartwall }

    /**
     * A single static listener for the whole process; each set replaces the previous one.
     */
    private static AdListener adListener;
    private static boolean testMode;

    private AdConfig() {
    }

    public static AdListener getAdListener() {
        return adListener;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** In test mode no tracking URL is sent. */
    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    /**
     * Forwarded to AdEnvironment, from which AdRequestBuilder reads it for the appkey parameter.
     */
    public static void setAppKey(String appKey) {
        AdEnvironment.setAppKey(appKey);
    }

    public static void setBaseUrl(String baseUrl) {
        AdEnvironment.setBaseUrl(baseUrl);
    }
}
