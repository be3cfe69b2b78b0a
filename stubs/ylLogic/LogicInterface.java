// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

import android.view.SurfaceView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's calls, settings, accounts, devices and cloud account. Settings, accounts and call states are kept
 * for real; the network, the devices and the cloud sign-in are plain stand-ins, played from the far side by FarEnd.
 */
public class LogicInterface {
    // account states, as AccountConstant's; protocols 1 H.323, 2 SIP
    static final int STATE_DISABLED = 0, STATE_REGED = 2, STATE_UNREGED = 5;
    static final int H323 = 1, SIP = 2;
    // call states, as CallSession's
    static final int CONNECTING = 1, RINGBACK = 2, TALKING = 3, FINISHED = 4, RINGING = 5;
    static final int CLOUD_LOGGED_IN = 2;

    /** A call as the engine keeps it. */
    public static class Call {
        public final TalkData data = new TalkData();
        /** the digits that the far end got */
        public final StringBuilder dtmf = new StringBuilder();
        public boolean videoMuted;
        boolean incoming, waiting, video, cloud;
        int accountId;
        String server = "";
        final long born = System.currentTimeMillis();
        long established;
        /** audio recv, audio send, video recv, video send */
        String[] loss = {"0%", "0%", "0%", "0%"};
    }

    public static final Map<Integer, Call> calls = new HashMap<>();
    private static int sLastCallId;
    private static final Map<String, String> sConfig = new HashMap<>();
    private static final Map<Integer, Integer> sAccountStates = new HashMap<>();
    private static final CloudAccountProfile sCloud = new CloudAccountProfile();
    private static final Map<String, String> sHistoryUsers = new LinkedHashMap<>();

    /** The devices, as the user and the far end see and hear them. */
    public static int audioMode, volumn, cameraState;
    public static boolean foreground;
    public static String camera;
    public static final StringBuilder tones = new StringBuilder();
    public static final Map<Integer, SurfaceView> layouts = new HashMap<>();
    private static final cameraDevice[] CAMERAS = {new cameraDevice(0, "back"), new cameraDevice(1, "front")};

    // settings: each value kept as text under its file, section and key

    public static synchronized String getConfig(String file, String section, int type, String key) {
        if (!JavaInterface.ready()) {
            return null;
        }
        String value = sConfig.get(file + "/" + section + "/" + key);
        return value == null ? "" : value;
    }

    public static synchronized boolean setConfig(String file, String section, int type, String key, String value) {
        if (!JavaInterface.ready()) {
            return false;
        }
        boolean wasOn = isOn(sConfig.put(file + "/" + section + "/" + key, value));
        if (file.equals("account.ini")) {
            boolean reged = isOn(sConfig.get(file + "/" + section + "/enable"))
                    && !getConfig(file, section, 1, "sip_server.1.address").isEmpty()
                    && !getConfig(file, section, 0, "user_name").isEmpty();
            setAccountState(Integer.parseInt(section) - 1, SIP, reged ? STATE_REGED : STATE_DISABLED, false);
        } else if (file.equals("default.ini") && section.equals("account_h323")) {
            boolean reged = isOn(sConfig.get(file + "/" + section + "/enable"));
            setAccountState(0, H323, reged ? STATE_REGED : STATE_DISABLED, false);
        } else if (file.equals("system.ini") && section.equals("Cloud") && key.equals("enable") && isOn(value) != wasOn) {
            JavaInterface.post(TalkListenerManager.cloudPhoneBook, l -> l.OnCloudPhoneBookEnableChanged(isOn(value)));
        }
        return true;
    }

    private static boolean isOn(String value) {
        return value != null && !value.isEmpty() && !value.equals("0");
    }

    private static void setAccountState(int account, int protocol, int state, boolean always) {
        Integer old = sAccountStates.put(protocol * 100 + account, state);
        if (always || (old == null ? STATE_DISABLED : old) != state) {
            JavaInterface.post(TalkListenerManager.account, l -> l.OnAccountStateChaned(account, state, protocol));
        }
    }

    public static synchronized int getSipAccountState(int account) {
        return sAccountStates.getOrDefault(SIP * 100 + account, STATE_DISABLED);
    }

    public static synchronized int getH323AccountState() {
        return sAccountStates.getOrDefault(H323 * 100, STATE_DISABLED);
    }

