/*
 * Plain holder of one call's statistics, grouped into audio, video and shared content per
 * direction plus total bandwidths. Every value, numeric ones included, is a String, so arithmetic
 * needs parsing first.
 */
package com.lanvilio.lib.common.wrapper;

/**
 * 统计信息类
 *
 */
public class CallStatistic {
    public String protocol;
    public String name;
    public String number;
    public String userAgent;

    public String audioCodecSend;
    public String audioLostPercentSend;
    public String audioJitterSend;
    public String audioTotalLostSend;
    public String audioBandWidthSend;
    public String audioSampleRateSend;

    public String audioCodecRecv;
    public String audioLostPercentRecv;
    public String audioJitterRecv;
    public String audioTotalLostRecv;
    public String audioBandWidthRecv;
    public String audioSampleRateRecv;

    public String videoCodecSend;
    public String videoLostPercentSend;
    public String videoJitterSend;
    public String videoTotalLostSend;
    public String videoFrameRateSend;
    public String videoBandWidthSend;
    public String videoResolutionSend;

    public String videoCodecRecv;
    public String videoLostPercentRecv;
    public String videoJitterRecv;
    public String videoTotalLostRecv;
    public String videoFrameRateRecv;
    public String videoBandWidthRecv;
    public String videoResolutionRecv;

    /**
     * Shared content has receive-side fields only.
     */
    public String shareCodecRecv;
    public String shareFrameRateRecv;
    public String shareBandWidthRecv;
    public String shareResolutionRecv;

    public String totalBandWidthRecv;
    public String totalBandWidthSend;

}
