/*
 * Typed getters and setters over the native INI configuration store, grouped into nested classes
 * that each fix a file name and, mostly, a section. Reads call LogicInterface.getConfig and turn
 * the returned text into an int or a boolean through toInt and toBoolean. Writes turn values into
 * text and go through setConfig, which logs and then calls LogicInterface.setConfig. The two
 * account state getters ask the native layer directly instead of reading a file. Nothing is cached
 * here, so each call reflects what the native layer holds at that moment.
 */
package com.lanvilio.lib.common.wrapper;

import com.lanvilio.lib.debug.DebugLog;

import ylLogic.LogicInterface;

/**
 * Package-private, so only code in the wrapper package can read or write configuration through
 * these helpers.
 */
class Settings {
    private static final String TAG = Settings.class.getSimpleName();

    /**
     * Any text that Integer.valueOf rejects becomes 0, including null, "", " 12" (valueOf does not
     * trim), "abc" and "2147483648" (overflow). "12" gives 12 and "-3" gives -3. As a result, a
     * missing key cannot be told apart from a stored 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.valueOf(text);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Booleans are stored as "1" or "0", which toBoolean reads back as true or false.
     */
    public static String convertBooleanToIntString(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Any nonzero number counts as true, so "1", "2" and "-1" are all true. Text that is not a
     * number, such as "true", "" or null, parses to 0 and so counts as false.
     */
    public static boolean toBoolean(String text) {
        return Settings.toInt(text) != 0;
    }

    /**
     * @Description: 设置配置文件
     * @param file
     * @param section
     * @param type
     * @param key
     * @param value
     * @return 总是返回true
     */
    public static boolean setConfig(String file, String section, int type, String key, String value) {
        // Null is replaced with "", so the native call never receives null, and passing null
        // clears the value instead of failing.
        if (value == null) {
            value = "";
        }
        // The native result r is used only in the log line below. The return value of this method
        // does not depend on it, so a caller cannot detect a failed write from what it gets back.
        boolean r = LogicInterface.setConfig(file, section, type, key, value);
        // Any key containing "password" (for example "password" or "gk_password") has its value
        // logged as "***". key must not be null, because contains is called on it. Example line:
        // "account.ini-1-password-*** result:true".
        DebugLog.i(TAG, String.format("%s-%s-%s-%s result:%b", file, section, key, key.contains("password") ? "***" : value, r));
        return true;
    }

    /**
     * Keys stored in user.ini. Throughout this class, the type argument is 1 for numeric and
     * boolean keys and 0 for text keys.
     */
    public static class User {
        public static final String FILE = "user.ini";

        /**
         * Although bCloudContactShowLastTime begins with b, it is read and written as an int, not
         * through the 1/0 boolean helpers.
         */
        public static class ContactRemember {
            public static final String SECTION = "ContactRemember";

            public static int getCloudContactShowLastTime() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "bCloudContactShowLastTime");

                return toInt(str);
            }

            public static boolean setCloudContactShowLastTime(int value) {
                return setConfig(FILE, SECTION, 1, "bCloudContactShowLastTime", value + "");
            }

        }

        /**
         * Keeps separate bandwidth keys for the normal and the 3G case. Which pair applies is left
         * to callers, who can consult isUsing3GNetwork.
         */
        public static class AdvanceCall {
            public static final String SECTION = "AdvanceCall";

            public static int getDownlinkBandwidth() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "Downlink-Bandwidth");

