/*
 * Checks AdEventListener against a recording listener: callbacks run on the handler's thread in
 * call order, error codes map to particular callbacks, and AdInitializer reports a missing
 * AdActivity declaration only once. Each test idles the relevant looper before asserting, because
 * the events are posted rather than delivered inline.
 */
package com.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventListenerTest {

    @Test
    public void deliversEventsOnTheHandlersThread() throws Exception {
        HandlerThread thread = new HandlerThread("events");
        thread.start();
        RecordingListener listener = new RecordingListener();
        AdEventListener events = new AdEventListener(new Handler(thread.getLooper()), listener);

        events.onAdCached(AdConfig.AdType.video);
        events.onAdClickedListener();
        // Drains the worker looper so both posted callbacks have run before the assertions.
        shadowOf(thread.getLooper()).idle();

        assertEquals(Arrays.asList("onAdCached:video", "onAdClickedListener"), listener.events);
        // Both callbacks ran on the HandlerThread, not on the test's own thread.
        assertEquals(Arrays.asList(thread, thread), listener.threads);
        thread.quit();
    }

    @Test
    public void turnsErrorCodesIntoEvents() {
        RecordingListener listener = new RecordingListener();
        AdEventListener events = new AdEventListener(new Handler(Looper.getMainLooper()), listener);

        // Codes 140, 150, 204 and 999 all turn into noAdListener, and the message plays no part in
        // which callback is chosen.
        for (int code : new int[] {140, 150, 204, 999}) {
            events.handleErrorCode(code, "none");
        }
        events.handleErrorCode(120, "bad request");
        events.handleErrorCode(130, "bad key");
        // 120 and 130 carry their message into onAdError, and 100 carries it into
        // onIntegrationError.
        events.handleErrorCode(100, "not integrated");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("noAdListener", "noAdListener", "noAdListener", "noAdListener",
                "onAdError:bad request", "onAdError:bad key", "onIntegrationError:not integrated"),
                listener.events);

        listener.events.clear();
        // With an empty or null message, even codes that map to events produce nothing.
        events.handleErrorCode(140, "");
        events.handleErrorCode(120, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), listener.events);
    }

    @Test
    public void initializeReportsAnUndeclaredAdActivity() {
        RecordingListener listener = new RecordingListener();
        AdConfig.setAdListener(listener);
        Application app = RuntimeEnvironment.getApplication();
        // Removes AdActivity from the shadow package manager so the declaration check fails.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, AdActivity.class));

        AdInitializer.initialize(app);
        // Called twice, yet the listener receives only one integration error.
        AdInitializer.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app, AdEnvironment.getContext());
        assertEquals(1, listener.events.size());
        assertTrue(listener.events.get(0).startsWith("onIntegrationError:"));
    }
}
