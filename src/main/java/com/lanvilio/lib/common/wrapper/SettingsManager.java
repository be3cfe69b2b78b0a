/*
 * Wraps the native settings store and account events behind one lazily created singleton. Most
 * getters copy individual Settings values into plain holder objects (CallSetting, NetworkSetting,
 * SipProfile, H323Profile, CloudProfile), and the matching setters write them back field by field.
 * Every such accessor first checks NativeInit.isInited() and returns "", null or false when native
 * setup has not finished, and most bracket their work with PerformanceTrack start/end calls under
 * one label. Creating the instance registers it with TalkListenerManager, so account and network
 * events arrive only after the first getInstance call. Account-state events fan out to registered
 * AccountStateListener objects and then to CloudManager, while the mobile-traffic prompt flag
 * lives in Android's default SharedPreferences and so works before native init.
 */
package com.lanvilio.lib.common.wrapper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvilio.lib.common.AbstractLanvilioApplication;
import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;
import com.lanvilio.lib.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import ylLogic.CloudAccountProfile;
import ylLogic.LogicInterface;
import ylLogic.TalkListenerManager;
import ylLogic.TalkLogicEvent;

public class SettingsManager implements TalkLogicEvent.AccountEvent, TalkLogicEvent.NetworkChangedEvent {
    private static final String TAG = SettingsManager.class.getSimpleName();

    /**
     * Key of the mobile-traffic prompt flag in the application's default SharedPreferences.
     */
    private final static String KEY_PROMPT_MOBILE_TRAFFIC = "KEY_PROMPT_MOBILE_TRAFFIC";

    /**
     * Receives account state changes forwarded from OnAccountStateChaned; the three ints are
     * passed through unchanged from the native event.
     */
    public interface AccountStateListener {
        void onAccountStateChanged(int accountType, int state, int errCode);
    }

