package com.lanvilio.lib.common.wrapper;

public interface AccountConstant
{

    // enum for account register state
    int STATE_UNKNOWN = -1;
    int STATE_DISABLED = 0;
    int STATE_REGING = 1;
    int STATE_REGED = 2;
    int STATE_REG_FAILED = 3;
    int STATE_UNREGING = 4;
    int STATE_UNREGED = 5;
    int STATE_REG_ON_BOOT = 6; // register on boot

    // protocol type
    int PROTOCOL_AUTO = 0;
    int PROTOCOL_H323 = 1;
    int PROTOCOL_SIP = 2;
    /**
     * One past the last protocol value; CallParams and Calllog use 3 for auto, not 0 as here.
     */
    int PROTOCOL_MAX = 3;

    // 直连号码账号id
    int ACCOUNT_ID_P2P = 16;

    // h323账号id(注意,协议栈是按集合账号类型管理的,集合内部的账号id连续)
    int ACCOUNT_ID_H323 = 0;

    // sip账号id(注意,协议栈是按集合账号类型管理的,集合内部的账号id连续)
    int ACCOUNT_ID_SIP = 0;

    // 云账号
    int ACCOUNT_ID_CLOUD = 1;
}
