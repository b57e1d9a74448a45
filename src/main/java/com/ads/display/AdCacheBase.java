package com.ads.display;

import android.content.Context;

abstract class AdCacheBase {

    void deleteJson(AdConfig.AdType adType) {
    }

    static void setNextAdCallTime(Context context) {
    }
}
