/*
 * Holds one SIP account's settings as copied by SettingsManager.getSipProfile and written back by
 * setSipProfile, with int codes for transport, NAT traversal, SRTP and DTMF modes; the STUN fields
 * map to settings shared by all accounts.
 */
package com.lanvilio.lib.common.wrapper;

public class SipProfile extends Profile {
    public final static int TRANSPORT_UDP = 0;
    public final static int TRANSPORT_TCP = 1;
    /**
     * TLS is the one transport that SettingsManager does not mirror onto the P2P account.
     */
    public final static int TRANSPORT_TLS = 2;

    public final static int TRANSPORT_DNS_NAPTR = 3;

    /**
     * Read from and written to the account's auth name.
     */
    public String registerName;

    public boolean isEnableOutbound;

    public String outboundServer;
    public int outboundPort;

    public int transPort;

    public final static int NAT_DISABLE = 0;
    public final static int NAT_STUN = 1;
    public final static int NAT_ICE = 2;
    public final static int NAT_STATIC = 3;
    public final static int NAT_TURN = 4;
    public int natTraversalType;
    public boolean isStunEnabled;
    public String stunServer;
    public int stunPort;

    public final static int SRTP_DISABLE = 0;
    public final static int SRTP_ENABLE = 1;
    public final static int SRTP_LIMIT = 2;
    public int srtpType;

    public final static int DTMF_INBAND = 0;
    public final static int DTMF_RFC2833 = 1;
    public final static int DTMF_SIP_INFO = 2;
    public int dtmfType;

    /**
     * DTMF info codes start at 1, unlike the other code groups here, which start at 0.
     */
    public final static int DTMF_INFO_RELAY = 1;
    public final static int DTMF_INFO_DTMF = 2;
    public final static int DTMF_INFO_TELEPHONE_EVENT = 3;
    public int dtmfInfoType;

    public boolean isBFCPEnabled;

    public int state;

    public String userName;
    public String password;
    public String server;
    public int port;
}
