/*
 * Carries the parameters of one call as a mutable value, built with the full constructor or
 * chained setters and passed between components as a Parcelable. The values are the number, call
 * type, protocol, account, video and direction flags and server. writeToParcel and CREATOR must
 * handle the fields in the same order; getLog renders every field on one line for logging.
 */
package com.lanvilio.lib.common.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 呼叫的参数类
 */

public class CallParams implements Parcelable {

    public static final int CALL_TYPE_AUTO = 0;
    public static final int CALL_TYPE_CLOUD = 1;
    public static final int CALL_TYPE_SIP_H323 = 2;

    /**
     * Here AUTO is 3, while AccountConstant numbers PROTOCOL_AUTO as 0, so codes from the two sets
     * cannot be mixed.
     */
    public static final int PROTOCOL_H323 = 1;
    public static final int PROTOCOL_SIP = 2;
    public static final int PROTOCOL_AUTO = 3;

    private String number = "";
    private int callType = CALL_TYPE_AUTO;//CALL_TYPE_AUTO,CALL_TYPE_CLOUD,CALL_TYPE_SIP_H323
    private int protocol = PROTOCOL_AUTO;//PROTOCOL_H323,PROTOCOL_SIP,PROTOCOL_AUTO
    private boolean isRecall = false;//是否是回拨
    private int accountId = -1;//accountId,确定账号
    private boolean isVideoCall = true;//视频呼叫或者音频呼叫
    private boolean isMakeByMe=true;
    //增加部分云业务逻辑必要的字段
    private String server;//服务端地址

    /**
     * Private; create() and CREATOR use it and get the field defaults: empty number, auto call
     * type and protocol, accountId -1, video call, made by me, null server.
     */
    private CallParams(){}

    public CallParams(String number, int callType, int protocol, boolean isRecall, int accountId, boolean isVideoCall, boolean isMakeByMe, String server) {
        this.number = number;
        this.callType = callType;
        this.protocol = protocol;
        this.isRecall = isRecall;
        this.accountId = accountId;
        this.isVideoCall = isVideoCall;
        this.isMakeByMe = isMakeByMe;
        this.server = server;
    }

    public static CallParams create(String number, int callType, int protocol, boolean isRecall, int accountId, boolean isVideoCall, boolean isMakeByMe, String server){
        return new CallParams(number,callType,protocol,isRecall,accountId,isVideoCall,isMakeByMe,server);
    }

    public static CallParams create(){
        return new CallParams();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLog() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("number:" + number);
        builder.append(",callType:" + callType);
        builder.append(",protocol:" + protocol);
        builder.append(",isRecall:" + isRecall);
        builder.append(",accountId:" + accountId);
        builder.append(",isVideoCall:" + isVideoCall);
        builder.append(",isMakeByMe:" + isMakeByMe);
        builder.append(",server:" + server);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Rebuilds an instance through the private constructor and setters, reading values in exactly
     * the order writeToParcel writes them. Booleans travel as ints: a written true becomes 1 and
     * reads back true, while any other int reads back false.
     */
    public static final Creator<CallParams> CREATOR = new Creator<CallParams>() {
        @Override
        public CallParams createFromParcel(Parcel source) {
            CallParams params = new CallParams();
            params.setNumber(source.readString());
            params.setCallType(source.readInt());
            params.setProtocol(source.readInt());
            params.setRecall(source.readInt() == 1);
            params.setAccountId(source.readInt());
            params.setVideoCall(source.readInt() == 1);
            params.setMakeByMe(source.readInt() == 1);
            params.setServer(source.readString());
            return params;
        }

        @Override
        public CallParams[] newArray(int size) {
            return new CallParams[size];
        }
    };

    /**
     * The write order is fixed and mirrored by createFromParcel; a new field has to go in at the
     * same position in both, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(callType);
        dest.writeInt(protocol);
        dest.writeInt(isRecall ? 1 : 0);
        dest.writeInt(accountId);
        dest.writeInt(isVideoCall ? 1: 0);
        dest.writeInt(isMakeByMe ? 1 : 0);
        dest.writeString(server);
    }

    public String getNumber() {
        return number;
    }

    public int getCallType() {
        return callType;
    }

    public int getProtocol() {
        return protocol;
    }

    public boolean isRecall() {
        return isRecall;
    }

    public int getAccountId() {
        return accountId;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public boolean isMakeByMe(){
        return isMakeByMe;
    }

    public String getServer(){
        return server;
    }

    /**
     * Setters return this so calls chain, for example
     * create().setNumber(n).setVideoCall(false).setAccountId(1).
     */
    public CallParams setNumber(String number) {
        this.number = number;
        return this;
    }

    public CallParams setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public CallParams setProtocol(int protocol) {
        this.protocol = protocol;
        return this;
    }

    public CallParams setRecall(boolean recall) {
        isRecall = recall;
        return this;
    }

    public CallParams setAccountId(int accountId) {
        this.accountId = accountId;
        return this;
    }

    public CallParams setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
        return this;
    }

    public CallParams setMakeByMe(boolean makeByMe){
        isMakeByMe = makeByMe;
        return this;
    }

    public CallParams setServer(String server) {
        this.server = server;
        return this;
    }
}
