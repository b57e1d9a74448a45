/*
 * Tests XmlParser on an inline VAST document, on an error document and on a wrapper, then plays a
 * video ad from load to completion through AdActivity. Robolectric plays no media, so the test
 * fires ShadowVideoView's prepared and completion listeners itself and waits for the tracking
 * beacons to reach the server. It finally checks the listener events and that the cached video ad
 * is cleared.
 */
package com.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ServerTestBase {

    @Test
    public void parsesVastDocuments() throws Throwable {
        // One inline ad with two impressions, one linear creative holding an icon, a 15-second
        // duration, start and complete tracking, a click-through and a single progressive MP4.
        XmlParser parser = new XmlParser(new StringReader("<VAST version='2.0'><Ad id='a1'><InLine>"
                + "<Impression id='i1'>http://x/imp1</Impression><Impression id='i2'>http://x/imp2</Impression>"
                + "<Creatives><Creative><Linear><Icons><Icon program='p' height='20'>"
                + "<StaticResource creativeType='image/png'>http://x/i.png</StaticResource></Icon></Icons>"
                + "<Duration>00:00:15</Duration><TrackingEvents>"
                + "<Tracking event='start'>http://x/start</Tracking><Tracking event='complete'>http://x/done</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>http://x/offer</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery='progressive' type='video/mp4' width='640' height='360'>"
                + "http://x/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"));
        // Impressions keep document order; each is a map of its attributes plus its text under the
        // key "Impression".
        assertEquals(2, parser.getImpressions().size());
        assertEquals("i2", parser.getImpressions().get(1).get("id"));
        assertEquals("http://x/imp2", parser.getImpressions().get(1).get("Impression"));
        XmlParser.Creative linear = VpaidLayout.linearCreative(parser);
        assertNull(linear.getIconParser());
        assertEquals("00:00:15", linear.getDuration());
        // The document has only one MediaFile, so the first value of the map is that file.
        HashMap<String, Object> mediaFile = linear.getMediaFiles().values().iterator().next();
        assertEquals("http://x/v.mp4", mediaFile.get("MediaFile"));
        // assertEquals boxes 640 to an Integer, so this passes only if the width attribute is
        // stored as an Integer, not as the string "640" or a Long.
        assertEquals(640, mediaFile.get("width"));
        // Tracking URLs are grouped into a set per event name.
        assertEquals(Collections.singleton("http://x/start"), linear.getTrackingEventMap().get("start"));
        assertEquals(Collections.singleton("http://x/done"), linear.getTrackingEventMap().get("complete"));
        assertEquals("http://x/offer", linear.getVideoClickThrough());

        try {
            // A top-level Error element must raise VastException, with the code taken from its
            // status attribute and the message from its text.
            new XmlParser(new StringReader("<VAST version='2.0'><Error status='303'>No ad</Error></VAST>"));
            fail();
        } catch (XmlParser.VastException e) {
            assertEquals(303, e.getCode());
            assertEquals("No ad", e.getMessage());
        }
        try {
            // A Wrapper with no inline ad must raise InvalidVastXML; the empty catch marks that
            // exception as expected.
            new XmlParser(new StringReader("<VAST version='2.0'><Wrapper/></VAST>"));
            fail();
        } catch (XmlParser.InvalidVastXML expected) {
        }
    }

    @Test
    public void videoFromShowToCompletion() throws Exception {
        Main main = new Main(hostActivity());
        Intent started = loadAndShow(main, AdConfig.AdType.video);
        assertEquals("vast_ad", started.getAction());
        // The media URL is built on the server's address, so the ad file's links point back to the
        // loopback server.
        assertEquals(server.address() + "/media/video.mp4", started.getDataString());

        // The lifecycle steps are called one by one instead of setup() so that a pause and resume
        // can follow.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started).create().start().resume();
        controller.pause().resume(); // leaving and coming back keeps the video
        VideoView video = find(controller.get().getWindow().getDecorView(), VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(server.address() + "/media/video.mp4", shadow.getVideoURIString());

        shadow.setDuration(10000);
        // null is passed for the MediaPlayer, so the prepared handler must not depend on its
        // argument.
        shadow.getOnPreparedListener().onPrepared(null);
        // Beacons are sent off the main thread, so the test polls the server's hit list instead of
        // asserting at once.
        waitForHits("/track/video-impression", "/track/video-start");
        assertTrue(listener.events.contains("onAdShowing"));
        // START means start() was called on the VideoView once it was prepared.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Playback jumps straight to completion with no progress in between, yet all four quartile
        // beacons are still expected.
        shadow.getOnCompletionListener().onCompletion(null);
        waitForHits("/track/video-first-quartile", "/track/video-midpoint", "/track/video-third-quartile",
                "/track/video-complete");
        assertTrue(controller.get().isFinishing());
        controller.pause();
        // Pausing a finishing activity must detach the VideoView from its parent.
        assertNull(video.getParent());
        controller.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdCached:video", "onAdShowing", "onAdClosed"), listener.events);
        // Once the ad has completed, its cached JSON for the video kind must be gone.
        assertNull(main.getJson(AdConfig.AdType.video));
    }
}
