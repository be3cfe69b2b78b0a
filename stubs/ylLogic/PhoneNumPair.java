// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

public class PhoneNumPair {
    public String m_strNum;
    public int m_iType;
}
