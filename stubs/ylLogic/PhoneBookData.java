// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/** One search hit: m_eType 1 call log, 4 local contact, 512 cloud contact; m_nativeData its id. */
public class PhoneBookData {
    public int m_eType;
    public long m_nativeData;
    public String m_strUserName;
    public String m_strUserNumber;

    PhoneBookData(int type, long id, String name, String number) {
        m_eType = type;
        m_nativeData = id;
        m_strUserName = name;
        m_strUserNumber = number;
    }
}
