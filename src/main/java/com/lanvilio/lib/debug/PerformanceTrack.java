/*
 * Times named operations and frame rates through static maps keyed by a caller-chosen tag.
 * startTrack records a wall-clock start, and an end call for the same tag logs the elapsed
 * milliseconds, removes the start and feeds trackMaxDelay, which keeps each tag's largest delay
 * for dumpMaxDelayList. tractFrameRate counts calls per tag and logs frames per second once a
 * counting window passes two seconds. When DEBUG is false, every method except dumpMaxDelayList
 * returns at once, so the maps stay empty.
 */
package com.lanvilio.lib.debug;

import com.lanvilio.lib.common.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PerformanceTrack {
    private static final String TAG = PerformanceTrack.class.getSimpleName();
    private static final boolean DEBUG = Config.PERFORMANCE_TRACK;

    private static HashMap<String, Long> mStartTimes = new HashMap<>();
    private static HashMap<String, FrameRate> mFrameRates = new HashMap<>();
    private static HashMap<String, MaxDelay> mMaxDelayMap = new HashMap<>();

    /**
     * 开始追踪延时
     *
     * @param tag 标签
     */
    public static synchronized void startTrack(String tag) {
        if (!DEBUG) {
            return;
        }
        // A second start for the same tag before its end overwrites the earlier start time.
        mStartTimes.put(tag, System.currentTimeMillis());
    }

    /**
     * 结束追踪延时，打印时延
     *
     * @param tag 标签
     */
    public static synchronized void endTrack(String tag) {
        if (!DEBUG) {
            return;
        }
        // An end without a matching start logs nothing, and removing the start below makes a
        // repeated end for the same tag do nothing too.
        if (mStartTimes.containsKey(tag)) {
            long delay = System.currentTimeMillis() - mStartTimes.get(tag);
            DebugLog.i(TAG, tag + " " + delay);
            mStartTimes.remove(tag);

            trackMaxDelay(tag, delay);
        }
    }

    /**
     * 结束追踪延时，打印时延，大于500毫秒将会打印出错误
     *
     * @param tag 标签
     */
    public static void endTrackWithWarning(String tag) {
        // Uses a fixed threshold of 500 milliseconds.
        endTrackWithWarning(tag, 500);
    }

    /**
     * 结束追踪延时，打印时延，大于某个时间将会打印出错误
     *
     * @param tag          标签
     * @param warningDelay 警告时延
     */
    public static synchronized void endTrackWithWarning(String tag, int warningDelay) {
        if (!DEBUG) {
            return;
        }
        if (mStartTimes.containsKey(tag)) {
            long delay = System.currentTimeMillis() - mStartTimes.get(tag);
            // The comparison is strict, so a delay exactly at the threshold is logged as info.
            if (delay > warningDelay) {
                DebugLog.e(TAG, "detect performance bug:" + tag + " " + delay);
            } else {
                DebugLog.i(TAG, tag + " " + delay);
            }
            mStartTimes.remove(tag);

            trackMaxDelay(tag, delay);
        }
    }

    /**
     * Keeps the largest delay per tag and is reached only from the synchronized end methods. New
     * tags are refused once the map holds more than 50 entries, so at most 51 tags are kept while
     * known tags keep updating.
     */
    private static void trackMaxDelay(String tag, long delay) {
        if (mMaxDelayMap.size() > 50 && !mMaxDelayMap.containsKey(tag)) {
            return;
        }

        MaxDelay item = mMaxDelayMap.get(tag);
        // The first delay seeds the entry, so the check below only matters for later delays.
        if (item == null) {
            item = new MaxDelay();
            item.tag = tag;
            item.delay = delay;

            mMaxDelayMap.put(tag, item);
        }

        if (delay > item.delay) {
            item.delay = delay;
        }
    }

    /**
     * 打印最长时延
     */
    public static synchronized void dumpMaxDelayList() {
        DebugLog.i(TAG, "dumpMaxDelayList:");
        ArrayList<MaxDelay> delays = new ArrayList<>(mMaxDelayMap.values());
        // Sorts by descending delay, so maxima of 30, 120 and 80 print as 120, 80, 30.
        Collections.sort(delays, new Comparator<MaxDelay>() {
            @Override
            public int compare(MaxDelay lhs, MaxDelay rhs) {
                if (rhs.delay > lhs.delay) {
                    return 1;
                } else if (rhs.delay < lhs.delay) {
                    return -1;
                }
                return 0;
            }
        });
        for (MaxDelay delay : delays) {
            DebugLog.i(TAG, "maxDelay " + delay.tag + ": " + delay.delay);
        }
    }

    private static class MaxDelay {
        String tag;
        long delay;
    }

    private static class FrameRate {
        long startTime;
        int frames;

        public void reset() {
            startTime = System.currentTimeMillis();
            frames = 0;
        }
    }

    /**
     * 跟踪帧率
     *
     * @param tag 标签
     */
    public static void tractFrameRate(String tag) {
        if (!DEBUG) {
            return;
        }

        FrameRate rate;
        if (mFrameRates.containsKey(tag)) {
            rate = mFrameRates.get(tag);
        } else {
            rate = new FrameRate();
            rate.reset();
            mFrameRates.put(tag, rate);
        }

        // For example, 121 calls over 2010 ms give 121 * 1000 / 2010, about 60.2 frames per
        // second.
        rate.frames++;
        long duration = System.currentTimeMillis() - rate.startTime;
        if (duration > 2000) {
            float framesPerSecond = rate.frames * 1000f / duration;
            DebugLog.i(TAG, tag + " frames per second:" + framesPerSecond);
            // Dropping the counter means the next call starts a fresh window, and that call counts
            // as its first frame.
            mFrameRates.remove(tag);
        }
    }
}
