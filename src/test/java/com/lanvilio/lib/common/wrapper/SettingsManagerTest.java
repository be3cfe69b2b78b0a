/*
 * Checks that SettingsManager stores call, network, SIP, H.323 and cloud settings and reads them
 * back unchanged, and that it keeps passwords out of the Settings log tag. It also checks that the
 * reported local IP belongs to this machine and that the 3G flag follows the active network. A
 * second test records, in order, the events that SettingsManager's and CloudManager's account
 * listeners hear while a SIP account is toggled and the cloud account logs in and out twice each.
 * Both tests work on the instance from SettingsManager.getInstance.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsManagerTest extends AppTest {
    private final SettingsManager settings = SettingsManager.getInstance();

    /**
     * Builds a SIP profile with every field filled in, so that the read-back can catch any field
     * that is lost; only isEnabled differs between callers.
     */
    private static SipProfile sipProfile(boolean enabled) {
        SipProfile profile = new SipProfile();
        profile.isEnabled = enabled;
        profile.server = "sip.example";
        profile.port = 5060;
        profile.userName = "1201";
        profile.registerName = "auth1201";
        profile.password = "pw";
        profile.transPort = SipProfile.TRANSPORT_TCP;
        profile.dtmfType = SipProfile.DTMF_SIP_INFO;
        profile.dtmfInfoType = SipProfile.DTMF_INFO_DTMF;
        profile.srtpType = SipProfile.SRTP_LIMIT;
        profile.natTraversalType = SipProfile.NAT_STUN;
        profile.isStunEnabled = true;
        profile.stunServer = "stun.example";
        profile.stunPort = 3478;
        profile.isBFCPEnabled = true;
        return profile;
    }

    @Test
    public void settingsReadBackAsWritten() throws Exception {
        CallSetting cs = new CallSetting();
        cs.callType = CallSetting.TYPE_SIP;
        cs.uplinkBandwidth = CallSetting.BW_768;
        cs.downlinkBandwidth = CallSetting.BW_1024;
        cs.uplinkBandwidth3G = CallSetting.BW_256;
        cs.downlinkBandwidth3G = CallSetting.BW_384;
        cs.siteName = "Room 12";
        assertTrue(settings.setCallSetting(cs));
        CallSetting csBack = settings.getCallSetting();
        // Arrays.asList compares element by element with equals, so callType must read back as the
        // String "SIP" and each bandwidth constant as the boxed number it names, for example
        // BW_768 as 768.
        assertEquals(Arrays.asList("SIP", 768, 1024, 256, 384, "Room 12"), Arrays.asList(csBack.callType,
                csBack.uplinkBandwidth, csBack.downlinkBandwidth, csBack.uplinkBandwidth3G, csBack.downlinkBandwidth3G,
                csBack.siteName));

        NetworkSetting ns = new NetworkSetting();
        ns.mode = NetworkSetting.MANUAL;
        ns.manualNatAddress = "nat.example";
        ns.udpStartPort = 10000;
        ns.udpEndPort = 10100;
        ns.tcpStartPort = 20000;
        ns.tcpEndPort = 20100;
        assertTrue(settings.setNetworkSetting(ns));
        NetworkSetting nsBack = settings.getNetworkSetting();
        // MANUAL is expected to read back as the int 1.
        assertEquals(Arrays.asList(1, "nat.example", 10000, 10100, 20000, 20100), Arrays.asList(nsBack.mode,
                nsBack.manualNatAddress, nsBack.udpStartPort, nsBack.udpEndPort, nsBack.tcpStartPort, nsBack.tcpEndPort));

        assertTrue(settings.setSipProfile(0, sipProfile(true)));
        SipProfile sip = settings.getSipProfile(0);
        // The account is expected to be STATE_REGED right after the write, with no idle() in
        // between. The constants are compared with literals, so TRANSPORT_TCP must be 1,
        // DTMF_SIP_INFO, DTMF_INFO_DTMF and SRTP_LIMIT must be 2, and NAT_STUN must be 1.
        assertEquals(Arrays.asList(true, "sip.example", 5060, "1201", "auth1201", "pw", 1, 2, 2, 2, 1, true,
                "stun.example", 3478, true, AccountConstant.STATE_REGED), Arrays.asList(sip.isEnabled, sip.server,
                sip.port, sip.userName, sip.registerName, sip.password, sip.transPort, sip.dtmfType, sip.dtmfInfoType,
                sip.srtpType, sip.natTraversalType, sip.isStunEnabled, sip.stunServer, sip.stunPort, sip.isBFCPEnabled,
                sip.state));
        // The P2P account is expected to show the transport, DTMF, SRTP, NAT and BFCP values just
        // written for account 0, yet to stay disabled.
        SipProfile p2p = settings.getSipProfile(AccountConstant.ACCOUNT_ID_P2P);
        assertEquals(Arrays.asList(1, 2, 2, 2, 1, true, false), Arrays.asList(p2p.transPort, p2p.dtmfType,
                p2p.dtmfInfoType, p2p.srtpType, p2p.natTraversalType, p2p.isBFCPEnabled, p2p.isEnabled));

        H323Profile h323 = new H323Profile();
        h323.isEnabled = true;
        h323.h323Name = "Room 12";
        h323.extension = "1202";
        h323.gatekeeperVerify = true;
        h323.gatekeeperUsername = "gkuser";
        h323.gatekeeperPassword = "gkpw";
        h323.gatekeeperServer1 = "gk.example";
        h323.gatekeeperServer1Port = 1719;
        h323.isH460Active = true;
        h323.isH235EncryptEnabled = true;
        assertTrue(settings.setH323Profile(h323));
        H323Profile hBack = settings.getH323Profile();
        // As with SIP, the enabled H.323 profile is expected to read back as STATE_REGED at once.
        assertEquals(Arrays.asList(true, "Room 12", "1202", true, "gkuser", "gkpw", "gk.example", 1719, true, true,
                AccountConstant.STATE_REGED), Arrays.asList(hBack.isEnabled, hBack.h323Name, hBack.extension,
                hBack.gatekeeperVerify, hBack.gatekeeperUsername, hBack.gatekeeperPassword, hBack.gatekeeperServer1,
                hBack.gatekeeperServer1Port, hBack.isH460Active, hBack.isH235EncryptEnabled, hBack.state));
        // the passwords stay out of the log
        assertTrue(ShadowLog.getLogsForTag("Settings").stream()
                .noneMatch(l -> l.msg.contains("password-pw ") || l.msg.contains("password-gkpw ")));

        // Turning the cloud on or off must show both in getCloudEnable and in the isEnabled flag
        // of a freshly fetched CloudProfile.
        settings.setCloudEnable(true);
        assertTrue(settings.getCloudEnable());
        assertTrue(settings.getCloudProfile().isEnabled);
        settings.setCloudEnable(false);
        assertFalse(settings.getCloudProfile().isEnabled);
        assertTrue(settings.setCloudContactShowLastTime(1));
        assertEquals(1, settings.getCloudContactShowLastTime());
        settings.setPromptMobileTraffic(false);
        assertFalse(settings.shouldPromptMobileTraffic());

        // the local IP is one of this machine's own
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(settings.getLocalIp())));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // WiFi runs first, so the flag must be cleared before mobile sets it. Each pass replaces
        // the active NetworkInfo, and update3GNetworkState must then set isUsing3GNetwork true
        // only for mobile.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED));
            settings.update3GNetworkState();
            assertEquals(type == ConnectivityManager.TYPE_MOBILE, Settings.User.AdvanceCall.isUsing3GNetwork());
        }
    }

    @Test
    public void accountStateListeners() {
        CloudManager cloud = CloudManager.getInstance();
        // Logging out and running queued work before the listeners are registered keeps the events
        // of this logout out of the recorded lists.
        cloud.loginOut();
        idle();
        List<String> states = new ArrayList<>();
        // Each event is recorded as "account state protocol", so "3 2 2" reads as account 3, state
        // 2, protocol 2.
        SettingsManager.AccountStateListener accountLsnr = (account, state, protocol) ->
                states.add(account + " " + state + " " + protocol);
        List<Integer> cloudFlags = new ArrayList<>();
        CloudManager.CloudAccountRegisterListener cloudLsnr = cloudFlags::add;
        settings.registerAccountListener(accountLsnr);
        cloud.registerAccountListener(cloudLsnr);

        settings.setSipProfile(3, sipProfile(true));
        idle();
        settings.setSipProfile(3, sipProfile(false));
        idle();
        cloud.loginByAccount("mia", "pw", false);
        idle();
        cloud.loginByPinCode("1313");
        idle();
        cloud.loginOut();
        idle();
        cloud.loginOut();
        idle();
        // Trace: enabling and then disabling account 3 gives "3 2 2" then "3 0 2". Both cloud
        // logins report account 1 in state 2, and both logouts report state 5, so this listener
        // hears the repeats even when the state does not change.
        assertEquals(Arrays.asList("3 2 2", "3 0 2", "1 2 2", "1 2 2", "1 5 2", "1 5 2"), states);
        // The cloud listener, by contrast, hears only one FLAG_LOGIN_IN and one FLAG_LOGIN_OUT
        // across two logins and two logouts.
        assertEquals(Arrays.asList(CloudManager.CloudAccountRegisterListener.FLAG_LOGIN_IN,
                CloudManager.CloudAccountRegisterListener.FLAG_LOGIN_OUT), cloudFlags);
        settings.unregisterAccountListener(accountLsnr);
        cloud.unregisterAccountListener(cloudLsnr);
    }
}
