/*
 * Turns BuildConfig.DEBUG on and drives PerformanceTrack through a short track, a track over its
 * warning limit, a max-delay dump and two frame-rate samples. It then checks the order, level and
 * opening text of each line logged under the PerformanceTrack tag.
 */
package com.lanvilio.lib.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.lanvilio.lib.common.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Runs in a JVM of its own, so that DEBUG is set before Config is first loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PerformanceTrackTest {

    @Test
    public void tracksDelaysAndFrameRate() throws InterruptedException {
        BuildConfig.DEBUG = true;
        PerformanceTrack.startTrack("short");
        PerformanceTrack.endTrack("short");
        PerformanceTrack.startTrack("long");
        // Sleeping 30 ms makes the track exceed its 10 ms limit, which must produce the
        // error-level line at index 1.
        Thread.sleep(30);
        PerformanceTrack.endTrackWithWarning("long", 10);
        PerformanceTrack.dumpMaxDelayList();
        PerformanceTrack.tractFrameRate("frames");
        // The second sample comes more than two seconds after the first, and the frames line is
        // expected only after it, as the last entry.
        Thread.sleep(2100);
        PerformanceTrack.tractFrameRate("frames");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PerformanceTrack");
        List<String> lines = logs.stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(lines.get(0).startsWith("short "));
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(lines.get(1).startsWith("detect performance bug:long "));
        assertEquals("dumpMaxDelayList:", lines.get(2));
        assertTrue(lines.get(3).startsWith("maxDelay long: "));
        // The dump is expected to list the long track before the short one.
        assertTrue(lines.get(4).startsWith("maxDelay short: "));
        assertTrue(lines.get(5).startsWith("frames frames per second:"));
    }
}
