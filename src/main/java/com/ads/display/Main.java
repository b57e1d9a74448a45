/*
 * Handles full-screen ads in two steps. loadAd checks the next-call time, fetches on a background
 * thread and, if AdEventListener accepts the response, saves it under the ad type and reports
 * onAdCached. showCachedAd reads that saved JSON and branches on its "adtype". App walls go to a
 * dialog; MFP and overlay ads are placed in AdLoader and video is parsed into ConfigLoader, both
 * before AdActivity is started with a matching action. Every failure in between is reported
 * through AdEventListener.
 */
package com.ads.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The host app's entry for full-screen ads: loadAd requests and caches an ad of a kind, and
 * showCachedAd shows it.
 */
public class Main extends AdCacheBase {

    /**
     * The overlay ad kinds, all shown by AdActivity with the "overlay" action.
     */
    private static final List<String> OVERLAY_TYPES = Arrays.asList("OLAU", "DAU", "DCC", "DCM");

    /**
     * The most recently constructed instance; each constructor overwrites it.
     */
    static Main main;
    private final AdEventListener adEventListener;
    private final AdRequestBuilder requestBuilder;
    /**
     * Records whether the ad being shown was requested as smartwall, for readers of isSmartwallAd.
     */
    private boolean smartwallAd;

    public Main(Activity activity) {
        // Runs first, so the integration check and the application context are in place before
        // anything else is set up.
        AdInitializer.initialize(activity);
        adEventListener = new AdEventListener(new Handler(Looper.getMainLooper()));
        requestBuilder = new AdRequestBuilder(activity);
        requestBuilder.requestLocation();
        main = this;
    }

    /** Requests an ad of this kind in the background; onAdCached tells when it can be shown. */
    public void loadAd(final AdConfig.AdType adType) {
        // Blocked requests report no ad at once and never reach the network.
        if (!isAdCallAllowed(AdEnvironment.getContext())) {
            Logger.logInfo("No ad is requested before the next ad call time");
            adEventListener.noAdListener();
            return;
        }
        // Executed as soon as it is built; the fetch runs on AdRequestBuilder's own thread.
        new AsyncTask2() {
            @Override
            public void execute() {
                requestBuilder.fetch(adType.name(), this);
            }

            @Override
            public void onResult(Object result) {
                cacheAd(adType, (String) result);
            }
        }.execute();
    }

    /**
     * Only accepted responses are saved, each replacing the previous one for this type; malformed
     * JSON is reported as no ad and nothing is saved.
     */
    private void cacheAd(AdConfig.AdType adType, String response) {
        try {
            if (adEventListener.acceptResponse(new JSONObject(response))) {
                saveJson(adType, response);
                adEventListener.onAdCached(adType);
            }
        } catch (Exception e) {
            Logger.logErrorWithException("No ad in the response", e);
            adEventListener.noAdListener();
        }
    }

    /** Shows the cached ad of this kind, unless an ad is showing already. */
    public void showCachedAd(AdConfig.AdType adType) {
        // A second show while AdActivity is active is ignored with no callback.
        if (AdActivity.isActive()) {
            Logger.logInfo("An ad is showing already");
            return;
        }
        // Null means nothing was ever cached for this type.
        String cached = getJson(adType);
        if (cached == null) {
            adEventListener.noAdListener();
            return;
        }
        try {
            JSONObject json = new JSONObject(cached);
            // getString throws when "adtype" is missing; the catch below turns that into no ad.
            String kind = json.getString("adtype");
            Context context = AdEnvironment.getContext();
            // Set before dispatch, so the started activity sees the flag for this ad.
            smartwallAd = adType == AdConfig.AdType.smartwall;
            if (kind.equals("AW")) {
                AppWallDialog.handleResponse(context, json, adEventListener);
            } else if (kind.equals("MFP") || OVERLAY_TYPES.contains(kind)) {
                AdLoader.setCurrentAd(json);
                // The action is "mfpad" for MFP and "overlay" for the overlay kinds, and the kind
                // travels as the "adtype" extra.
                startAdActivity(context, new Intent(kind.equals("MFP") ? "mfpad" : "overlay").putExtra("adtype", kind));
            } else if (kind.equals("VAU")) {
                XmlParser parser = new XmlParser(new StringReader(json.getString("vast")));
                ConfigLoader.setParser(parser);
                // Takes the first media file the linear creative lists. Its "MediaFile" URL
                // becomes the intent's data, and if there are no media files next() throws, which
                // is caught as no ad.
                HashMap<String, Object> mediaFile = VpaidLayout.linearCreative(parser).getMediaFiles().values().iterator().next();
                startAdActivity(context, new Intent("vast_ad", Uri.parse((String) mediaFile.get("MediaFile"))));
            } else {
                Logger.logError("Unknown ad type " + kind);
                adEventListener.noAdListener();
            }
        } catch (XmlParser.VastException e) {
            adEventListener.handleErrorCode(e.getCode(), e.getMessage());
        } catch (XmlParser.InvalidVastXML e) {
            adEventListener.onAdError(e.getMessage());
        } catch (Throwable e) {
            Logger.logErrorWithException("Could not show the cached ad", e);
            adEventListener.noAdListener();
        }
    }

    private static void startAdActivity(Context context, Intent intent) {
        // setClass sends the intent to AdActivity explicitly, whatever its action.
        intent.setClass(context, AdActivity.class);
        // Needed because the context from AdEnvironment need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    boolean isSmartwallAd() {
        return smartwallAd;
    }

    void setSmartWallAd(boolean smartwall) {
        smartwallAd = smartwall;
    }
}
