/*
 * Tests the inline banner AdView. It loads an image banner from the test server and follows it
 * through page finish, impressions and a tap. It also covers the call and mail variants, and how
 * the banner type, placement and animation setters handle known and unknown values. A banner
 * counts as loaded once AdView's pendingAd field is set, and taps are simulated with a raw down
 * event.
 */
package com.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends ServerTestBase {

    private ImageBanner loadBanner(AdView view) throws InterruptedException {
        view.loadAd();
        // Polls because the request runs off the main thread; a set pendingAd means a banner is
        // built but not yet shown.
        waitFor(() -> ReflectionHelpers.getField(view, "pendingAd") != null);
        return ReflectionHelpers.getField(view, "pendingAd");
    }

    private static void press(ImageBanner banner) {
        // One ACTION_DOWN at (1, 1); idling the main looper lets the click handling run before the
        // test looks for a started activity.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerFromLoadToClick() throws Exception {
        AdView view = new AdView(hostActivity());
        ImageBanner banner = loadBanner(view);
        // The first request the server sees is the inappad ad call.
        assertTrue(server.hits().get(0).startsWith("/ad?adtype=inappad&"));
        String page = shadowOf(banner).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("src=\"" + server.address() + "/media/banner.png\""));

        // Only after the page finishes does the banner become the view's content and report
        // loaded.
        shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(banner, view.getChildAt(0));
        waitForHits("/track/banner-impression", "/track/banner-impression-event");
        assertEquals(Arrays.asList("onAdLoadingListener", "onAdLoadedListener"), listener.events);

        press(banner);
        Intent opened = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The tap goes through the click-event tracking URL, which carries the URL-encoded offer
        // page inside it.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(server.address() + "/track/banner-click-event"));
        assertTrue(opened.getDataString().contains(Uri.encode(server.address() + "/page/banner-offer")));
        waitForHits("/track/banner-click");
        assertEquals("onAdClickedListener", listener.events.get(2));
        // The view may fetch again after a click.
        assertTrue(view.canFetchAd);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Location updates stay registered while the banner runs, and stopAd removes them.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        view.stopAd();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void callAndMailBannersStartTheirIntents() throws Exception {
        // Each row holds the fixture served for the inappad call, the expected intent action and
        // the expected intent data.
        String[][] cases = {
            {"banner-bacc.json", Intent.ACTION_VIEW, "tel:5551234"},
            {"banner-bacm.json", Intent.ACTION_SENDTO, "mailto:sales@shop.test"},
        };
        for (String[] c : cases) {
            server.answer("inappad", c[0]);
            listener.events.clear();
            AdView view = new AdView(hostActivity());
            ImageBanner banner = loadBanner(view);
            press(banner);

            Intent intent = nextStartedActivity();
            assertEquals(c[0], c[1], intent.getAction());
            assertEquals(c[0], c[2], intent.getDataString());
            waitForHits("/track/banner-click", "/track/banner-click-event");
            // The page never finishes in this loop, so no onAdLoadedListener comes between loading
            // and the click.
            assertEquals(Arrays.asList("onAdLoadingListener", "onAdClickedListener"), listener.events);
            view.stopAd();
        }
    }

    @Test
    public void settersFallBackAndAnimationsFollowTheirType() {
        AdView view = new AdView(hostActivity());
        String placement = view.placementType;
        view.setPlacementType("sideways");
        // An unknown placement keeps the previous value.
        assertEquals(placement, view.placementType);
        view.setBannerType("huge");
        // An unknown banner type falls back to the in-app ad type, which is 320 wide.
        assertEquals(AdViewBase.BANNER_TYPE_IN_APP_AD, view.bannerType);
        assertEquals(320, view.getAdWidth());
        view.setBannerType(AdViewBase.BANNER_TYPE_MEDIUM_RECTANGLE);
        assertEquals(300, view.getAdWidth());
        assertEquals(250, view.getAdHeight());

        view.setBannerAnimation(AdViewBase.ANIMATION_TYPE_LEFT_TO_RIGHT);
        assertTrue(view.createAnimation(false) instanceof TranslateAnimation);
        // createAnimation(true) gives the leaving animation, which lasts 900 ms for left-to-right.
        assertEquals(900, view.createAnimation(true).getDuration());
        view.setBannerAnimation("spin");
        Animation leave = view.createAnimation(true);
        Animation enter = view.createAnimation(false);
        assertTrue(leave instanceof AlphaAnimation);
        // An unknown animation name falls back to a fade: 700 ms out and 1200 ms in.
        assertEquals(700, leave.getDuration());
        assertTrue(enter instanceof AlphaAnimation);
        assertEquals(1200, enter.getDuration());
        assertNotNull(view.bannerAnimation);
    }
}
