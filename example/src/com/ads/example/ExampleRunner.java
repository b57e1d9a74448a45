/*
 * Drives ExampleActivity end to end under Robolectric. It fakes a connected Wi-Fi network, points
 * the activity at the local AdServer, and then alternates between real sleeps and main-looper
 * idles until the library starts an activity. That background fetch runs on a real thread, so both
 * are needed. The started activity is then built from its own intent, and the server's recorded
 * hits are printed before the server is stopped.
 */
package com.ads.example;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the example under Robolectric, which stands in for the device: starts the ad server
 * stand-in on loopback, launches ExampleActivity against it, runs the main looper until the
 * library starts an activity, launches that one too, and prints the activities and the server's
 * hits. The full-screen ad's kind comes from the property example.adtype.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(0);
        Application app = RuntimeEnvironment.getApplication();
        // Makes the connectivity service report an active, connected Wi-Fi network, so network
        // lookups during the request see a connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Setting the type name here makes getTypeName() on this fake network return "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);

        // The ad path is appended to the server's address, and the full-screen kind falls back to
        // smartwall when the property is unset.
        Intent launch = new Intent(app, ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_BASE_URL, server.address() + "/ad")
                .putExtra(ExampleActivity.EXTRA_AD_TYPE, System.getProperty("example.adtype", "smartwall"));
        Robolectric.buildActivity(ExampleActivity.class, launch).setup();

        Intent started = null;
        // Waits at most 500 rounds of 20 ms, about 10 seconds. Each sleep gives the fetch thread
        // time, and each idle runs whatever it posted to the main looper.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        if (started == null) {
            System.out.println("The library started no activity");
        } else {
            System.out.println("started: " + started.getComponent().getClassName() + " action "
                    + started.getAction() + (started.getData() == null ? "" : " data " + started.getData()));
            // The class name from the started intent is loaded and built as an Activity with that
            // same intent.
            Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), started).setup();
            // Runs anything the new activity posted during its setup.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String hit : server.hits()) {
            System.out.println("server hit: " + hit);
        }
        server.stop();
    }
}
