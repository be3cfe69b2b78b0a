/*
 * Sets up process-wide state when the app starts. It publishes the instance through a static field
 * and wipes the external "lanvilio" folder once, remembering that in default shared preferences.
 * It then recreates the folder and hands it to BuildConfig.init to load the debug flag. Last, it
 * starts native initialization on a background AsyncTask with a Handler made on the main thread.
 */
package com.lanvilio.lib.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lanvilio.lib.common.wrapper.NativeInit;
import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;
import com.lanvilio.lib.utils.Utils;

import java.io.File;

public abstract class AbstractLanvilioApplication extends Application {
    public static final String TAG = AbstractLanvilioApplication.class.getSimpleName();


    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static AbstractLanvilioApplication mContext;

    /**
     * Built in onCreate, which runs on the main thread, so it posts to the main looper even though
     * NativeInit receives it from the background task.
     */
    private Handler mHandler;

    private static final String KEY_SDCARD_IS_CLEARED = "KEY_SDCARD_IS_CLEARED";
    public static final String TAG_APPLICATION_CRETAE = "Application create";


    @Override
    public void onCreate() {
        super.onCreate();
        PerformanceTrack.startTrack(TAG_APPLICATION_CRETAE);
        DebugLog.i(TAG, "onCreate");


        mContext = this;
        mHandler = new Handler();

        final File parentFile = new File(Environment.getExternalStorageDirectory() + "/lanvilio");
        // The wipe runs before mkdir and BuildConfig.init, so a fresh debug.properties is written
        // afterwards; the flag saved next makes later launches skip the delete.
        if (!isSdcardDirCleared()) {
            Utils.delete(parentFile);
            setSdcardDirCleared();
        }
        if (!parentFile.exists() || !parentFile.isDirectory()) {
            // mkdir creates only the last path element; a failure is just logged and
            // BuildConfig.init still runs.
            if (!parentFile.mkdir()) {
                DebugLog.e(TAG, "mkdir lanvilio failed!!");
            }
        }
        BuildConfig.init(parentFile);

        // Native init runs off the main thread, so the endTrack below times only the synchronous
        // setup.
        new AsynInitTask().execute();
        PerformanceTrack.endTrack(TAG_APPLICATION_CRETAE);
    }

    private void setSdcardDirCleared() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so the flag is stored before onCreate goes on.
        defaultSharedPreferences.edit().putBoolean(KEY_SDCARD_IS_CLEARED, true).commit();
    }

    private boolean isSdcardDirCleared() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the key's presence counts, not its boolean value.
        return defaultSharedPreferences.contains(KEY_SDCARD_IS_CLEARED);
    }

    public static AbstractLanvilioApplication getInstance() {
        return mContext;
    }


    private class AsynInitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            DebugLog.i(TAG, "start AsynInitTask");

            NativeInit.startInit(mHandler);

            return null;
        }
    }


}
