// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/** Keeps the listener of each kind that the library registers. */
public class TalkListenerManager {
    static TalkLogicEvent.NativeInitEvent nativeInit;
    static TalkLogicEvent.CallOutEvent callOut;
    static TalkLogicEvent.CallInEvent callIn;
    static TalkLogicEvent.CallEstablishEvent callEstablish;
    static TalkLogicEvent.CallFinishEvent callFinish;
    static TalkLogicEvent.ScreenShareEvent screenShare;
    static TalkLogicEvent.VideoSizeEvent videoSize;
    static TalkLogicEvent.CameraStateEvent cameraState;
    static TalkLogicEvent.RemoteHoldChangedEvent remoteHold;
    static TalkLogicEvent.FarMuteEvent farMute;
    static TalkLogicEvent.CallDataChangedEvent callDataChanged;
    static TalkLogicEvent.PhoneBookEvent phoneBook;
    static TalkLogicEvent.CloudPhoneBookEvent cloudPhoneBook;
    static TalkLogicEvent.AccountEvent account;
    static TalkLogicEvent.NetworkChangedEvent networkChanged;

    public static void setNativeInitEventListener(TalkLogicEvent.NativeInitEvent l) { nativeInit = l; }
    public static void setCallOutEventListener(TalkLogicEvent.CallOutEvent l) { callOut = l; }
    public static void setIncomingCallListener(TalkLogicEvent.CallInEvent l) { callIn = l; }
    public static void setCallEstablish(TalkLogicEvent.CallEstablishEvent l) { callEstablish = l; }
    public static void setCallFinish(TalkLogicEvent.CallFinishEvent l) { callFinish = l; }
    public static void setScreenShareEventListener(TalkLogicEvent.ScreenShareEvent l) { screenShare = l; }
    public static void setVideoSizeEventListener(TalkLogicEvent.VideoSizeEvent l) { videoSize = l; }
    public static void setCameraStateListener(TalkLogicEvent.CameraStateEvent l) { cameraState = l; }
    public static void setRemoteHoldChangeListener(TalkLogicEvent.RemoteHoldChangedEvent l) { remoteHold = l; }
    public static void setFarMuteListener(TalkLogicEvent.FarMuteEvent l) { farMute = l; }
    public static void setCallDataChangedListener(TalkLogicEvent.CallDataChangedEvent l) { callDataChanged = l; }
    public static void setPhoneBookEventListener(TalkLogicEvent.PhoneBookEvent l) { phoneBook = l; }
    public static void setCloudPhoneBookEventListener(TalkLogicEvent.CloudPhoneBookEvent l) { cloudPhoneBook = l; }
    public static void setAccountEventListener(TalkLogicEvent.AccountEvent l) { account = l; }
    public static void setNetworkChangeListener(TalkLogicEvent.NetworkChangedEvent l) { networkChanged = l; }
}
