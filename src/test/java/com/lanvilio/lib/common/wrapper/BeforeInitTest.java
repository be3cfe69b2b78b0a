/*
 * Checks that, before the engine is ready, the settings getters give null, "" or false,
 * setCallSetting reports failure, the contact and dialer searches give null, and dump does not
 * throw. The plain Application in @Config means the library's application subclass is not the one
 * started here.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs in a JVM of its own, where nothing starts the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeforeInitTest {

    @Test
    public void gettersAndSearchesBeforeTheEngineIsReady() {
        SettingsManager settings = SettingsManager.getInstance();
        assertNull(settings.getCallSetting());
        assertNull(settings.getNetworkSetting());
        assertNull(settings.getSipProfile(0));
        assertNull(settings.getH323Profile());
        assertNull(settings.getCloudProfile());
        // The local IP is an empty string rather than null before init.
        assertEquals("", settings.getLocalIp());
        assertFalse(settings.getCloudEnable());
        assertFalse(settings.setCallSetting(new CallSetting()));

        // Null rather than an empty list, so callers must check for null before iterating.
        assertNull(ContactManager.getInstance().search("", false));
        assertNull(ContactManager.getInstance().searchLocalContactByNumber("1"));
        assertNull(DialerSearchManager.getInstance().search(""));
        // There is no assertion: the test passes as long as dump does not throw with no data
        // loaded.
        ContactManager.getInstance().dump();
    }
}
