/*
 * Runs the one-time start of the native logic layer and passes its outcome on to registered
 * listeners. startInit claims the start once, installs mLsnr as the native init event listener,
 * then calls JavaInterface.Init with the application and the given Handler. Later, OnInitFinish
 * marks the layer ready, selects the front camera, pushes the network state and user agent prefix
 * into settings, then notifies listeners. OnNativeError records the failure and notifies them. The
 * flags and the listener list are guarded by the NativeInit.class lock.
 */
package com.lanvilio.lib.common.wrapper;

import android.os.Handler;

import com.lanvilio.lib.common.AbstractLanvilioApplication;
import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;
import com.lanvilio.lib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import ylLogic.JavaInterface;
import ylLogic.TalkListenerManager;
import ylLogic.TalkLogicEvent;

public class NativeInit {

    protected static final String TAG = NativeInit.class.getSimpleName();

    public static final String TAG_NATIVE_INIT = "native init time";

    private static boolean mInited = false;
    /**
     * Set on the first startInit call and never cleared, so later calls return at once, even after
     * a native error.
     */
    private static boolean mInitStarted = false;
    private static boolean mIsNativeError;

    private static List<NativeInitListener> mOuterLsnrs = new ArrayList<>();
    private static TalkLogicEvent.NativeInitEvent mLsnr = new TalkLogicEvent.NativeInitEvent() {

        @Override
        public void OnInitFinish() {
            try {
                DebugLog.i(TAG, "OnInitFinish");
                synchronized (NativeInit.class) {
                    mInited = true;
                }
                CallManager.getInstance().switchCamera(CallManager.CAMERA_FACING_FRONT);

                SettingsManager.getInstance().update3GNetworkState();
                SettingsManager.getInstance().setUserAgentPrefix(Utils.getUserAgentPrefix());

                // Listeners run while the class lock is held. An exception from any of them ends
                // the loop at the outer catch, so the listeners after it are not told. Registering
                // or unregistering from inside a callback changes the list while it is being
                // iterated.
                synchronized (NativeInit.class) {
                    for (NativeInitListener lsnr : mOuterLsnrs) {
                        lsnr.onInitFinish();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(TAG, "OnInitFinish exception:" + e.getLocalizedMessage());
            }
        }

        @Override
        public void OnNativeError(int iErrorCode) {
            try {
                DebugLog.i(TAG, "OnNativeError");
                synchronized (NativeInit.class) {
                    // mInited is left untouched here, so isInited stays false unless a finish
                    // event also arrives.
                    mIsNativeError = true;
                    for (NativeInitListener lsnr : mOuterLsnrs) {
                        lsnr.onNativeError(iErrorCode);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(TAG, "OnNativeError exception:" + e.getLocalizedMessage());
            }
        }
    };

    public synchronized static void startListen() {
        TalkListenerManager.setNativeInitEventListener(mLsnr);
    }

    public synchronized static boolean isInited() {
        return mInited;
    }

    public static void startInit(Handler hook) {
        synchronized (NativeInit.class) {
            if (mInitStarted) {
                return;
            } else {
                mInitStarted = true;
            }
        }
        DebugLog.i(TAG, "start native init");
        PerformanceTrack.startTrack(NativeInit.TAG_NATIVE_INIT);
        // mLsnr is installed before Init is called, so the finish or error callback finds a
        // receiver in place.
        NativeInit.startListen();
        CallManager.getInstance();

        JavaInterface.getInstance().Init(AbstractLanvilioApplication.getInstance(), hook);
        PerformanceTrack.endTrack(NativeInit.TAG_NATIVE_INIT);
    }

    public static interface NativeInitListener {
        void onInitFinish();

        void onNativeError(int errorCode);
    }

    public synchronized static void registerListener(NativeInitListener lsnr) {
        if (!mOuterLsnrs.contains(lsnr)) {
            mOuterLsnrs.add(lsnr);
        }
    }

    public synchronized static void unregisterListener(NativeInitListener lsnr) {
        mOuterLsnrs.remove(lsnr);
    }

    public synchronized static boolean isNativeError(){
        return mIsNativeError;
    }

}
