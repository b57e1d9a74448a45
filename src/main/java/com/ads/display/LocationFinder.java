/*
 * Starts a one-shot location lookup through the platform LocationManager and hands the first fix
 * to a callback. requestLocation checks two permissions, then checks which providers are enabled
 * and registers a listener on each enabled one; whichever listener gets a fix first reports it
 * with a type code and unregisters both listeners. cancel removes both listeners for a request
 * that has not yet produced a fix. The manager, callback and provider flags are instance state
 * shared by requestLocation and the listeners, and the callback is set before any listener is
 * registered.
 */
package com.ads.display;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class LocationFinder {

    /**
     * Set only by requestLocation; a check that throws leaves the earlier value in place.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    LocationManager locationManager;
    /**
     * Receives each fix; assigned in requestLocation before updates are requested.
     */
    LocationCallback callback;

    private static final byte[] encodedStrings = {112, 31, 96, -42, 2, -13, -3, 18, -12, 5, -2, 44, -1, -4, 2, -83, 78, -13, -1, 17, -4, -1, -14, -2, -69, 86, -16, 0, 2, -8, -70, 69, -2, 14, -18, 4, 0, 4, -8, -72, 75, 2, -13, -3, 18, -12, 5, -2, -53, -27, 12, -11, 13, -4, -7, -6, -55, 65, -12, 12, -6, -5, 9, -1, -11, 5, -2, -65, 18, 1, -1, 1, 13, -1, 11, -26, 2, 4, -10, 25, -20, 2, -13, -3, 18, -12, 5, -2, 8, 2, 12, -11, 13, -4, -7, -6, -55, 65, -12, 12, -6, -5, 9, -1, -11, 5, -2, -65, 18, 1, -1, 1, 13, -1, 11, -29, 11, -15, 16, 0, -15, 25, -20, 2, -13, -3, 18, -12, 5, -2, -10, 14, 2, -9, 2, -8, 32, 3, -12, 5, -2, -14, 10, -77, 75, 2, -13, -3, 18, -12, 5, -2, -79, 79, -12, 12, -6, -5, 9, -1, -11, 5, -2, 4, -84, 77, 0, 4, -85, 69, 8, 5, -8, -11, -55};
    private static int mask = 236;

    public final boolean requestLocation(Context context, AdRequestBuilder callback) {
        try {
            // Each permission is checked by name for this package; holding either one is enough to
            // continue.
            int hasNetworkLocationPermission = context.getPackageManager().checkPermission(decode(46, encodedStrings[27], encodedStrings[52]), context.getPackageName());
            int hasGPSLocationPermission = context.getPackageManager().checkPermission(decode(encodedStrings[25], encodedStrings[4], encodedStrings[52]), context.getPackageName());
            boolean networkPermission = (hasNetworkLocationPermission == PackageManager.PERMISSION_GRANTED);
            boolean gpsPermission = (hasGPSLocationPermission == PackageManager.PERMISSION_GRANTED);
            if (!(networkPermission || gpsPermission)) {
                Logger.logWarning(decode(encodedStrings[27], encodedStrings[69], encodedStrings[1]));
                return false;
            }

            // The builder is stored as the LocationCallback, so it receives the fix.
            this.callback = callback;
            // The manager is fetched once and reused by later calls and by cancel.
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(decode(mask & 0x397, (mask & 0x397) >>> 2, encodedStrings[4]));
            }
            if (gpsPermission) {
                try {
                    // The same decode arguments are used when registering below, so the provider
                    // checked is the provider requested; a failing check is swallowed.
                    this.gpsEnabled = locationManager.isProviderEnabled(decode(48, 38, -encodedStrings[54]));
                } catch (Exception e) {
                    // provider check failures are ignored
                }
            }
            if (networkPermission || gpsPermission) {
                try {
                    this.networkEnabled = locationManager.isProviderEnabled(decode(-encodedStrings[55], 34, encodedStrings[27]));
                } catch (Exception e) {
                    // provider check failures are ignored
                }
            }
            // With neither provider enabled no listener is registered and the caller gets false.
            if (!gpsEnabled && !networkEnabled) {
                return false;
            }

            if (gpsEnabled) {
                // Minimum time and distance of 0 ask for updates as often as the provider gives
                // them; the first one ends the request.
                locationManager.requestLocationUpdates(decode(48, 38, -encodedStrings[54]), 0, 0, gpsListener);
            }

            if (networkEnabled) {
                locationManager.requestLocationUpdates(decode(-encodedStrings[55], 34, encodedStrings[27]), 0, 0, networkListener);
            }

            // True means at least one listener was registered, not that a fix has arrived.
            return true;
        } catch (Exception e) {
            // Any other failure, such as an error while registering, is logged with its message
            // and reported as false.
            Logger.logWarning(decode(125, encodedStrings[69], encodedStrings[69] | 0x28) + e.getMessage());
            return false;
        }
    }

    /** Removes both listeners, so a request that no fix has ended stops. */
    public final void cancel() {
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

        /**
         * Reports a fix with type 2, then removes itself and the other listener so later updates
         * from either provider stop.
         */
        private LocationListener gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    callback.onLocation(location, 2);
                    locationManager.removeUpdates(this);
                    locationManager.removeUpdates(networkListener);
                } catch (Exception e) {
                    Logger.logWarning("Error occurred while removing location updates: " + e.getMessage());
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

    private LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Reports type 1, then removes itself and the other listener.
            callback.onLocation(location, 1);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Implemented by the object requestLocation receives; type is 2 for a fix from gpsListener and
     * 1 for one from networkListener.
     */
    interface LocationCallback {
        public void onLocation(Location location, int type);
    }

    // Rebuilds a string from the encoded byte table
    private static String decode(int key, int count, int seed) {
        // The result has 41 minus count bytes, so a count of 34 gives 7; the first byte is 110
        // minus seed, and each following byte adds the next table entry plus 1, reading forward
        // from index 136 minus key.
        int length = 41 - count;
        int value = 110 - seed;
        byte cache[] = encodedStrings;
        int position = 135 - key;
        byte chars[] = new byte[length];
        int index = -1;
        int last = length - 1;
        if(cache == null) {
            value = value + position + 1;
            index = -1;
        }
        while(true) {
            index++;
            chars[index] = (byte)value;
            if(index == last) {
                // The high byte 0 maps each byte to one char, and interning lets repeated calls
                // share one String instance.
                return (new String(chars, 0)).intern();
            }
            position++;
            value = value + cache[position] + 1;
        }
    }
}
