/*
 * Starts Robolectric with an application that registers a NativeInit listener ahead of
 * AbstractLanvilioApplication.onCreate, then checks the start. The engine must be initialised
 * once, the front camera selected, the user agent prefixes and the 3G flag written to config, and
 * debug.properties with DEBUG=false present in a lanvilio folder on external storage. Further
 * onCreate calls check two things: that DEBUG=true in that file sets BuildConfig.DEBUG while
 * existing files stay, and that once the default preferences are cleared the next start empties
 * the folder.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.lanvilio.lib.common.AbstractLanvilioApplication;
import com.lanvilio.lib.common.BuildConfig;
import com.lanvilio.lib.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Properties;

import ylLogic.LogicInterface;

/** Runs in a JVM of its own: the start of a fresh process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.ListeningApplication.class)
public class StartTest {

    /** An app that listens for the engine from its own start. */
    public static class ListeningApplication extends AbstractLanvilioApplication {
        /**
         * Counts the onInitFinish calls heard in this process; the test expects exactly one after
         * the first start.
         */
        static int inits;

        @Override
        public void onCreate() {
            // The listener is registered before super.onCreate, so it is in place before the start
            // brings up the engine.
            NativeInit.registerListener(new NativeInit.NativeInitListener() {
                @Override
                public void onInitFinish() {
                    inits++;
                }

                @Override
                public void onNativeError(int errorCode) {
                }
            });
            super.onCreate();
        }
    }

    @Test
    public void startMakesTheFolderAndInitialisesTheEngine() throws Exception {
        AppTest.waitForInit();
        assertTrue(NativeInit.isInited());
        assertEquals(1, ListeningApplication.inits);
        assertEquals("front", LogicInterface.camera);
        assertEquals(Utils.getUserAgentPrefix(), LogicInterface.getConfig("default.ini", "sip", 0, "user_agent_prefix"));
        assertEquals(Utils.getUserAgentPrefix(), LogicInterface.getConfig("default.ini", "h323", 0, "user_agent_prefix"));
        assertEquals("1", LogicInterface.getConfig("user.ini", "AdvanceCall", 1, "isUsing3G"));

        File dir = new File(Environment.getExternalStorageDirectory(), "lanvilio");
        File debug = new File(dir, "debug.properties");
        assertEquals("false", BuildConfig.loadConfig(debug.getPath()).getProperty("DEBUG"));

        // a later start keeps the folder, and DEBUG=true turns the flag on
        Properties properties = new Properties();
        properties.put("DEBUG", "true");
        BuildConfig.saveConfig(debug.getPath(), properties);
        File kept = new File(dir, "kept");
        assertTrue(kept.createNewFile());
        AbstractLanvilioApplication app = (AbstractLanvilioApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertTrue(BuildConfig.DEBUG);
        assertTrue(kept.exists());

        // the very first start of an install empties it
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // With the default preferences cleared, this onCreate counts as the first start of an
        // install: the extra file must go, while debug.properties must be written again.
        app.onCreate();
        assertFalse(kept.exists());
        assertTrue(debug.isFile());
    }
}
