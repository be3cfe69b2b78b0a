/*
 * Profile subclass holding H.323 settings: name, state, extension, gatekeeper credentials, first
 * server and port, and H.460 and H.235 flags, plus three GT_ constants.
 */
package com.lanvilio.lib.common.wrapper;

public class H323Profile extends Profile {
    public static final int GT_DISABLE = 0;
    public static final int GT_AUTO = 1;
    public static final int GT_MANUAL = 2;

    public String h323Name;
    public int state;
    public String extension;
    public boolean gatekeeperVerify;
    public String gatekeeperUsername;
    public String gatekeeperPassword;
    public String gatekeeperServer1;
    public int gatekeeperServer1Port;
    public boolean isH460Active;
    public boolean isH235EncryptEnabled;
}
