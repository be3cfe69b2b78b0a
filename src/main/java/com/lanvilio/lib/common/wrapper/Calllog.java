/*
 * Stores one call-log entry and moves it between components as a Parcelable. The entry covers
 * type, protocol, media, duration, time, number and name, and cloud account and server. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, with mId placed
 * after name. getName prefers a cached contact name over the stored one.
 */
package com.lanvilio.lib.common.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * call log class
 */

public class Calllog implements Parcelable {
    /**
     * Has only a getter here; it is filled from a parcel or by subclasses.
     */
    protected long mId;

    /**
     * Each type is a single bit so types combine as a mask: TYPE_ALL is 1|2|4|8 = 15, and (mask &
     * TYPE_MISSCALL) != 0 selects missed calls.
     */
    public static final int TYPE_UNKNOW = 0;    // 未知类型
    public static final int TYPE_OUTGOING = 1;  // 电话去电
    public static final int TYPE_INCOMING = 2;  // 电话来电
    public static final int TYPE_MISSCALL = 4;  // 未接来电
    public static final int TYPE_CONFERENCE = 8;// 会议或全呼
    public static final int TYPE_ALL = TYPE_OUTGOING|TYPE_INCOMING|TYPE_MISSCALL|TYPE_CONFERENCE;

    public static final int PROTOCOL_H323 = 1;
    public static final int PROTOCOL_SIP = 2;
    public static final int PROTOCOL_AUTO = 3;

    public int type;
    public int protocol;
    public boolean isVideoTalk;
    public int duration;
    public long createTime;
    public String number;
    protected String name;
    public boolean cloudCallLog;//是否是云通话
    public int accountId;
    public String cloudName;//主账号
    public String server;//服务端地址

    public Calllog(){}

    /**
     * Looks up the cached contact name for number first. When that is empty it tries the stored
     * name, and when that lookup is null or empty it returns the stored name itself, which may be
     * null.
     */
    public String getName() {
        String name = ContactManager.getInstance().getCachedName(number);
        if(name.isEmpty()){
            name = ContactManager.getInstance().getCachedName(this.name);
            if(name == null || name.isEmpty()){
                name = this.name;
            }
        }
        return name;
    }

    /**
     * Sets only the stored fallback; getName still prefers a cached contact name for the number.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the raw stored name, not getName's result, and only id, name, number, duration and
     * type.
     */
    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(" mId:" + mId);
        builder.append(" name:" + name);
        builder.append(" number:" + number);
        builder.append(" duration:" + duration);
        builder.append(" type:" + type);
        return builder.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor; booleans are written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(protocol);
        dest.writeInt(isVideoTalk ? 1 : 0);
        dest.writeInt(duration);
        dest.writeLong(createTime);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeLong(mId);
        dest.writeInt(cloudCallLog?1:0);
        dest.writeInt(accountId);
        dest.writeString(cloudName);
        dest.writeString(server);
    }
    public static final Creator<Calllog> CREATOR = new Creator<Calllog>() {
        @Override
        public Calllog createFromParcel(Parcel source) {
            return new Calllog(source);
        }

        @Override
        public Calllog[] newArray(int size) {
            return new Calllog[size];
        }
    };

    public long getId() {
        return mId;
    }

    /**
     * Reads back in writeToParcel's order; an int of 1 becomes true and any other value false.
     */
    public Calllog(Parcel source) {
        type = source.readInt();
        protocol = source.readInt();
        isVideoTalk = (source.readInt() == 1);
        duration = source.readInt();
        createTime = source.readLong();
        number = source.readString();
        name = source.readString();
        mId = source.readLong();
        cloudCallLog = source.readInt() == 1;
        accountId = source.readInt();
        cloudName = source.readString();
        server = source.readString();
    }

}
