/*
 * Drives the app wall end to end against the test server from ServerTestBase. It covers caching
 * and showing the wall, the page load, the impression and click beacons, the close, and the
 * blocked next request. Other tests cover a page load error, a missing app key, how a simulated
 * location reaches the ad request URL, and that the signature hashes differ for inputs that differ
 * only at the end.
 */
package com.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest extends ServerTestBase {

    @Test
    public void appWallFromLoadToClose() throws Exception {
        Main main = new Main(hostActivity());
        // loadAndShow caches the wall and asks to show it; the returned intent is the activity
        // start this caused.
        Intent started = loadAndShow(main, AdConfig.AdType.appwall);
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started).setup();
        // The wall's WebView is found inside the dialog that AdActivity keeps in appWallDialog.
        AppWallDialog wall = ReflectionHelpers.getField(controller.get(), "appWallDialog");
        WebView page = find(wall.getWindow().getDecorView(), WebView.class);
        assertEquals(server.address() + "/page/wall", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A simulated finish: the wall is visible only from this point, and its three impression
        // URLs get fetched.
        client.onPageFinished(page, server.address() + "/page/wall");
        assertTrue(wall.isShowing());
        waitForHits("/track/wall-impression-1", "/track/wall-impression-2", "/track/wall-impurl");

        String offer = server.address() + "/page/offer";
        // True means the WebView does not navigate by itself. Instead the offer opens outside the
        // app through a VIEW intent, the click beacons go out, and AdActivity finishes.
        assertTrue(client.shouldOverrideUrlLoading(page, offer));
        Intent outside = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(offer, outside.getDataString());
        waitForHits("/track/wall-click", "/track/wall-click-url");
        assertTrue(controller.get().isFinishing());

        // onAdClosed is only expected once the activity is destroyed, so the test walks it through
        // pause, stop and destroy.
        controller.pause().stop().destroy();
        waitFor(() -> listener.events.contains("onAdClosed"));
        // onAdShowing is expected twice in this sequence.
        assertEquals(Arrays.asList("onAdCached:appwall", "onAdShowing", "onAdShowing", "onAdClosed"),
                listener.events);
        // The cached wall JSON is gone once the wall has been shown.
        assertNull(main.getJson(AdConfig.AdType.appwall));

        // The wall set the next ad call time: no request goes out before it.
        long adRequests = server.hits().stream().filter(hit -> hit.startsWith("/ad?")).count();
        main.loadAd(AdConfig.AdType.appwall);
        waitFor(() -> listener.events.contains("noAdListener"));
        assertEquals(adRequests, server.hits().stream().filter(hit -> hit.startsWith("/ad?")).count());
    }

    @Test
    public void wallPageThatFailsIsNotShownLater() throws Exception {
        Intent started = loadAndShow(new Main(hostActivity()), AdConfig.AdType.appwall);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started).setup();
        AppWallDialog wall = ReflectionHelpers.getField(controller.get(), "appWallDialog");
        WebView page = find(wall.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The error arrives before the finish, and the later onPageFinished no longer shows the
        // wall.
        client.onReceivedError(page, -2, "offline", server.address() + "/page/wall");
        client.onPageFinished(page, server.address() + "/page/wall");
        assertFalse(wall.isShowing());
        assertTrue(controller.get().isFinishing());
        // The listener gets the WebView's error code and description embedded in exactly this
        // wording.
        assertEquals(Arrays.asList("onAdCached:appwall", "onAdShowing",
                "onAdError:Error occurred while loading AppWall: code -2, desc: offline"), listener.events);
        controller.pause().stop().destroy();
        waitFor(() -> listener.events.contains("onAdClosed"));
    }

    @Test
    public void failureStatusReachesTheListener() throws Exception {
        // Without an app key no request goes out, and loadAd reports an integration error instead.
        AdConfig.setAppKey(null);
        Main main = new Main(hostActivity());
        main.loadAd(AdConfig.AdType.appwall);
        waitFor(() -> !listener.events.isEmpty());
        assertEquals(Collections.singletonList("onIntegrationError:App key missing"), listener.events);
        assertNull(main.getJson(AdConfig.AdType.appwall));

        // Nothing is cached, so showing gives noAdListener and starts no activity.
        main.showCachedAd(AdConfig.AdType.appwall);
        waitFor(() -> listener.events.size() == 2);
        assertEquals("noAdListener", listener.events.get(1));
        assertNull(nextStartedActivity());
    }

    @Test
    public void locationFixReachesTheNextRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdRequestBuilder builder = new AdRequestBuilder(app);
        // Subscribes to location updates; until one arrives, the URL carries no latitude.
        builder.requestLocation();
        assertFalse(builder.buildUrl("appwall").contains("latitude=48.85"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The location is delivered through the main looper, so that looper is idled before the
        // environment is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("48.85", AdEnvironment.getLatitude());
        assertEquals("2.35", AdEnvironment.getLongitude());
        String url = builder.buildUrl("appwall");
        // adtype and appkey lead the query, and latitude is followed directly by longitude.
        assertTrue(url, url.startsWith(server.address() + "/ad?adtype=appwall&appkey=test-app&"));
        assertTrue(url, url.contains("&latitude=48.85&longitude=2.35&"));
    }

    @Test
    public void signatureHashesReadTheWholeInput() {
        // The inputs differ only in their last character and contain a non-ASCII one, so equal
        // hashes would mean part of the input was dropped.
        assertNotEquals(AdEnvironment.hashFormatted("Zürich 1"), AdEnvironment.hashFormatted("Zürich 2"));
        assertNotEquals(AdEnvironment.hashLower("Zürich 1"), AdEnvironment.hashLower("Zürich 2"));
    }
}
