/*
 * Plain holder of call settings: protocol name as text, uplink and downlink bandwidths for normal
 * and 3G links, and the site name.
 */
package com.lanvilio.lib.common.wrapper;

public class CallSetting {

    public static final String TYPE_AUTO = "Auto";
    public static final String TYPE_H323 = "H.323";
    public static final String TYPE_SIP = "SIP";

    /**
     * BW_AUTO is not a marker value but the largest one, 3072, so auto compares as the highest
     * rate.
     */
    public static final int BW_AUTO = 3072;
    public static final int BW_1280 = 1280;
    public static final int BW_1024 = 1024;
    public static final int BW_768 = 768;
    public static final int BW_640 = 640;
    public static final int BW_512 = 512;
    public static final int BW_384 = 384;
    public static final int  BW_256 = 256;


    public String callType;
    public int uplinkBandwidth; //send
    public int downlinkBandwidth;//receive
    public int uplinkBandwidth3G; //send
    public int downlinkBandwidth3G;//receive
    public String siteName;
}
