/*
 * Robolectric tests take an overlay ad from loading through display to closing, check which intent
 * its action button starts for each ad type, and check that leaving the app dismisses it. Each
 * test builds AdActivity from an intent whose "adtype" extra names the kind, takes the newest
 * dialog as the OverlayView, clicks a button or drives the lifecycle, and idles the main looper so
 * posted work runs. It then compares the events recorded by the listener that ServerTestBase
 * installs.
 */
package com.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends ServerTestBase {

    @Test
    public void overlayFromShowToClose() throws Exception {
        Main main = new Main(hostActivity());
        // The started intent reports the overlay kind with the adtype code "OLAU", the same code
        // the next test passes by hand.
        Intent started = loadAndShow(main, AdConfig.AdType.overlay);
        assertEquals("OLAU", started.getStringExtra("adtype"));

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started).setup();
        // The cast throws if the activity's newest dialog is anything other than an OverlayView.
        OverlayView overlay = (OverlayView) ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        // find walks the tree depth first, so this checks the first TextView in the dialog;
        // placing another TextView ahead of the title in the layout changes what is asserted.
        assertEquals("Summer sale", find(overlay.getWindow().getDecorView(), TextView.class).getText().toString());
        assertEquals("Shop now", overlay.action.getText().toString());

        overlay.close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // Events are compared only after destroy and one more idle, so onAdClosed may come from
        // the close click or from any of these lifecycle steps.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdCached:overlay", "onAdShowing", "onAdClosed"), listener.events);
        // Once the ad is closed, its cached JSON for the overlay kind must be gone.
        assertNull(main.getJson(AdConfig.AdType.overlay));
    }

    @Test
    public void actionStartsTheIntentOfItsAdType() throws Exception {
        // Each row holds the adtype, the expected intent action and the expected data URI. Every
        // case gets the same ad with url, number and email all set, so only the adtype decides
        // which field becomes the data.
        String[][] cases = {
            {"OLAU", "android.intent.action.VIEW", "http://shop.test/a"},
            {"DAU", "android.intent.action.VIEW", "http://shop.test/a"},
            {"DCC", "android.intent.action.VIEW", "tel:5551234"},
            {"DCM", "android.intent.action.SENDTO", "mailto:sales@shop.test"},
        };
        for (String[] c : cases) {
            // No server request is made here; the ad is set directly before the activity is built.
            AdLoader.setCurrentAd(new JSONObject().put("adtype", c[0]).put("title", "Ad").put("text", "Hello")
                    .put("url", "http://shop.test/a").put("number", "5551234").put("email", "sales@shop.test"));
            ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class,
                    new Intent("overlay").putExtra("adtype", c[0])).setup();
            // Clearing here leaves only the events that follow the click, so nothing from earlier
            // iterations or from setup is counted.
            listener.events.clear();
            ((OverlayView) ShadowDialog.getLatestDialog()).action.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Each call removes one intent from Robolectric's queue of started activities, so
            // every iteration reads only the intent its own click started.
            Intent intent = nextStartedActivity();
            // Passing c[0] as the message names the failing case.
            assertEquals(c[0], c[1], intent.getAction());
            assertEquals(c[0], c[2], intent.getDataString());
            // Only the "DCM" case is checked for the ad text as EXTRA_TEXT.
            if (c[0].equals("DCM")) {
                assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_TEXT));
            }
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("onAdClickedListener", "onAdClosed"), listener.events);
        }
    }

    @Test
    public void leavingTheAppClosesTheOverlay() throws Exception {
        AdLoader.setCurrentAd(new JSONObject().put("adtype", "DAU").put("title", "Ad").put("url", "http://shop.test/a"));
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class,
                new Intent("overlay").putExtra("adtype", "DAU")).setup();
        OverlayView overlay = (OverlayView) ShadowDialog.getLatestDialog();

        // userLeaving runs the activity's user-leave hint, as pressing Home would; no listener
        // events are checked in this test.
        controller.userLeaving();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isShowing());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
