// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

/** A camera: m_iType 0 back, 1 front. */
public class cameraDevice {
    public int m_iType;
    public String m_strName;

    cameraDevice(int type, String name) {
        m_iType = type;
        m_strName = name;
    }
}
