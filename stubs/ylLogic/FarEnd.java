// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/**
 * Plays the far end, the network and the devices for the example and the tests; the library never calls it.
 * Each method updates the stand-in's state, then posts the event that the engine would.
 */
public class FarEnd {

    /** A call comes in; returns its id (0 before the engine is ready). */
    public static int incomingCall(String number, String name, boolean video) {
        synchronized (LogicInterface.class) {
            if (!JavaInterface.ready()) {
                return 0;
            }
            LogicInterface.Call call = LogicInterface.newCall(number, name, video, LogicInterface.settingProtocol(), true);
            call.data.m_iCallState = LogicInterface.RINGING;
            TalkData data = call.data.copy();
            JavaInterface.post(TalkListenerManager.callIn, l -> l.OnIncomingCall(data));
            return call.data.m_iCallID;
        }
    }

    public static boolean answer(int callId) {
        return LogicInterface.establish(callId, false);
    }

    public static boolean refuse(int callId) {
        return LogicInterface.end(callId, false, true);
    }

    public static boolean hangUp(int callId) {
        return LogicInterface.end(callId, false, false);
    }

    public static void hold(int callId, boolean hold) {
        synchronized (LogicInterface.class) {
            LogicInterface.calls.get(callId).data.m_bHold = hold;
            TalkData data = LogicInterface.getCallData(callId);
            JavaInterface.post(TalkListenerManager.remoteHold, l -> l.OnRemoteHoldChanged(data));
        }
    }

    /** In this event m_bMute is the far end's own mute. */
    public static void mute(int callId, boolean mute) {
        TalkData data = LogicInterface.getCallData(callId);
        data.m_bMute = mute;
        JavaInterface.post(TalkListenerManager.farMute, l -> l.OnFarMuteChanged(data));
    }

    public static void screenShare(int callId, boolean start) {
        JavaInterface.post(TalkListenerManager.screenShare,
                l -> { if (start) l.OnScreenShareReceived(callId); else l.OnScreenShareStop(callId); });
    }

    public static void videoSize(int callId, int videoType, double ratio) {
        JavaInterface.post(TalkListenerManager.videoSize, l -> l.OnVideoSizeChanged(callId, videoType, ratio));
    }

    public static void displayName(int callId, String name) {
        synchronized (LogicInterface.class) {
            LogicInterface.calls.get(callId).data.m_strRemoteDisplayName = name;
        }
        JavaInterface.post(TalkListenerManager.callDataChanged, l -> l.OnCallDataChanged(callId));
    }

    /** The loss percentages that the call's statistics report. */
    public static void loss(int callId, int audioRecv, int audioSend, int videoRecv, int videoSend) {
        synchronized (LogicInterface.class) {
            LogicInterface.calls.get(callId).loss =
                    new String[]{audioRecv + "%", audioSend + "%", videoRecv + "%", videoSend + "%"};
        }
    }

    /** The camera's state: 0 available. */
    public static void cameraState(int state) {
        LogicInterface.cameraState = state;
        JavaInterface.post(TalkListenerManager.cameraState, l -> l.OnCameraStateChanged(state));
    }

    public static void nativeError(int errorCode) {
        JavaInterface.post(TalkListenerManager.nativeInit, l -> l.OnNativeError(errorCode));
    }

    /** An entry appears in the cloud directory. */
    public static void cloudContact(String name, String number) {
        synchronized (Contact.class) {
            Contact.cloudDirectory.add(new PhoneBookData(512, Contact.cloudDirectory.size() + 1, name, number));
        }
        JavaInterface.post(TalkListenerManager.cloudPhoneBook, TalkLogicEvent.CloudPhoneBookEvent::OnCloudPhoneBookChanged);
    }
}
