/*
 * Describes one call session: tables of state and end-reason codes, plus a mutable record of the
 * remote party and talk flags. Identity rests on mId alone: equals and hashCode compare and hash
 * only the id, so two sessions with the same id are equal whatever else they hold.
 * getFitDisplayName chooses the name to show, preferring cached contact names over the raw display
 * name.
 */
package com.lanvilio.lib.common.wrapper;

/**
 * call session
 *
 */
public class CallSession {

    /**
     * Values kept in the state field; RINGING is 5, after FINISHED, so the numbers do not follow
     * call order.
     */
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_UNPLACED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_RINGBACK = 2;
    public static final int STATE_TALKING = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_RINGING = 5;

    /**
     * Protocol-independent end reasons.
     */
    public static final int REASON_UNKNOWN = -1;
    public static final int REASON_NO_ERROR = 0;
    public static final int REASON_FAILED = 1;
    public static final int REASON_REFUSED = 2;
    public static final int REASON_CANCELED = 3;
    public static final int REASON_TIMEOUTED = 4;
    public static final int REASON_SESSION_OVER_FLOW  = 5;
    public static final int REASON_UNKNOW_PROTOCOL = 6;
    public static final int REASON_NO_USABLE_ACCOUNT = 7;
    public static final int REASON_CRASHED = 8;      // 服务器崩溃


    /**
     * H.323 end reasons run 0 to 34; H323_NUM_CALL_END_REASONS is a count, not a reason.
     */
    public static final int H323_END_BY_LOCAL_USER = 0;     //本地结束呼叫
    public static final int H323_END_BY_NO_ACCEPT = 1;        //本地不接受呼叫
    public static final int H323_END_BY_ANSWER_DENIED = 2;  //拒绝接听电话(无费用)
    public static final int H323_END_BY_REMOTE_USER = 3;    //远端结束呼叫
    public static final int H323_END_BY_REFUSAL = 4;        //呼叫被远端拒绝
    public static final int H323_END_BY_NO_ANWSWER = 5;     //呼叫无人接听
    public static final int H323_END_BY_CALLER_ABORT = 6;   //呼叫中止
    public static final int H323_END_BY_TRANSPORT_FAIL = 7; //呼出传输失败
    public static final int H323_END_BY_CONNECT_FAIL = 8;  //连接失败
    public static final int H323_END_BY_GATE_KEEPER = 9;  //网守限制呼出
    public static final int H323_END_BY_NO_USER = 10;  //未注册的用户,号码无效
    public static final int H323_END_BY_NO_BANDWIDTH = 11;  //带宽不可用
    public static final int H323_END_BY_CAPABILITY_EXCHANGE = 12;  //能力协商交换失败
    public static final int H323_END_BY_CALL_FORWARD = 13;   //呼叫重定向,一般用在全转引因
    public static final int H323_END_BY_SECURITY_DENIAL = 14;   //鉴权失败
    public static final int H323_END_BY_LOCAL_BUSY = 15;   //本地忙
    public static final int H323_END_BY_LOCAL_CONGESTION = 16;   //本地拥塞
    public static final int H323_END_BY_REMOTE_BUSY = 17;   //远端忙
    public static final int H323_END_BY_REMOTE_CONGESTION = 18;   //远端拥塞
    public static final int H323_END_BY_UNREACHABLE = 19;   //不可达
    public static final int H323_END_BY_NO_ENDPOINT = 20;   //没有终端
    public static final int H323_END_BY_HOST_OFFLINE = 21;   //主机离线
    public static final int H323_END_BY_TEMPORARY_FAILURE = 22;   //临时失败
    public static final int H323_END_BY_Q931_CAUSE = 23;   //Q.931协商失败
    public static final int H323_END_BY_DURATION_LIMIT = 24;   //时长限制
    public static final int H323_END_BY_INVALID_CONFERENCE_ID = 25;   //无效的会议号码
    public static final int H323_END_BY_OSP_REFUSAL = 26;   //拒绝OSP呼叫
    public static final int H323_END_BY_INVALID_NUMBER_FORMAT = 27;   //无效的号码格式
    public static final int H323_END_BY_UNSPECIFIED_PORTOCOL = 28;   //未指定原因
    public static final int H323_END_BY_NO_FEATURE_SUPPORT = 29;   //不支持请求的业务
    public static final int H323_END_BY_INFOMATION_ELE_MISSING = 30;   // 必要的消息单元丢失
    public static final int H323_END_BY_COMPAT_STATE_ERROR = 31;   // 兼容的协议状态错误
    public static final int H323_END_BY_INVALID_INFOMATION = 32;   // 无效的消息单元
    public static final int H323_END_BY_TIMER_EXPIRY = 33;   // 定时器超时，结束呼叫
    public static final int H323_END_BY_PARAM_ERROR = 34;   // 设置参数错误
    public static final int H323_NUM_CALL_END_REASONS = 35;  // not actual code
    /**
     * Most SIP values match standard SIP response status codes such as 404 or 486; 0 and 1 are
     * local and overlap the H.323 codes, so a reason code only has meaning together with its
     * protocol.
     */
    public static final int VoipSIPEndedByUnknownReason = 0;
    public static final int VoipSIPEndedByUnknownUriScheme = 1;
    public static final int VoipSIPEndedByBadRequest = 400;
    public static final int VoipSIPEndedByForbidden = 403;
    public static final int VoipSIPEndedByNotFound = 404;
    public static final int VoipSIPEndedByMethodNotAllowed = 405;
    public static final int VoipSIPEndedByNotAcceptable = 406;
    public static final int VoipSIPEndedByRequestTimeOut = 408;
    public static final int VoipSIPEndedByUnsupportedMediaType = 415;
    public static final int VoipSIPEndedByUnsupportedUriScheme = 416;
    public static final int VoipSIPEndedByBadExtension = 420;
    public static final int VoipSIPEndedByAnonymityDisallowed = 433;
    public static final int VoipSIPEndedByTemporarilyUnavailable = 480;
    public static final int VoipSIPEndedByCallTransactionDoesNotExist = 481;
    public static final int VoipSIPEndedByLoopDetected = 482;
    public static final int VoipSIPEndedByBusyHere = 486;
    public static final int VoipSIPEndedByNotAcceptableHere = 488;
    public static final int VoipSIPEndedByBadEvent = 489;
    public static final int VoipSIPEndedByRequestPending = 491;
    public static final int VoipSIPEndedByInternalServerError = 500;
    public static final int VoipSIPEndedByServiceLost = 502;
    public static final int VoipSIPEndedByServiceUnavailable = 503;
    public static final int VoipSIPEndedByDecline = 603;
    public static final int VoipSIPNumCallEndReasons = 604;    // not actual code
    public static final int NotifyNothing = 200;

