/*
 * Records the application context once, then checks whether AdActivity can be resolved and reports
 * an integration error if not. Repeated calls with the same application return at once, so the
 * check runs only once per application.
 */
package com.ads.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes sure the library knows the application's context, and tells the listener once per
 * application when AdActivity is not declared in its manifest.
 */
final class AdInitializer {

    static Context context;

    private AdInitializer() {
    }

    static void initialize(Context caller) {
        Context application = caller.getApplicationContext();
        // Compared by identity, so every view and Main built in the same app skips the check after
        // the first.
        if (application == context) {
            return;
        }
        // Stored before the check, so a check that throws is not retried on the next call.
        context = application;
        try {
            if (!AdEnvironment.isActivityAvailable(application, AdActivity.class)) {
                new AdEventListener(new Handler(Looper.getMainLooper()))
                        .onIntegrationError("AdActivity is not declared in the app's manifest");
            }
        } catch (Exception e) {
            // A failed lookup is logged in one line and is not reported to the listener.
            Logger.logErrorQuietly("Could not look up AdActivity", e);
        }
    }
}
