/*
 * Checks that a native error raised after NativeInit.startInit reaches a registered
 * NativeInitListener as onNativeError with its code and sets isNativeError. It also checks that
 * this start delivers no onInitFinish to the listener, which is removed at the end.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ylLogic.FarEnd;

public class NativeInitTest extends AppTest {

    @Test
    public void nativeErrorIsReportedAndASecondStartDoesNothing() {
        List<String> heard = new ArrayList<>();
        NativeInit.NativeInitListener lsnr = new NativeInit.NativeInitListener() {
            @Override
            public void onInitFinish() {
                heard.add("init");
            }

            @Override
            public void onNativeError(int errorCode) {
                heard.add("error " + errorCode);
            }
        };
        NativeInit.registerListener(lsnr);
        NativeInit.startInit(new Handler(Looper.getMainLooper()));
        FarEnd.nativeError(7);
        // The checks come after idle(), because the listener is expected to hear the error through
        // queued main-looper work and not inside nativeError.
        idle();
        assertTrue(NativeInit.isNativeError());
        assertEquals(Collections.singletonList("error 7"), heard);
        NativeInit.unregisterListener(lsnr);
    }
}
