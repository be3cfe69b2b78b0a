/*
 * Holds one address-book entry as public fields, with a list of numbers that each carry a type.
 * The id is protected and only readable here, so it is set inside this package or by a subclass.
 * getFirstLetter derives the index letter from pinyin, and toString gives a log line.
 */
package com.lanvilio.lib.common.wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * contact class
 */
public class Contact {
    protected long mId;

    public int group;
    public String name;
    public String pinyin;
    public boolean isChinese;
    public boolean isCloud;
    public List<NumberItem> numbers = new ArrayList<NumberItem>();

    public long getId() {
        return mId;
    }

    /**
     * 拼音的大写首字母，非 A-Z 时为 "#"
     */
    public String getFirstLetter() {
        // Returns "#" before substring is reached, because substring(0, 1) would throw on an empty
        // string and a null pinyin would throw on the call itself.
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        String first = pinyin.substring(0, 1).toUpperCase();
        // For example "zhao" gives "Z", while "123" gives "1", which fails the match and returns
        // "#".
        return first.matches("[A-Z]") ? first : "#";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" mId:" + mId);
        builder.append(" name:" + name);
        // Appends one " number:" part per item, in list order.
        for (NumberItem item : numbers) {
            builder.append(" number:" + item.number);
        }
        return builder.toString();
    }

    public static class NumberItem {
        public String number;
        public int type;

        public NumberItem(String number, int type) {
            this.number = number;
            this.type = type;
        }
    }
}
