// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/** The cloud account: m_iState as CloudProfile's (0 unknown, 2 logged in). */
public class CloudAccountProfile {
    public int m_iState;
    public String m_strUserName = "";
    public String m_strErrorMsg = "";
}
