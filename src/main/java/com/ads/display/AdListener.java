/*
 * Callbacks the library makes into the host app, covering caching, errors, showing and closing of
 * full-screen ads, and the banner's loading, expanding, clicking and closing.
 */
package com.ads.display;

/**
 * The host app's listener for ad events. Set it with {@link AdConfig#setAdListener(AdListener)}.
 */
public interface AdListener {

    /**
     * Called after Main has stored an accepted response for this type, so showCachedAd can show
     * it.
     */
    void onAdCached(AdConfig.AdType adType);

    void onIntegrationError(String message);

    void onAdError(String message);

    void noAdListener();

    void onAdShowing();

    void onAdClosed();

    void onAdLoadingListener();

    void onAdLoadedListener();

    void onCloseListener();

    void onAdExpandedListner();

    void onAdClickedListener();
}
