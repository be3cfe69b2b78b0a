/*
 * Plain data holder for network options: NAT mode and address, UDP and TCP port ranges, and the
 * mode constants.
 */
package com.lanvilio.lib.common.wrapper;

public class NetworkSetting {
    public String realAddress;

    public int mode;
    public String manualNatAddress;

    public int udpStartPort;
    public int udpEndPort;

    public int tcpStartPort;
    public int tcpEndPort;

    public static final int DISABLE = 0;
    public static final int MANUAL = 1;
    public static final int AUTO = 2;
}
