/*
 * Profile subclass for a cloud account: a user name, an int state with four named constants, and
 * an error message.
 */
package com.lanvilio.lib.common.wrapper;

public class CloudProfile extends Profile {
    public static final int CloudLogUnknow = 0;
    public static final int CloudLoging = 1;
    public static final int CloudLoged = 2;
    public static final int CloudDisable = 3;

    public String userName;
    public int state;
    public String errorMsg;
}