    /** This machine's own IPv4 address; the loopback one where there is no other. */
    public static String getLocalIP() {
        if (!JavaInterface.ready()) {
            return null;
        }
        String ip = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (nif.isUp() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                        if (!address.isLoopbackAddress()) {
                            return ip;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    // calls

    public static int makeCall(int callType, boolean video, String number) {
        return place(video, number, settingProtocol(), callType == 1, 0, "");
    }

    public static int redial(boolean video, String number) {
        return place(video, number, settingProtocol(), false, 0, "");
    }

    public static int h323Redial(boolean video, String number, String server) {
        return place(video, number, H323, false, 0, server);
    }

    public static int sipRedial(boolean video, int accountId, String number) {
        return place(video, number, SIP, false, accountId, "");
    }

    static synchronized int settingProtocol() {
        return "H.323".equals(sConfig.get("user.ini/AdvanceCall/CallType")) ? H323 : SIP;
    }

    private static synchronized int place(boolean video, String number, int protocol, boolean cloud, int accountId,
                                          String server) {
        if (!JavaInterface.ready() || number == null || number.isEmpty()) {
            return 0;
        }
        Call call = newCall(number, number, video, protocol, false);
        call.cloud = cloud;
        call.accountId = cloud ? 1 : accountId;
        call.server = server;
        call.data.m_iCallState = CONNECTING;
        TalkData connecting = call.data.copy();
        JavaInterface.post(TalkListenerManager.callOut, l -> l.OnConnecting(connecting));
        call.data.m_iCallState = RINGBACK;
        TalkData ringBack = call.data.copy();
        JavaInterface.post(TalkListenerManager.callOut, l -> l.OnRingBack(ringBack));
        return call.data.m_iCallID;
    }

    /** A new call; it is a waiting call when another is still in progress. */
    static synchronized Call newCall(String number, String name, boolean video, int protocol, boolean incoming) {
        Call call = new Call();
        for (Call other : calls.values()) {
            call.waiting |= other.data.m_iCallState != FINISHED;
        }
        call.incoming = incoming;
        call.video = video;
        call.data.m_iCallID = ++sLastCallId;
        call.data.m_iProtocol = protocol;
        call.data.m_strRemoteUserName = number;
        call.data.m_strRemoteDisplayName = name;
        calls.put(call.data.m_iCallID, call);
        return call;
    }

    static synchronized Call live(int callId) {
        Call call = calls.get(callId);
        return call == null || call.data.m_iCallState == FINISHED ? null : call;
    }

    public static synchronized TalkData getCallData(int callId) {
        Call call = calls.get(callId);
        return call == null ? null : call.data.copy();
    }

    public static boolean answer(int callId) {
        return establish(callId, true);
    }

    /** The ringing call, incoming or outgoing, is answered: it is established. */
    static synchronized boolean establish(int callId, boolean incoming) {
        Call call = live(callId);
        if (call == null || call.incoming != incoming || call.data.m_iCallState == TALKING) {
            return false;
        }
        call.established = System.currentTimeMillis();
        call.data.m_iCallState = TALKING;
        call.data.m_isTalking = true;
        call.data.m_isVideoTalking = call.video;
        call.data.m_isAudioTalking = !call.video;
        TalkData data = call.data.copy();
        JavaInterface.post(TalkListenerManager.callEstablish, l -> l.OnCallEstablish(data));
        return true;
    }

    public static boolean refuseCall(int callId) {
        return end(callId, true, true);
    }

    public static void hangup(int callId) {
        end(callId, true, false);
    }

    /**
     * Ends a call and logs it. An established call reports OnCallFinish, one that never was OnCallFailed
     * (REASON_REFUSED or REASON_CANCELED); a waiting call reports nothing.
     */
    static synchronized boolean end(int callId, boolean byLocal, boolean refused) {
        Call call = live(callId);
        if (call == null) {
            return false;
        }
        TalkData data = call.data;
        boolean established = data.m_iCallState == TALKING;
        data.m_iCallState = FINISHED;
        data.m_isTalking = data.m_isVideoTalking = data.m_isAudioTalking = false;
        data.m_bShutdownByLocal = byLocal;
        int duration = established ? (int) ((System.currentTimeMillis() - call.established) / 1000) : 0;
        Contact.log(call, !call.incoming ? 1 : established || byLocal ? 2 : 4, duration);
        if (call.waiting) {
            return true;
        }
        boolean h323 = data.m_iProtocol == H323;
        if (established) {
            // H323_END_BY_LOCAL_USER or H323_END_BY_REMOTE_USER
            int extra = h323 ? (byLocal ? 0 : 3) : 0;
            JavaInterface.post(TalkListenerManager.callFinish, l -> l.OnCallFinish(callId, 0, extra));
        } else {
            // H323_END_BY_ANSWER_DENIED, _REFUSAL, _CALLER_ABORT or _REMOTE_USER; SIP 603 Decline
            int extra = h323 ? (refused ? (byLocal ? 2 : 4) : (byLocal ? 6 : 3)) : (refused ? 603 : 0);
            JavaInterface.post(TalkListenerManager.callFinish, l -> l.OnCallFailed(callId, refused ? 2 : 3, extra));
        }
        return true;
    }

    public static synchronized void mute(int callId) {
        Call call = live(callId);
        if (call != null) {
            call.data.m_bMute = true;
        }
    }

    public static synchronized void unMute(int callId) {
        Call call = live(callId);
        if (call != null) {
            call.data.m_bMute = false;
        }
    }

    public static synchronized void muteVideo(int callId) {
        Call call = live(callId);
        if (call != null) {
            call.videoMuted = true;
        }
    }

    public static synchronized void unMuteVideo(int callId) {
        Call call = live(callId);
        if (call != null) {
            call.videoMuted = false;
        }
    }

    public static synchronized void sendDTMF(int callId, char key) {
        Call call = live(callId);
        if (call != null) {
            call.dtmf.append(key);
        }
    }

    public static synchronized TalkStatistics getCallStatistics(int callId) {
        Call call = live(callId);
        if (call == null || call.data.m_iCallState != TALKING) {
            return null;
        }
        TalkStatistics statistics = new TalkStatistics();
        statistics.m_strName = call.data.m_strRemoteDisplayName;
        statistics.m_strNumber = call.data.m_strRemoteUserName;
        statistics.m_strProtocol = call.data.m_iProtocol == H323 ? "H.323" : "SIP";
        statistics.m_strAudioLostPercentRecv = call.loss[0];
        statistics.m_strAudioLostPercentSend = call.loss[1];
        statistics.m_strVideoLostPercentRecv = call.loss[2];
        statistics.m_strVideoLostPercentSend = call.loss[3];
        return statistics;
    }

    public static void notifyNetworkChanged() {
        JavaInterface.post(TalkListenerManager.networkChanged, TalkLogicEvent.NetworkChangedEvent::OnNetworkChanged);
    }

    // devices

    public static synchronized void playDTMF(char key) {
        if (JavaInterface.ready()) {
            tones.append(key);
        }
    }

    public static synchronized void setAudioMode(int mode) {
        if (JavaInterface.ready()) {
            audioMode = mode;
        }
    }

    public static synchronized void setVolumn(int value) {
        if (JavaInterface.ready()) {
            volumn = value;
        }
    }

    public static synchronized void setLayout(int type, int id, SurfaceView view) {
        if (JavaInterface.ready()) {
            layouts.put(type, view);
        }
    }

    public static synchronized void setApplicationForeground(boolean value) {
        if (JavaInterface.ready()) {
            foreground = value;
        }
    }

    public static cameraDevice[] getCameraList() {
        return JavaInterface.ready() ? CAMERAS.clone() : null;
    }

    public static synchronized void switchCamera(String name) {
        if (JavaInterface.ready()) {
            camera = name;
        }
    }

    /** Restarts the selected camera: the selection is kept. */
    public static void resetCamera() {
    }

    /** Follows the device's rotation: the selection is kept. */
    public static void UpdateCapturedOrientationAuto() {
    }

    // cloud account: the sign-in service is a plain stand-in that accepts any non-empty credentials

    public static synchronized CloudAccountProfile getCloudProfile() {
        return JavaInterface.ready() ? sCloud : null;
    }

    public static synchronized boolean cloudLoginByUserAndPassword(String user, String password, boolean remember) {
        if (!cloudLogin(user, password)) {
            return false;
        }
        sHistoryUsers.put(user, remember ? password : "");
        return true;
    }

    public static synchronized boolean cloudLoginByPincode(String pinCode) {
        return cloudLogin(pinCode, pinCode);
    }

    private static boolean cloudLogin(String user, String secret) {
        if (!JavaInterface.ready()) {
            return false;
        }
        if (user == null || user.isEmpty() || secret == null || secret.isEmpty()) {
            sCloud.m_strErrorMsg = "empty user name, password or pin code";
            return false;
        }
        sCloud.m_iState = CLOUD_LOGGED_IN;
        sCloud.m_strUserName = user;
        sCloud.m_strErrorMsg = "";
        setAccountState(1, SIP, STATE_REGED, true);
        return true;
    }

    public static synchronized void cloudCancelLogin() {
        if (JavaInterface.ready()) {
            sCloud.m_iState = 0;
            sCloud.m_strUserName = "";
            setAccountState(1, SIP, STATE_UNREGED, true);
        }
    }

    public static synchronized String[] cloudGetHistroyUserList() {
        return JavaInterface.ready() ? sHistoryUsers.keySet().toArray(new String[0]) : null;
    }

    public static synchronized void cloudDeleteUser(String user) {
        sHistoryUsers.remove(user);
    }

    public static synchronized String cloudGetPasswordByUser(String user) {
        return JavaInterface.ready() ? sHistoryUsers.getOrDefault(user, "") : null;
    }

    static synchronized boolean isCloudAvailable() {
        return sCloud.m_iState == CLOUD_LOGGED_IN && isOn(sConfig.get("system.ini/Cloud/enable"));
    }
}
