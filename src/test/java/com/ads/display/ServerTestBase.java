/*
 * Before each test a server starts on a free loopback port, a fresh RecordingListener is
 * installed, AdConfig is pointed at the server's /ad path, and Robolectric is given an active
 * Wi-Fi network; after the test the server stops. The helpers then let tests build a host
 * activity, poll for asynchronous results while running main-thread work, load and show an ad
 * through Main, read started intents and search view trees.
 */
package com.ads.display;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Runs each test against the ad server stand-in on loopback, with a recording listener. */
abstract class ServerTestBase {

    AdServer server;
    RecordingListener listener;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port, and address() later reports the port that was
        // chosen.
        server = new AdServer(0);
        listener = new RecordingListener();
        // These are static calls, so every test sets them again rather than relying on values left
        // by an earlier test.
        AdConfig.setAdListener(listener);
        AdConfig.setTestMode(false);
        AdConfig.setAppKey("test-app");
        AdConfig.setBaseUrl(server.address() + "/ad");
        // A device's network has a type name; Robolectric's default one has none.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(wifi);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    Activity hostActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 passes with 20 ms sleeps give about ten seconds. Each pass idles the looper first,
        // so callbacks that background threads posted to the main thread run before the condition
        // is read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the final sleep, failing with "timed out" if the condition still
        // does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    void waitForHits(String... paths) throws InterruptedException {
        for (String path : paths) {
            // Hits are stored as path?query, so a prefix match finds a path whatever its query.
            // Paths are awaited one at a time, each with its own ten-second limit.
            waitFor(() -> server.hits().stream().anyMatch(hit -> hit.startsWith(path)));
        }
    }

    /** Loads an ad of this kind through Main and shows it; returns the intent it started. */
    Intent loadAndShow(Main main, AdConfig.AdType adType) throws InterruptedException {
        main.loadAd(adType);
        // The show call waits for the "onAdCached" event for this kind, so it runs only after
        // loading has finished.
        waitFor(() -> listener.events.contains("onAdCached:" + adType));
        main.showCachedAd(adType);
        return nextStartedActivity();
    }

    static Intent nextStartedActivity() {
        // Returns the oldest started intent not yet read and removes it from the queue, or null if
        // there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Depth first with the root checked first; returns the first match or null when nothing in
        // the tree matches.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
