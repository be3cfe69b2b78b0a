/*
 * Holds logging and debug switches; those ANDed with BuildConfig.DEBUG take its value when Config
 * is first initialized, so reading Config before BuildConfig.init leaves them false.
 */
package com.lanvilio.lib.common;

public class Config {

    public static final boolean LOG_OUTPUT = true;
    /**
     * The false operand makes this false whatever DEBUG holds.
     */
    public static final boolean SIMULATE_DATA = false && BuildConfig.DEBUG;

    /**
     * 音量窗口消失的延迟
     */
    public static final long VOLUMN_WINDOW_DISMISS_DELAY = 700;

    /**
     * 用于测试时，开关增加一些宽度的采集日志；
     */
    public static final boolean TEST_WIDTH_BROADCAST = true && BuildConfig.DEBUG;
    /**
     * 用于测试时，开关增加耗时日志；
     */
    public static final boolean PERFORMANCE_TRACK = true && BuildConfig.DEBUG;
    /**
     * 用于测试时，触摸流程打印日志调试
     */
    public static final boolean DEBUG_TOUCH_FLOW = true && BuildConfig.DEBUG;

    /**
     * 用于网络异常调试
     */
    public static final boolean DEBUG_NETCHANGE_NOTIFY = true && BuildConfig.DEBUG;


}
