// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/** A call log entry: m_iType 1 outgoing, 2 incoming, 4 missed; m_tickBorn in seconds. */
public class dataCallLog {
    public long m_nativeData;
    public int m_iType;
    public long m_tickBorn;
    public int m_nDuration;
    public String m_strNumber;
    public String m_strName;
    public int m_iStreamType;
    public int m_uProtocol;
    public boolean m_bCloudCallLog;
    public int m_nAccountId;
    public String m_strCloudName;
    public String m_strServer;
    public dataContact m_objContact;
}
