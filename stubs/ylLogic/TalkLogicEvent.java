// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/** The engine's events; each is posted on the Handler given to JavaInterface.Init. */
public class TalkLogicEvent {
    public interface NativeInitEvent { void OnInitFinish(); void OnNativeError(int iErrorCode); }
    public interface CallOutEvent { void OnConnecting(TalkData data); void OnRingBack(TalkData data); }
    public interface CallInEvent { void OnIncomingCall(TalkData data); void OnAutoAnswerCall(TalkData data); void OnMissCall(int count); }
    public interface CallEstablishEvent { void OnCallEstablish(TalkData data); }
    public interface CallFinishEvent {
        void OnCallFinish(int callId, int errorCode, int extraCode);
        void OnCallFailed(int callId, int errorCode, int extraCode);
    }
    public interface ScreenShareEvent { void OnScreenShareReceived(int id); void OnScreenShareStop(int id); }
    public interface VideoSizeEvent { void OnVideoSizeChanged(int callId, int videoType, double ratio); }
    public interface CameraStateEvent { void OnCameraStateChanged(int state); }
    public interface RemoteHoldChangedEvent { void OnRemoteHoldChanged(TalkData data); }
    public interface FarMuteEvent { void OnFarMuteChanged(TalkData data); }
    public interface CallDataChangedEvent { void OnCallDataChanged(int callId); }
    public interface PhoneBookEvent { void OnPhoneBookChanged(); }
    public interface CloudPhoneBookEvent { void OnCloudPhoneBookChanged(); void OnCloudPhoneBookEnableChanged(boolean enable); }
    public interface AccountEvent { void OnAccountStateChaned(int account, int state, int protocol); }
    public interface NetworkChangedEvent { void OnNetworkChanged(); }
}
