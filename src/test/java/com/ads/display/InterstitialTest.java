/*
 * Follows an MRAID interstitial from caching to close. It checks the intent AdActivity receives,
 * the markup loaded into MraidView, that showing is reported only after the page finishes, an open
 * through BrowserActivity, and a close that clears the cached ad. A second test hands calendar
 * parameters to BrowserActivity and checks the insert intent it starts: its times and recurrence
 * rule, and that the activity finishes after the result, or at once when the event has no start.
 */
package com.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends ServerTestBase {

    @Test
    public void interstitialFromShowToClose() throws Exception {
        Main main = new Main(hostActivity());
        Intent started = loadAndShow(main, AdConfig.AdType.interstitial);
        // The show intent carries the action mfpad and the adtype extra MFP.
        assertEquals("mfpad", started.getAction());
        assertEquals("MFP", started.getStringExtra("adtype"));

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started).setup();
        // The WebView is read from AdActivity's static webView field, and it must be an MraidView.
        MraidView ad = (MraidView) ReflectionHelpers.<WebView>getStaticField(AdActivity.class, "webView");
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains(server.address() + "/page/offer"));
        shadowOf(Looper.getMainLooper()).idle();
        // Loading the markup alone does not count as showing.
        assertFalse(listener.events.contains("onAdShowing"));

        // The finish sends message 0 to AdActivity's handler. After that, onAdShowing is reported
        // and the view sits in the activity's window.
        shadowOf(ad).getWebViewClient().onPageFinished(ad, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.events.contains("onAdShowing"));
        assertTrue(find(controller.get().getWindow().getDecorView(), MraidView.class) == ad);

        ad.open(server.address() + "/page/offer");
        Intent browser = nextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(server.address() + "/page/offer", browser.getDataString());

        // close sends -3, which makes AdActivity finish; onAdClosed comes only after destroy.
        ad.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdCached:interstitial", "onAdShowing", "onAdClickedListener", "onAdClosed"),
                listener.events);
        // After the close, both the cached interstitial JSON and the current ad are cleared.
        assertNull(main.getJson(AdConfig.AdType.interstitial));
        assertNull(AdLoader.getCurrentAd());
    }

    @Test
    public void calendarEventReachesTheCalendar() throws Exception {
        JSONObject event = new JSONObject()
                .put("id", "e1").put("summary", "Launch").put("description", "Launch party")
                .put("location", "Main hall")
                .put("start", "2026-12-20T10:00:30+0000").put("end", "2026-12-20T12:00:00+0000")
                .put("recurrence", new JSONObject().put("frequency", "WEEKLY").put("interval", 2)
                        .put("daysInWeek", new org.json.JSONArray("[1,3]"))
                        .put("daysInMonth", new org.json.JSONArray("[5,15]"))
                        .put("daysInYear", new org.json.JSONArray("[100]"))
                        .put("weeksInMonth", new org.json.JSONArray("[2,4]"))
                        .put("monthsInYear", new org.json.JSONArray("[1,6]")));
        // The event's times are instants: the device's zone and the seconds change nothing.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Activity browser;
        try {
            browser = browserWithCalendarParams(event);
        } finally {
            // Restores the default zone even if building the activity throws.
            TimeZone.setDefault(null);
        }

        ShadowActivity.IntentForResult calendar = shadowOf(browser).getNextStartedActivityForResult();
        // The calendar is started for a result with request code 7.
        assertEquals(7, calendar.requestCode);
        // Expected values are epoch milliseconds of the given UTC instants, unaffected by the New
        // York default zone. The start keeps its 30 seconds, so the two differ by 7170000 ms.
        assertEquals(1797760830000L, calendar.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1797768000000L, calendar.intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // daysInWeek 1 and 3 become MO and WE. The other lists are joined with commas, and every
        // part ends with a semicolon.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;BYMONTHDAY=5,15;BYYEARDAY=100;BYWEEKNO=2,4;BYMONTH=1,6;",
                calendar.intent.getStringExtra(CalendarContract.Events.RRULE));
        assertFalse(browser.isFinishing());
        // The activity stays open until the calendar answers, then finishes.
        shadowOf(browser).receiveResult(calendar.intent, Activity.RESULT_OK, null);
        assertTrue(browser.isFinishing());

        event.remove("start");
        Activity without = browserWithCalendarParams(event);
        // Without a start nothing is launched and the activity finishes at once.
        assertNull(shadowOf(without).getNextStartedActivityForResult());
        assertTrue(without.isFinishing());
    }

    private static Activity browserWithCalendarParams(JSONObject params) {
        Intent intent = new Intent().putExtra(BrowserActivity.EXTRA_CALENDAR_PARAMS, params.toString());
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }
}