    private static SettingsManager sInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance and only one
     * registration with TalkListenerManager.
     */
    public static synchronized SettingsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsManager();
        }
        return sInstance;
    }

    /**
     * Private, so the only instance comes from getInstance; registering here makes this object the
     * account and network listener as soon as it exists.
     */
    private SettingsManager() {
        TalkListenerManager.setAccountEventListener(this);
        TalkListenerManager.setNetworkChangeListener(this);
    }

    /**
     * Returns true when the flag has never been stored, so the prompt stays on until
     * setPromptMobileTraffic(false) is called.
     */
    public boolean shouldPromptMobileTraffic() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AbstractLanvilioApplication.getInstance());
        return sp.getBoolean(KEY_PROMPT_MOBILE_TRAFFIC, true);
    }

    public void setPromptMobileTraffic(boolean prompt) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AbstractLanvilioApplication.getInstance());
        // commit() writes synchronously on the calling thread, and its boolean result is not
        // checked.
        sp.edit().putBoolean(KEY_PROMPT_MOBILE_TRAFFIC, prompt).commit();
    }

    /**
     * Returns an empty string, not null, before native init, so callers such as OnNetworkChanged
     * can log the result without a null check.
     */
    public String getLocalIp() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getLocalIp:native init is not finished!");
            return "";
        }
        PerformanceTrack.startTrack("getLocalIp");
        String r = LogicInterface.getLocalIP();
        PerformanceTrack.endTrackWithWarning("getLocalIp");
        return r;
    }

    public void setUserAgentPrefix(String userAgent) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setUserAgentPrefix:native init is not finished!");
            return;
        }
        PerformanceTrack.startTrack("setUserAgentPrefix");
        // The same prefix is applied to both the SIP and the H.323 stack.
        Settings.Default.Sip.setUserAgentPrefix(userAgent);
        Settings.Default.H323.setUserAgentPrefix(userAgent);
        PerformanceTrack.endTrackWithWarning("setUserAgentPrefix");
    }

    /**
     * Returns null before native init. Normal and 3G bandwidths are read as separate pairs, and
     * the site name comes from the default settings group rather than the user call group.
     */
    public CallSetting getCallSetting() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getCallSetting:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getCallSetting");
        CallSetting cs = new CallSetting();
        cs.downlinkBandwidth = Settings.User.AdvanceCall.getDownlinkBandwidth();
        cs.uplinkBandwidth = Settings.User.AdvanceCall.getUplinkBandwidth();

        cs.downlinkBandwidth3G = Settings.User.AdvanceCall.get3GDownlinkBandwidth();
        cs.uplinkBandwidth3G = Settings.User.AdvanceCall.get3GUplinkBandwidth();

        cs.callType = Settings.User.AdvanceCall.getCallType();
        cs.siteName = Settings.Default.Setting.getSiteName();
        PerformanceTrack.endTrackWithWarning("getCallSetting");
        return cs;
    }

    /**
     * cs must not be null once native init has finished; every field is written back and true is
     * returned without checking the individual writes.
     */
    public boolean setCallSetting(CallSetting cs) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setCallSetting:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setCallSetting");
        Settings.User.AdvanceCall.setDownlinkBandwidth(cs.downlinkBandwidth);
        Settings.User.AdvanceCall.setUplinkBandwidth(cs.uplinkBandwidth);

        Settings.User.AdvanceCall.set3GDownlinkBandwidth(cs.downlinkBandwidth3G);
        Settings.User.AdvanceCall.set3GUplinkBandwidth(cs.uplinkBandwidth3G);

        Settings.User.AdvanceCall.setCallType(cs.callType);
        Settings.Default.Setting.setSiteName(cs.siteName);
        PerformanceTrack.endTrackWithWarning("setCallSetting");
        return true;
    }

    /**
     * realAddress is read from the static NAT address, but setNetworkSetting does not write it
     * back; only the mode, the manual NAT address and the four port bounds are stored.
     */
    public NetworkSetting getNetworkSetting() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getNetworkSetting:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getNetworkSetting");
        NetworkSetting ns = new NetworkSetting();
        ns.mode = Settings.Network.StaticNat.getMode();
        ns.manualNatAddress = Settings.Network.StaticNat.getManualNatAddress();
        ns.realAddress = Settings.Network.StaticNat.getAddress();
        ns.udpStartPort = Settings.System.Network.getUdpStartPort();
        ns.udpEndPort = Settings.System.Network.getUdpEndPort();
        ns.tcpStartPort = Settings.System.Network.getTcpStartPort();
        ns.tcpEndPort = Settings.System.Network.getTcpEndPort();
        PerformanceTrack.endTrackWithWarning("getNetworkSetting");
        return ns;
    }

    public boolean setNetworkSetting(NetworkSetting ns) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setNetworkSetting:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setNetworkSetting");
        Settings.Network.StaticNat.setMode(ns.mode);
        Settings.Network.StaticNat.setManualNatAddress(ns.manualNatAddress);
        Settings.System.Network.setUdpStartPort(ns.udpStartPort);
        Settings.System.Network.setUdpEndPort(ns.udpEndPort);
        Settings.System.Network.setTcpStartPort(ns.tcpStartPort);
        Settings.System.Network.setTcpEndPort(ns.tcpEndPort);
        PerformanceTrack.endTrackWithWarning("setNetworkSetting");
        return true;
    }

    /**
     * Reads one account's settings by id. registerName is filled from the account's auth name,
     * while the STUN fields come from the single shared NatStun group, so every account reports
     * the same STUN values.
     */
    public SipProfile getSipProfile(int account) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getSipProfile:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getSipProfile");
        SipProfile to = new SipProfile();
        to.isEnabled = Settings.Account.isEnabled(account);
        to.isEnableOutbound = Settings.Account.isEnableOutbound(account);
        to.outboundPort = Settings.Account.getOutBoundPort(account);
        to.outboundServer = Settings.Account.getOutBoundServer(account);
        to.password = Settings.Account.getPassword(account);
        to.port = Settings.Account.getPort(account);
        to.registerName = Settings.Account.getAuthName(account);
        to.server = Settings.Account.getServer(account);
        to.state = Settings.Account.getState(account);
        to.transPort = Settings.Account.getTransPort(account);
        to.userName = Settings.Account.getUserName(account);

        to.natTraversalType = Settings.Account.getNatTraversalType(account);
        to.isStunEnabled = Settings.Sip.NatStun.isEnabled();
        to.stunServer = Settings.Sip.NatStun.getServer();
        to.stunPort = Settings.Sip.NatStun.getPort();

        to.srtpType = Settings.Account.getSrtpType(account);
        to.dtmfType = Settings.Account.getDtmfType(account);
        to.dtmfInfoType = Settings.Account.getDtmfInfoType(account);

        to.isBFCPEnabled = Settings.Account.isBfcpEnabled(account);
        PerformanceTrack.endTrackWithWarning("getSipProfile");
        return to;
    }

    public boolean setSipProfile(int account, SipProfile from) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setSipProfile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setSipProfile");
        // registerName is stored as the auth name, matching how getSipProfile reads it.
        Settings.Account.setAuthName(account, from.registerName);
        Settings.Account.setEnabled(account, from.isEnabled);
        Settings.Account.setEnableOutbound(account, from.isEnableOutbound);
        Settings.Account.setOutBoundPort(account, from.outboundPort);
        Settings.Account.setOutBoundServer(account, from.outboundServer);
        Settings.Account.setPassword(account, from.password);
        Settings.Account.setPort(account, from.port);
        Settings.Account.setServer(account, from.server);
        Settings.Account.setState(account, from.state);
        Settings.Account.setTransPort(account, from.transPort);
        Settings.Account.setUserName(account, from.userName);

        Settings.Account.setNatTraversalType(account, from.natTraversalType);
        // STUN settings take no account id: saving any account's profile overwrites them for all
        // accounts.
        Settings.Sip.NatStun.setEnabled(from.isStunEnabled);
        Settings.Sip.NatStun.setServer(from.stunServer);
        Settings.Sip.NatStun.setPort(from.stunPort);

        Settings.Account.setSrtpType(account, from.srtpType);
        Settings.Account.setDtmfType(account, from.dtmfType);
        Settings.Account.setDtmfInfoType(account, from.dtmfInfoType);

        Settings.Account.setBfcpEnabled(account, from.isBFCPEnabled);

        // The SIP account also mirrors its settings onto the P2P account
        if(account==AccountConstant.ACCOUNT_ID_SIP){
            // Reusing the parameter makes the following writes target the P2P account;
            // credentials, server, port and enable state are not copied to it.
            account = AccountConstant.ACCOUNT_ID_P2P;

            // Transport is copied only when it is not TLS; for example TRANSPORT_TCP (1) is
            // copied, but TRANSPORT_TLS (2) leaves the P2P account's transport unchanged.
            if(from.transPort != SipProfile.TRANSPORT_TLS ){
                Settings.Account.setTransPort(account, from.transPort);
            }

            Settings.Account.setNatTraversalType(account, from.natTraversalType);
            Settings.Account.setSrtpType(account, from.srtpType);
            Settings.Account.setDtmfType(account, from.dtmfType);
            Settings.Account.setDtmfInfoType(account, from.dtmfInfoType);
            Settings.Account.setBfcpEnabled(account, from.isBFCPEnabled);
        }

        PerformanceTrack.endTrackWithWarning("setSipProfile");

        return true;
    }

    /**
     * H.323 settings take no account id, and only gatekeeper server 1 and its port are exposed.
     */
    public H323Profile getH323Profile() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getH323Profile:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getH323Profile");
        H323Profile profile = new H323Profile();
        profile.extension = Settings.Default.AccountH323.getExtension();
        profile.gatekeeperPassword = Settings.Default.AccountH323.getGkPassword();
        profile.gatekeeperServer1 = Settings.AccountH323.GkServer.getGkServer1();
        profile.gatekeeperServer1Port = Settings.AccountH323.GkServer.getGkServer1Port();
        profile.gatekeeperUsername = Settings.Default.AccountH323.getGkUserName();
        profile.gatekeeperVerify = Settings.AccountH323.GkAuth.getGkVerify();
        profile.h323Name = Settings.Default.AccountH323.getH323Name();
        profile.isEnabled = Settings.Default.AccountH323.getEnable();
        profile.isH460Active = Settings.AccountH323.H460.getH460Active();
        profile.isH235EncryptEnabled = Settings.Default.AccountH323.isH235EncryptEnabled();
        profile.state = Settings.Default.AccountH323.getState();
        PerformanceTrack.endTrackWithWarning("getH323Profile");
        return profile;
    }

    /**
     * from must not be null; each field is written to the same settings group that getH323Profile
     * reads it from.
     */
    public boolean setH323Profile(H323Profile from) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "setH323Profile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setH323Profile");
        Settings.Default.AccountH323.setExtension(from.extension);
        Settings.Default.AccountH323.setGkPassword(from.gatekeeperPassword);
        Settings.AccountH323.GkServer.setGkServer1(from.gatekeeperServer1);
        Settings.AccountH323.GkServer.setGkServer1Port(from.gatekeeperServer1Port);
        Settings.Default.AccountH323.setGkUserName(from.gatekeeperUsername);
        Settings.AccountH323.GkAuth.setGkVerify(from.gatekeeperVerify);
        Settings.Default.AccountH323.setH323Name(from.h323Name);
        Settings.Default.AccountH323.setEnable(from.isEnabled);
        Settings.AccountH323.H460.setH460Active(from.isH460Active);
        Settings.Default.AccountH323.setH235EncryptEnabled(from.isH235EncryptEnabled);
        Settings.Default.AccountH323.setState(from.state);
        PerformanceTrack.endTrackWithWarning("setH323Profile");
        return true;
    }

    /**
     * 获取云账户信息
     *
     * @return 云账户信息
     */
    public CloudProfile getCloudProfile() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "getCloudProfile:native init is not finished!");
            return null;
        }
        // Unlike the other getters this one is not timed with PerformanceTrack, and it also
        // returns null when the native layer reports no cloud profile.
        CloudAccountProfile accountProfile = LogicInterface.getCloudProfile();
        if (accountProfile == null) {
            return null;
        }
        CloudProfile profile = new CloudProfile();
        profile.state = accountProfile.m_iState;
        profile.userName = accountProfile.m_strUserName;
        profile.errorMsg = accountProfile.m_strErrorMsg;
        // The enable flag comes from Settings rather than from the native profile object.
        profile.isEnabled = Settings.System.Cloud.getEnable();
        return profile;
    }

    /**
     * Guarded by this object's lock: registration, removal and event dispatch are all synchronized
     * methods.
     */
    private List<AccountStateListener> mLsnrs = new ArrayList<>();

    /**
     * contains uses equals, so registering the same listener twice still yields one call per
     * event.
     */
    public synchronized void registerAccountListener(AccountStateListener lsnr) {
        if (!mLsnrs.contains(lsnr))
            mLsnrs.add(lsnr);
    }

    /**
     * Removing a listener that was never registered has no effect.
     */
    public synchronized void unregisterAccountListener(AccountStateListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    /**
     * Runs under the same lock as registration, so another thread cannot change the listener list
     * mid-dispatch. Listeners are called in registration order and then CloudManager; an exception
     * from any of them is caught and logged, which skips the remaining calls, and the timing end
     * still runs after the catch.
     */
    @Override
    public synchronized void OnAccountStateChaned(int account, int state, int protocol) {
        try {
            PerformanceTrack.startTrack("OnAccountStateChaned");
            DebugLog.i(TAG, "OnAccountStateChaned account:" + account + " state:" + state + " protocol:" + protocol);

            for (AccountStateListener lsnr : mLsnrs) {
                lsnr.onAccountStateChanged(account, state, protocol);
            }
            CloudManager.getInstance().accountChange(account, state, protocol);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "exception:OnAccountStateChaned " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnAccountStateChaned");

    }

    /**
     * Only logs the local and static NAT addresses; before native init the local IP is logged as
     * an empty string.
     */
    @Override
    public void OnNetworkChanged() {
        String ip = getLocalIp();
        String publicIp = Settings.Network.StaticNat.getAddress();
        DebugLog.i(TAG, "OnNetworkChanged ip:" + ip + " public ip:" + publicIp);
    }

    /**
     * Pushes whether the device is currently on a mobile network into the native call settings;
     * does nothing before native init.
     */
    public void update3GNetworkState() {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "update3GNetworkState:native init is not finished!");
            return;
        }
        boolean isUsing3G = NetworkUtils.isUsingMobileNetwork(AbstractLanvilioApplication.getInstance());
        Settings.User.AdvanceCall.setIsUsing3GNetwork(isUsing3G);
    }

    /**
     * These cloud and contact accessors call Settings directly, without the NativeInit check used
     * by the methods above.
     */
    public void setCloudEnable(boolean enable) {
        Settings.System.Cloud.setEnable(enable);
    }

    public boolean getCloudEnable() {
        return Settings.System.Cloud.getEnable();
    }

    public int getCloudContactShowLastTime(){
        return Settings.User.ContactRemember.getCloudContactShowLastTime();
    }

    /**
     * The boolean result is returned unchanged from the settings layer.
     */
    public boolean setCloudContactShowLastTime(int tabIndex){
        return Settings.User.ContactRemember.setCloudContactShowLastTime(tabIndex);
    }
}
