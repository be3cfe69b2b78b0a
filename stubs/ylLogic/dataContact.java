// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

public class dataContact {
    public long m_nativeData;
    public int m_mskGroup;
    public String m_strDisplayName;
    public PhoneNumPair[] m_listNumber;
}
