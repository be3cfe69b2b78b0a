// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/** A call's data; m_iCallState takes the values of CallSession's STATE_ constants. */
public class TalkData implements Cloneable {
    public int m_iCallID;
    public int m_iCallState;
    public int m_iProtocol;
    public String m_strRemoteUserName;
    public String m_strRemoteDisplayName;
    public boolean m_isTalking;
    public boolean m_isVideoTalking;
    public boolean m_isAudioTalking;
    public boolean m_isCallEncrypt;
    public boolean m_bMute;
    public boolean m_bHold;
    public boolean m_bDND;
    public boolean m_bShutdownByLocal;

    TalkData copy() {
        try {
            return (TalkData) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
