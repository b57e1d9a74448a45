package com.ads.display;

import android.location.Location;

final class AdRequestBuilder implements LocationFinder.LocationCallback {

    @Override
    public void onLocation(Location location, int type) {
    }
}
