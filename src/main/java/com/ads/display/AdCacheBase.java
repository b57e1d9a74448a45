/*
 * Stores cached ad responses in private SharedPreferences, one string per ad type, keyed by the
 * enum name. It also stores a single timestamp that gates new requests. The JSON methods take
 * their context from AdEnvironment, while the timing methods take it from the caller.
 */
package com.ads.display;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each ad type's cached response JSON in the library's preferences, and the time before
 * which no new ad is requested.
 */
abstract class AdCacheBase {

    private static final String PREFERENCES = "com.ads.display.cache";
    /**
     * This key cannot clash with a cached ad, because no AdType is named next_ad_call.
     */
    private static final String NEXT_AD_CALL = "next_ad_call";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    String getJson(AdConfig.AdType adType) {
        // Returns null when nothing is cached for this type.
        return preferences(AdEnvironment.getContext()).getString(adType.name(), null);
    }

    void saveJson(AdConfig.AdType adType, String json) {
        // apply() updates the in-memory preferences at once and writes to disk later; a second
        // save for the same type replaces the first.
        preferences(AdEnvironment.getContext()).edit().putString(adType.name(), json).apply();
    }

    void deleteJson(AdConfig.AdType adType) {
        preferences(AdEnvironment.getContext()).edit().remove(adType.name()).apply();
    }

    /** No new ad is requested for the next REFRESH_AD seconds. */
    static void setNextAdCallTime(Context context) {
        // For example, with REFRESH_AD at 30, a call at time t stores t + 30000 ms.
        long next = System.currentTimeMillis() + AdViewBase.REFRESH_AD * 1000L;
        preferences(context).edit().putLong(NEXT_AD_CALL, next).apply();
    }

    static boolean isAdCallAllowed(Context context) {
        // With no stored time the default is 0, so requests are allowed until setNextAdCallTime is
        // first called.
        return System.currentTimeMillis() >= preferences(context).getLong(NEXT_AD_CALL, 0L);
    }
}