                return toInt(str);
            }

            public static boolean setDownlinkBandwidth(int value) {
                return setConfig(FILE, SECTION, 1, "Downlink-Bandwidth", value + "");
            }

            public static int get3GDownlinkBandwidth() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "3G-Downlink-Bandwidth");

                return toInt(str);
            }

            public static boolean set3GDownlinkBandwidth(int value) {
                return setConfig(FILE, SECTION, 1, "3G-Downlink-Bandwidth", value + "");
            }

            public static int getUplinkBandwidth() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "Uplink-Bandwidth");

                return toInt(str);
            }

            public static boolean setUplinkBandwidth(int value) {
                return setConfig(FILE, SECTION, 1, "Uplink-Bandwidth", value + "");
            }

            public static int get3GUplinkBandwidth() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "3G-Uplink-Bandwidth");

                return toInt(str);
            }

            public static boolean set3GUplinkBandwidth(int value) {
                return setConfig(FILE, SECTION, 1, "3G-Uplink-Bandwidth", value + "");
            }

            /**
             * Stored as "1" or "0"; isUsing3GNetwork reads it back, treating any nonzero value as
             * true.
             */
            public static boolean setIsUsing3GNetwork(boolean value) {
                return setConfig(FILE, SECTION, 1, "isUsing3G", convertBooleanToIntString(value));
            }

            public static boolean isUsing3GNetwork() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "isUsing3G");

                return toBoolean(str);
            }

            /**
             * Returned as raw text with no conversion or default, so callers handle whatever value
             * the native layer gives back.
             */
            public static String getCallType() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "CallType");
            }

            public static boolean setCallType(String value) {
                return setConfig(FILE, SECTION, 0, "CallType", value);
            }
        }
    }

    /**
     * Keys stored in default.ini, with one nested class per section.
     */
    public static class Default {
        public static final String FILE = "default.ini";

        public static class Setting {
            public static final String SECTION = "setting";

            public static String getSiteName() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "site_name");
            }

            public static boolean setSiteName(String value) {
                return setConfig(FILE, SECTION, 0, "site_name", value);
            }

        }

        /**
         * The sip and h323 sections each hold their own user_agent_prefix key. Writing one does
         * not change the other, so both setters are needed to update both protocols.
         */
        public static class Sip {
            public static final String SECTION = "sip";

            public static boolean setUserAgentPrefix(String value) {
                return setConfig(FILE, SECTION, 0, "user_agent_prefix", value);
            }
        }

        public static class H323 {
            public static final String SECTION = "h323";

            public static boolean setUserAgentPrefix(String value) {
                return setConfig(FILE, SECTION, 0, "user_agent_prefix", value);
            }
        }

        /**
         * This is the account_h323 section inside default.ini. It is a different store from the
         * top-level AccountH323 class, which addresses the file account_h323.ini.
         */
        public static class AccountH323 {
            public static final String SECTION = "account_h323";

            public static boolean getEnable() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "enable");

                return toBoolean(str);
            }

            public static boolean setEnable(boolean value) {
                return setConfig(FILE, SECTION, 1, "enable", convertBooleanToIntString(value));
            }

            /**
             * Read as a boolean, so any nonzero h235_type counts as enabled, while
             * setH235EncryptEnabled only ever writes 1 or 0.
             */
            public static boolean isH235EncryptEnabled() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "h235_type");

                return toBoolean(str);
            }

            public static boolean setH235EncryptEnabled(boolean value) {
                return setConfig(FILE, SECTION, 1, "h235_type", convertBooleanToIntString(value));
            }

            /**
             * Comes from a native call, not from default.ini, so it can change without any write
             * going through this class.
             */
            public static int getState() {
                return LogicInterface.getH323AccountState();

            }

            // The state is kept by the native layer; nothing is written here.
            public static boolean setState(int value) {
                return true;
            }

            public static String getH323Name() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "name");
            }

            public static boolean setH323Name(String value) {
                return setConfig(FILE, SECTION, 0, "name", value);
            }

            public static String getExtension() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "extension");
            }

            public static boolean setExtension(String value) {
                return setConfig(FILE, SECTION, 0, "extension", value);
            }

            public static String getGkId() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "gk_id");
            }

            public static boolean setGkId(String value) {
                return setConfig(FILE, SECTION, 0, "gk_id", value);
            }

            public static String getGkUserName() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "gk_username");
            }

            public static boolean setGkUserName(String value) {
                return setConfig(FILE, SECTION, 0, "gk_username", value);
            }

            /**
             * 0: 自动 1：手动
             */
            public static int getGkType() {
                // A missing or unparsable gk_mode reads as 0.
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "gk_mode");

                return toInt(str);
            }

            public static boolean setGkType(int value) {
                return setConfig(FILE, SECTION, 1, "gk_mode", value + "");
            }

            public static String getGkPassword() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "gk_password");
            }

            /**
             * The value goes to the store as given, but the log line shows "***" because the key
             * contains "password".
             */
            public static boolean setGkPassword(String value) {
                return setConfig(FILE, SECTION, 0, "gk_password", value);
            }
        }
    }

    /**
     * Keys stored in account.ini, one numbered section per account. Every method takes a
     * zero-based id, which getAccountSection maps to a section name.
     */
    public static class Account {
        public static final String FILE = "account.ini";

        /**
         * With id 0 this reads section "1". A missing key reads as false.
         */
        public static boolean isBfcpEnabled(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "bfcp.enable");
            return toBoolean(str);
        }

        public static boolean setBfcpEnabled(int id, boolean value) {
            return setConfig(FILE, getAccountSection(id), 1, "bfcp.enable", convertBooleanToIntString(value));
        }

        public static boolean isEnabled(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "enable");

            return toBoolean(str);
        }

        public static boolean setEnabled(int id, boolean enable) {
            return setConfig(FILE, getAccountSection(id), 1, "enable", convertBooleanToIntString(enable));
        }

        /**
         * 0:offline 1:registering 2:online
         */
        public static int getState(int id) {
            // Asks the native layer by id directly, bypassing account.ini and getAccountSection.
            return LogicInterface.getSipAccountState(id);
        }

        // The state is kept by the native layer; nothing is written here.
        public static boolean setState(int id, int state) {
            return true;
        }

        public static String getUserName(int id) {
            return LogicInterface.getConfig(FILE, getAccountSection(id), 0, "user_name");
        }

        public static boolean setUserName(int id, String userName) {
            return setConfig(FILE, getAccountSection(id), 0, "user_name", userName);
        }

        public static String getDisplayName(int id) {
            return LogicInterface.getConfig(FILE, getAccountSection(id), 0, "display_name");
        }

        public static boolean setDisplayName(int id, String displayName) {
            return setConfig(FILE, getAccountSection(id), 0, "display_name", displayName);
        }

        public static String getAuthName(int id) {
            return LogicInterface.getConfig(FILE, getAccountSection(id), 0, "auth_name");
        }

        public static boolean setAuthName(int id, String authName) {
            return setConfig(FILE, getAccountSection(id), 0, "auth_name", authName);
        }

        /**
         * Returns the stored text as is; the masking in setConfig applies only to writes.
         */
        public static String getPassword(int id) {
            return LogicInterface.getConfig(FILE, getAccountSection(id), 0, "password");
        }

        /**
         * Logged as "***" because the key is "password"; the value itself goes to the store
         * unchanged.
         */
        public static boolean setPassword(int id, String password) {
            return setConfig(FILE, getAccountSection(id), 0, "password", password);
        }

        /**
         * Only server slot 1 (keys prefixed "sip_server.1.") is reached through this class.
         */
        public static String getServer(int id) {
            return LogicInterface.getConfig(FILE, getAccountSection(id), 0, "sip_server.1.address");
        }

        public static boolean setServer(int id, String server) {
            return setConfig(FILE, getAccountSection(id), 0, "sip_server.1.address", server);
        }

        /**
         * An unparsable or missing port reads as 0, which is not a valid port, so callers cannot
         * treat 0 as a real setting.
         */
        public static int getPort(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "sip_server.1.port");
            return toInt(str);
        }

        public static boolean setPort(int id, int port) {
            return setConfig(FILE, getAccountSection(id), 1, "sip_server.1.port", port + "");
        }

        public static boolean isEnableOutbound(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "outbound_proxy_enable");

            return toBoolean(str);
        }

        public static boolean setEnableOutbound(int id, boolean enableOutbound) {
            return setConfig(FILE, getAccountSection(id), 1, "outbound_proxy_enable",
                    convertBooleanToIntString(enableOutbound));
        }

        /**
         * Like the registrar keys, only outbound proxy slot 1 is addressed.
         */
        public static String getOutBoundServer(int id) {
            return LogicInterface.getConfig(FILE, getAccountSection(id), 0, "outbound_proxy.1.address");
        }

        public static boolean setOutBoundServer(int id, String outBoundServer) {
            return setConfig(FILE, getAccountSection(id), 0, "outbound_proxy.1.address", outBoundServer);
        }

        public static int getOutBoundPort(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "outbound_proxy.1.port");
            return toInt(str);
        }

        public static boolean setOutBoundPort(int id, int port) {
            return setConfig(FILE, getAccountSection(id), 1, "outbound_proxy.1.port", port + "");
        }

        /**
         * JavaDefines.TransportType
         */
        public static int getTransPort(int id) {
            // The stored number is returned unchecked, so a value outside the
            // JavaDefines.TransportType range passes through as is.
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "sip_server.1.transport_type");
            return toInt(str);
        }

        public static boolean setTransPort(int id, int transPort) {
            return setConfig(FILE, getAccountSection(id), 1, "sip_server.1.transport_type", transPort + "");
        }

        public static int getServerExpires(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "sip_server.1.expires");
            return toInt(str);
        }

        public static boolean setServerExpires(int id, int expiration) {
            return setConfig(FILE, getAccountSection(id), 1, "sip_server.1.expires", expiration + "");
        }

        // Account sections in account.ini are numbered from 1.
        public static String getAccountSection(int id) {
            // Turns a zero-based id into its section name: id 0 becomes "1" and id 4 becomes "5".
            // The id is not checked, so -1 yields "0".
            return String.valueOf(id + 1);
        }

        /**
         * JavaDefines.DTMFType
         */
        public static int getDtmfType(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "dtmf.type");

            return toInt(str);
        }

        public static boolean setDtmfType(int id, int dtmfType) {
            return setConfig(FILE, getAccountSection(id), 1, "dtmf.type", dtmfType + "");
        }

        /**
         * JavaDefines.INFOType
         */
        public static int getDtmfInfoType(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "dtmf.info_type");

            return toInt(str);
        }

        public static boolean setDtmfInfoType(int id, int infoType) {
            return setConfig(FILE, getAccountSection(id), 1, "dtmf.info_type", infoType + "");
        }

        /**
         * JavaDefines.NatTraversalType
         */
        public static int getNatTraversalType(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "nat.nat_traversal");

            return toInt(str);
        }

        public static boolean setNatTraversalType(int id, int natTraversalType) {
            return setConfig(FILE, getAccountSection(id), 1, "nat.nat_traversal", natTraversalType + "");
        }

        /**
         * JavaDefines.SrtpType
         */
        public static int getSrtpType(int id) {
            String str = LogicInterface.getConfig(FILE, getAccountSection(id), 1, "srtp_encryption");

            return toInt(str);
        }

        public static boolean setSrtpType(int id, int srtpType) {
            return setConfig(FILE, getAccountSection(id), 1, "srtp_encryption", srtpType + "");
        }
    }

    /**
     * Keys stored in sip.ini. FILE is declared after NatStun, but NatStun's references to FILE
     * still resolve to this Sip.FILE.
     */
    public static class Sip {

        public static class NatStun {
            public static final String SECTION = "nat_stun";

            public static boolean isEnabled() {
                // Here FILE means Sip.FILE ("sip.ini"), not a file of the NatStun class.
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "enable");

                return toBoolean(str);
            }

            public static boolean setEnabled(boolean value) {
                return setConfig(FILE, SECTION, 1, "enable", convertBooleanToIntString(value));
            }

            public static String getServer() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "server");
            }

            public static boolean setServer(String value) {
                return setConfig(FILE, SECTION, 0, "server", value);
            }

            /**
             * An unparsable or missing port reads as 0.
             */
            public static int getPort() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "port");
                return toInt(str);
            }

            public static boolean setPort(int value) {
                return setConfig(FILE, SECTION, 1, "port", value + "");
            }
        }

        public static final String FILE = "sip.ini";
    }

    /**
     * Inside Settings, the simple name System refers to this nested class rather than
     * java.lang.System, so calls such as System.currentTimeMillis() would have to be written with
     * their full name here.
     */
    public static class System {
        public static final String FILE = "system.ini";

        public static class Network {
            public static final String SECTION = "Network";

            /**
             * The UDP and TCP ranges are each stored as separate low and high keys. Nothing here
             * checks that low is at most high, so callers must keep the pair consistent.
             */
            public static int getUdpStartPort() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "UDPPortLow");
                return toInt(str);
            }

            public static boolean setUdpStartPort(int value) {
                return setConfig(FILE, SECTION, 1, "UDPPortLow", value + "");
            }

            public static int getUdpEndPort() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "UDPPortHigh");
                return toInt(str);
            }

            public static boolean setUdpEndPort(int value) {
                return setConfig(FILE, SECTION, 1, "UDPPortHigh", value + "");
            }

            public static int getTcpStartPort() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "TCPPortLow");
                return toInt(str);
            }

            public static boolean setTcpStartPort(int value) {
                return setConfig(FILE, SECTION, 1, "TCPPortLow", value + "");
            }

            public static int getTcpEndPort() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "TCPPortHigh");
                return toInt(str);
            }

            public static boolean setTcpEndPort(int value) {
                return setConfig(FILE, SECTION, 1, "TCPPortHigh", value + "");
            }
        }

        /**
         * The Cloud section has a single on/off flag stored as 1/0.
         */
        public static class Cloud {
            public static final String SECTION = "Cloud";

            public static boolean getEnable() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "enable");

                return toBoolean(str);
            }

            public static boolean setEnable(boolean value) {
                return setConfig(FILE, SECTION, 1, "enable", convertBooleanToIntString(value));
            }

        }
    }

    /**
     * Keys stored in network.ini. Within Settings, this nested class shadows any other type named
     * Network.
     */
    public static class Network {
        public static final String FILE = "network.ini";

        public static class StaticNat {
            public static final String SECTION = "static_nat";

            /**
             * 0: 禁用 1 ： 手动地址 2 : 自动发现
             */

            public static int getMode() {
                // NetworkSetting's DISABLE, MANUAL and AUTO constants hold the same numbers 0, 1
                // and 2. A missing value reads as 0.
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "mode");
                return toInt(str);
            }

            public static boolean setMode(int value) {
                return setConfig(FILE, SECTION, 1, "mode", value + "");
            }

            public static String getManualNatAddress() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "ManualNatAddr");
            }

            public static boolean setManualNatAddress(String value) {
                return setConfig(FILE, SECTION, 0, "ManualNatAddr", value);
            }

            /**
             * addr and ManualNatAddr are separate keys, so writing one leaves the other unchanged.
             */
            public static String getAddress() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "addr");
            }

            public static boolean setAddress(String addr) {
                return setConfig(FILE, SECTION, 0, "addr", addr);
            }
        }

    }

    /**
     * Keys stored in the file account_h323.ini. This is distinct from Default.AccountH323, which
     * is a section of default.ini.
     */
    public static class AccountH323 {

        public static final String FILE = "account_h323.ini";

        /**
         * Two gatekeeper slots share one section, told apart by key prefixes "1." and "2.", each
         * with its own address and port.
         */
        public static class GkServer {

            public static final String SECTION = "gk_server";

            public static String getGkServer1() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "1.address");
            }

            public static boolean setGkServer1(String addr) {
                return setConfig(FILE, SECTION, 0, "1.address", addr);
            }

            /**
             * An unparsable or missing port reads as 0; the same applies to slot 2.
             */
            public static int getGkServer1Port() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "1.port");

                return toInt(str);
            }

            public static boolean setGkServer1Port(int port) {
                return setConfig(FILE, SECTION, 1, "1.port", port + "");
            }

            public static String getGkServer2() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "2.address");
            }

            public static boolean setGkServer2(String addr) {
                return setConfig(FILE, SECTION, 0, "2.address", addr);
            }

            public static int getGkServer2Port() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "2.port");

                return toInt(str);
            }

            public static boolean setGkServer2Port(int port) {
                return setConfig(FILE, SECTION, 1, "2.port", port + "");
            }
        }

        public static class GkAuth {

            public static final String SECTION = "gk_auth";

            /**
             * Reads the enable key of the gk_auth section, where any nonzero value counts as true.
             */
            public static boolean getGkVerify() {

                String str = LogicInterface.getConfig(FILE, SECTION, 1, "enable");

                return toBoolean(str);
            }

            public static boolean setGkVerify(boolean enable) {
                return setConfig(FILE, SECTION, 1, "enable", convertBooleanToIntString(enable));
            }

        }

        /**
         * The h460 section holds one enable flag, stored as 1/0 and read with nonzero meaning
         * active.
         */
        public static class H460 {

            public static final String SECTION = "h460";

            public static boolean getH460Active() {
                String str = LogicInterface.getConfig(FILE, SECTION, 1, "enable");

                return toBoolean(str);
            }

            public static boolean setH460Active(boolean active) {
                return setConfig(FILE, SECTION, 1, "enable", convertBooleanToIntString(active));
            }

        }
    }
}