    /**
     * There is no setter here; it is assigned by subclasses or code in this package.
     */
    protected int mId;
    public int getId() {
        return mId;
    }

    /**
     * Hashes by id only, in line with equals, so sessions can act as map or set keys by id.
     */
    @Override
    public int hashCode(){
        return mId;
    }

    /**
     * Compares ids only; flags, names and state play no part.
     */
    @Override
    public boolean equals(Object other){
        return ((CallSession) other).mId == this.mId;
    }

    public String remoteUserName;//remote account,num or name
    public String remoteDisplayName;//display name
    public int state;
    public boolean isTalking;// voice talking

    public boolean isVideoTalking;//video call talking
    public boolean isAudioTalking;//audio call talking
    public boolean isEncrypt;//encrypted talking
    public boolean isMute;//is mute
    public boolean isHold;
    public boolean isDND;//DND
    public long establishTimeMills;// last talking update
    public boolean hangupByMe;
    public boolean isIncoming;
    public int protocol;

    /**
     * Tries the cached contact name for remoteUserName first. If that is empty it tries
     * remoteDisplayName, and if that lookup is null or empty it falls back to remoteDisplayName
     * itself, which may be null. For example, when both lookups come back empty and
     * remoteDisplayName is "Room A", the result is "Room A".
     */
    public String getFitDisplayName(){
        String name = ContactManager.getInstance().getCachedName(remoteUserName);
        if(name.isEmpty()){
            name = ContactManager.getInstance().getCachedName(remoteDisplayName);
            if(name == null || name.isEmpty()){
                name = remoteDisplayName;
            }
        }
        return name;
    }
}
