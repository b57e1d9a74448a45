/*
 * Turns the device and app values from AdEnvironment into one GET URL of query parameters, and
 * runs the fetch on a new thread. The first location fix is written into AdEnvironment, so it is
 * shared by every later URL from any builder. fetch builds the URL on its worker thread, and
 * UrlFetchTask then hands the response to the given AsyncTask2.
 */
package com.ads.display;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

/**
 * Builds ad request URLs from the values AdEnvironment offers, and keeps the first location fix
 * for them. Build URLs off the main thread: the country lookup may block.
 */
final class AdRequestBuilder implements LocationFinder.LocationCallback {

    private final Context context;
    private final LocationFinder locationFinder = new LocationFinder();

    AdRequestBuilder(Context context) {
        // Keeps only the application context, so the builder does not hold on to the activity or
        // view that created it.
        this.context = context.getApplicationContext();
    }

    /** Asks for the first location fix; cancelLocation stops asking. */
    void requestLocation() {
        locationFinder.requestLocation(context, this);
    }

    void cancelLocation() {
        locationFinder.cancel();
    }

    @Override
    public void onLocation(Location location, int type) {
        // Stored as strings in AdEnvironment; URLs built before the first fix carry whatever
        // values it held then.
        AdEnvironment.setLatitude(String.valueOf(location.getLatitude()));
        AdEnvironment.setLongitude(String.valueOf(location.getLongitude()));
    }

    /** Builds the request URL for this kind and fetches it on a background thread for the task. */
    void fetch(final String adType, final AsyncTask2 task) {
        // A new thread is started for every call, and buildUrl runs on it, which keeps the
        // blocking country lookup off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UrlFetchTask(context, buildUrl(adType), task).run();
            }
        }, "ad_request").start();
    }

    String buildUrl(String adType) {
        // Must run before getSignature below, which reads the value computed here.
        AdEnvironment.computeSignature();
        // String.valueOf turns an unset base URL into the text "null" instead of throwing.
        StringBuilder url = new StringBuilder(String.valueOf(AdEnvironment.getBaseUrl()));
        add(url, "adtype", adType);
        add(url, "appkey", AdEnvironment.getAppKey());
        add(url, "signature", AdEnvironment.getSignature());
        add(url, "sdk_version", AdEnvironment.getSdkVersion());
        add(url, "model", AdEnvironment.getModel());
        add(url, "os_version", AdEnvironment.getOsVersion());
        add(url, "manufacturer", AdEnvironment.getManufacturer());
        add(url, "sim_operator", AdEnvironment.getSimOperator(context));
        add(url, "network_operator", AdEnvironment.getNetworkOperator(context));
        add(url, "network_type", AdEnvironment.getNetworkType(context));
        add(url, "network_subtype", AdEnvironment.getNetworkSubtype(context));
        add(url, "fast_network", AdEnvironment.isFastNetwork(context));
        add(url, "screen", AdEnvironment.getScreenSize(context));
        add(url, "density", AdEnvironment.getDensity(context));
        add(url, "density_dpi", AdEnvironment.getDensityDpi(context));
        add(url, "tablet", AdEnvironment.isTablet(context));
        add(url, "device_flags", AdEnvironment.buildDeviceFlags(context));
        add(url, "latitude", AdEnvironment.getLatitude());
        add(url, "longitude", AdEnvironment.getLongitude());
        add(url, "country", AdEnvironment.getCountry(context));
        add(url, "language", AdEnvironment.getLanguage());
        add(url, "package", AdEnvironment.getPackageName(context));
        add(url, "app_label", AdEnvironment.getAppLabel(context));
        add(url, "placement", AdEnvironment.getPlacement());
        add(url, "session", AdEnvironment.getSessionToken());
        add(url, "ad_id", AdEnvironment.getAdId());
        add(url, "limit_tracking", AdEnvironment.isLimitTracking());
        add(url, "test_mode", AdConfig.isTestMode());
        return url.toString();
    }

    private static void add(StringBuilder url, String name, Object value) {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=');
        // A null value still adds "name=", so every parameter is always present, in the same
        // order.
        if (value != null) {
            // Uri.encode percent-escapes reserved characters; booleans and numbers are sent in
            // their toString form, for example "true".
            url.append(Uri.encode(value.toString()));
        }
    }
}
