/*
 * Checks account and pin-code login through CloudManager, the remembered-user history and its
 * saved passwords, and logout, all as seen through SettingsManager's cloud profile state. It also
 * checks that empty credentials fail without any change to the history.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class CloudManagerTest extends AppTest {
    private final CloudManager cloud = CloudManager.getInstance();

    private List<String> history() {
        // The history comes back as an array; a List allows contains and containsAll.
        return Arrays.asList(cloud.getHistroyUserList());
    }

    @Test
    public void cloudAccount() {
        assertTrue(cloud.loginByAccount("nora", "secret", true));
        CloudProfile profile = SettingsManager.getInstance().getCloudProfile();
        assertEquals(CloudProfile.CloudLoged, profile.state);
        assertEquals("nora", profile.userName);
        // Logging in again as a different user adds a second name to the history rather than
        // replacing the first.
        assertTrue(cloud.loginByAccount("olga", "hidden", false));
        assertTrue(history().containsAll(Arrays.asList("nora", "olga")));
        assertEquals("secret", cloud.getPwdByUserName("nora"));
        // The third login argument decides whether the password is kept: nora was saved with true,
        // while olga with false gives "".
        assertEquals("", cloud.getPwdByUserName("olga"));
        // An empty user name gives "" rather than null.
        assertEquals("", cloud.getPwdByUserName(""));
        cloud.delHistoryUser("olga");
        assertFalse(history().contains("olga"));

        cloud.cancelLogin();
        // cancelLogin puts the state back to CloudLogUnknow.
        assertEquals(CloudProfile.CloudLogUnknow, SettingsManager.getInstance().getCloudProfile().state);
        assertTrue(cloud.loginByPinCode("140014"));
        assertEquals(CloudProfile.CloudLoged, SettingsManager.getInstance().getCloudProfile().state);
        assertTrue(cloud.loginOut());
        assertEquals(CloudProfile.CloudLogUnknow, SettingsManager.getInstance().getCloudProfile().state);
        // Delivers the events queued by logout here, so they do not reach the next test's
        // listeners.
        idle();
    }

    @Test
    public void emptyCredentialsAreRefused() {
        assertFalse(cloud.loginByAccount("", "pw", true));
        assertFalse(cloud.loginByAccount("pia", "", true));
        assertFalse(cloud.loginByPinCode(""));
        // A failed login leaves no history entry.
        assertFalse(history().contains("pia"));
        // errorMsg is filled after a failed login, so callers can show the reason.
        assertFalse(SettingsManager.getInstance().getCloudProfile().errorMsg.isEmpty());
    }
}
