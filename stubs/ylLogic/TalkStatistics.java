// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

public class TalkStatistics {
    public String m_strName;
    public String m_strNumber;
    public String m_strProtocol;
    public String m_strUserAgent;
    public String m_strTotalBandwidthRecv;
    public String m_strTotalBandwidthSend;
    public String m_strShareBandWidthRecv;
    public String m_strShareCodecRecv;
    public String m_strShareFrameRateRecv;
    public String m_strShareResolutionRecv;
    public String m_strAudioBandwidthRecv;
    public String m_strAudioBandwidthSend;
    public String m_strAudioCodecRecv;
    public String m_strAudioCodecSend;
    public String m_strAudioJitterRecv;
    public String m_strAudioJitterSend;
    public String m_strAudioLostPercentRecv;
    public String m_strAudioLostPercentSend;
    public String m_strAudioSampleRateRecv;
    public String m_strAudioSampleRateSend;
    public String m_strAudioTotalLostRecv;
    public String m_strAudioTotalLostSend;
    public String m_strVideoBandwidthRecv;
    public String m_strVideoBandwidthSend;
    public String m_strVideoCodecRecv;
    public String m_strVideoCodecSend;
    public String m_strVideoFrameRateRecv;
    public String m_strVideoFrameRateSend;
    public String m_strVideoJitterRecv;
    public String m_strVideoJitterSend;
    public String m_strVideoLostPercentRecv;
    public String m_strVideoLostPercentSend;
    public String m_strVideoResolutionRecv;
    public String m_strVideoResolutionSend;
    public String m_strVideoTotalLostRecv;
    public String m_strVideoTotalLostSend;
}
