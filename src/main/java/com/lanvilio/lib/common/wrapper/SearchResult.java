/*
 * Holds one search hit: its kind, name, number and a record id. toCallLog and toContact look the
 * id up only when type equals their own constant exactly, and otherwise return null. A combined
 * value such as 5 therefore converts to nothing.
 */
package com.lanvilio.lib.common.wrapper;

public class SearchResult {
    public int type;
    public static final int TYPE_UNKNOW = 0;
    public static final int TYPE_CALL_LOG = 1;
    public static final int TYPE_CONFERENCE_LOG = 2;
    public static final int TYPE_CONTACT = 4;
    public static final int TYPE_CONFERENCE_CONTACT = 8;
    public static final int TYPE_LDAP_CONTACE = 256;
    public static final int TYPE_CLOUD_CONTACT = 512;

    public String name;
    public String number;
    protected long mId;

    public Calllog toCallLog() {
        if (type == TYPE_CALL_LOG) {
            return CalllogManager.toCallLog(mId);
        } else {
            return null;
        }
    }

    public Contact toContact() {
        if (type == TYPE_CONTACT) {
            return ContactManager.toContact(mId);
        } else {
            return null;
        }
    }
}
