/*
 * Exercises the CallManager singleton against ylLogic. FarEnd plays the remote party, and
 * LogicInterface's static fields record what the manager asked of the engine. Because the manager
 * is shared, each test removes the listeners it adds and hangs up its calls, and AppTest's @After
 * covers a test that fails mid-call. Every engine-side action is followed by idle() before any
 * assertion, since callbacks arrive through the main looper.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ylLogic.FarEnd;
import ylLogic.LogicInterface;

public class CallManagerTest extends AppTest {
    /**
     * getInstance returns a shared manager, so listeners left registered would hear later tests'
     * calls.
     */
    private final CallManager calls = CallManager.getInstance();

    @Test
    public void outgoingCall() {
        Heard direct = new Heard();
        Heard posted = new Heard();
        calls.registerCallListener(direct);
        // One listener is called directly and one through a main-looper Handler; the assertion on
        // the next events checks that both hear the same sequence.
        calls.registerCallListener(posted, new Handler(Looper.getMainLooper()));
        int id = calls.call(CallParams.create().setNumber("2001"));
        // A positive id means the call was placed; the next test shows 0 for a refused call.
        assertTrue(id > 0);
        idle();
        // After one drain the unanswered call is already in ringback, with the dialled number as
        // the remote name.
        assertEquals(CallSession.STATE_RINGBACK, calls.getCurrentSession().state);
        assertEquals("2001", calls.getCurrentSession().remoteUserName);
        FarEnd.answer(id);
        idle();
        // The call talks video even though setVideoCall was never set.
        assertTrue(calls.getCurrentSession().isVideoTalking);
        hangUp(id);
        // A normal hang-up ends in finished with error code 0, and the manager reports no failure.
        assertEquals(Arrays.asList("connecting", "ringback", "established", "finished 0"), direct.events);
        assertEquals(direct.events, posted.events);
        // Set because the hang-up came from this side.
        assertTrue(posted.session.hangupByMe);
        // The session is cleared as soon as the finished event has been delivered.
        assertNull(calls.getCurrentSession());

        // redial by me, then a recall over H.323 and over SIP
        id = calls.call(CallParams.create().setNumber("2002").setRecall(true));
        idle();
        assertEquals("2002", calls.getCurrentSession().remoteUserName);
        hangUp(id);
        // A recall not made by me needs a protocol; callIsRefused… shows that without one, call
        // returns 0.
        id = calls.call(CallParams.create().setNumber("2003").setRecall(true).setMakeByMe(false)
                .setProtocol(CallParams.PROTOCOL_H323));
        idle();
        assertEquals(CallParams.PROTOCOL_H323, calls.getCurrentSession().protocol);
        hangUp(id);
        id = calls.call(CallParams.create().setNumber("2004").setRecall(true).setMakeByMe(false)
                .setProtocol(CallParams.PROTOCOL_SIP).setAccountId(0));
        idle();
        assertEquals(CallParams.PROTOCOL_SIP, calls.getCurrentSession().protocol);
        hangUp(id);
        // The last recall was hung up before anyone answered, so it is reported as failed with
        // REASON_CANCELED, not as finished.
        assertEquals("failed " + CallSession.REASON_CANCELED, direct.events.get(direct.events.size() - 1));
        calls.unregisterCallListener(direct);
        calls.unregisterCallListener(posted);

        // a listener that throws on the call's end does not leave the manager busy
        CallManager.CallListener throwing = new CallManager.CallAdapter() {
            @Override
            public void onCallFinished(CallSession callSession, int errorCode, int extraCode) {
                throw new IllegalStateException();
            }
        };
        calls.registerCallListener(throwing);
        // Any exception that escaped from hangUp would fail the test here, so the listener's throw
        // has to stay inside the manager.
        hangUp(establishedCall("2005", false));
        calls.unregisterCallListener(throwing);
        assertFalse(calls.isBusy());
    }

    @Test
    public void callIsRefusedWhileBusyForAnUnknownRecallProtocolAndWithoutParams() {
        // Null params are refused with id 0 rather than an exception.
        assertEquals(0, calls.call(null));
        assertEquals(0, calls.call(CallParams.create().setNumber("2010").setRecall(true).setMakeByMe(false)));
        int id = calls.call(CallParams.create().setNumber("2011"));
        // A second call while the first is in progress is refused with 0, and the first one stays
        // current.
        assertEquals(0, calls.call(CallParams.create().setNumber("2012")));
        hangUp(id);
    }

    @Test
    public void incomingCall() {
        CalllogManager logs = CalllogManager.getInstance();
        // Clears unread entries left by earlier tests, so the counts below start from zero.
        logs.markAsRead();
        Heard heard = new Heard();
        calls.registerCallListener(heard);
        int id = FarEnd.incomingCall("3001", "Carol", true);
        idle();
        // isIncoming is true while the call rings and before it is answered.
        assertTrue(calls.isIncoming());
        assertEquals("Carol", heard.session.remoteDisplayName);
        assertTrue(calls.answer(id));
        idle();
        // a call that comes while busy is refused by CallManager itself
        int waiting = FarEnd.incomingCall("3002", "Dave", false);
        idle();
        // The second call does not replace the answered one. The engine marks it finished, as
        // LogicInterface.getCallData shows.
        assertEquals(id, calls.getCurrentSession().getId());
        assertEquals(CallSession.STATE_FINISHED, LogicInterface.getCallData(waiting).m_iCallState);
        hangUp(id);
        id = FarEnd.incomingCall("3003", "Eve", false);
        idle();
        // refuse returns true, and listeners hear failed, not finished.
        assertTrue(calls.refuse(id));
        idle();
        // Only two "incoming" entries appear: the call refused while busy is never reported to
        // listeners.
        assertEquals(Arrays.asList("incoming", "established", "finished 0", "incoming", "failed 2"), heard.events);

        // a missed call raises the unread count
        FarEnd.hangUp(FarEnd.incomingCall("3004", "Fay", false));
        idle();
        assertTrue(logs.hasUnread());
        assertEquals(1, logs.getUnreadCount());
        logs.markAsRead();
        assertFalse(logs.hasUnread());
        FarEnd.hangUp(FarEnd.incomingCall("3005", "Fay", false));
        idle();
        // The count is 1, not 2, because markAsRead reset it: only misses since the last mark are
        // counted.
        assertEquals(1, logs.getUnreadCount());
        logs.markAsRead();
        calls.unregisterCallListener(heard);
    }

    @Test
    public void inCallControls() {
        int id = establishedCall("4001", true);
        // The engine's record of this call is kept so the test can check what the manager sent to
        // it.
        LogicInterface.Call engineCall = LogicInterface.calls.get(id);
        calls.mute();
        assertTrue(calls.getCurrentSession().isMute);
        calls.unMute();
        assertFalse(calls.getCurrentSession().isMute);
        calls.setLocalVideoEnabled(false);
        // Disabling local video shows up on the engine side as videoMuted true, the inverse flag.
        assertTrue(engineCall.videoMuted);
        calls.setLocalVideoEnabled(true);
        assertFalse(engineCall.videoMuted);
        // tones only grows, so its length is saved and only the part added afterwards is compared.
        int tones = LogicInterface.tones.length();
        calls.sendDTMF("12", false);
        calls.sendDTMF("#", true);
        // Only the first character of each string reaches the call: "12" sends "1" and "#" sends
        // "#", which gives "1#".
        assertEquals("1#", engineCall.dtmf.toString());
        // Only the call with true added a local tone, so the boolean decides whether a tone is
        // played.
        assertEquals("#", LogicInterface.tones.substring(tones));
        calls.setAudioMode(CallManager.AUDIO_MODE_HANDSET);
        assertEquals(CallManager.AUDIO_MODE_HANDSET, LogicInterface.audioMode);
        calls.setVolumn(150);
        // The volume is clamped to 0–100: 150 is stored as 100 in preferences under KEY_VOLUMN,
        // and -5 becomes 0, which is also passed to the engine.
        assertEquals(100, calls.getVolumn());
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("KEY_VOLUMN", 0));
        calls.setVolumn(-5);
        assertEquals(0, calls.getVolumn());
        assertEquals(0, LogicInterface.volumn);

        SurfaceView local = new SurfaceView(RuntimeEnvironment.getApplication());
        SurfaceView remote = new SurfaceView(RuntimeEnvironment.getApplication());
        SurfaceView share = new SurfaceView(RuntimeEnvironment.getApplication());
        calls.setLocalVideoView(local);
        calls.setRemoteVideoView(remote);
        calls.setScreenShareView(share);
        // Each view is handed to the engine under its TYPE_ key, and the same instances come back,
        // not copies.
        assertSame(local, LogicInterface.layouts.get(CallManager.TYPE_LOCAL));
        assertSame(remote, LogicInterface.layouts.get(CallManager.TYPE_REMOTE));
        assertSame(share, LogicInterface.layouts.get(CallManager.TYPE_SHARE));

        calls.setMainActivityForeground(true);
        calls.setCallActivityForeground(true);
        calls.setMainActivityForeground(false);
        // The engine stays in the foreground while either activity is: main false with call true
        // leaves it true, and only both false clears it.
        assertTrue(LogicInterface.foreground);
        calls.setCallActivityForeground(false);
        assertFalse(LogicInterface.foreground);

        calls.notifyNetworkChanged();
        idle();
        // The network change reaches SettingsManager only after the drain, which logs a line
        // starting "OnNetworkChanged ip:".
        assertTrue(ShadowLog.getLogsForTag("SettingsManager").stream().anyMatch(l -> l.msg.startsWith("OnNetworkChanged ip:")));
        calls.switchCamera(CallManager.CAMERA_FACING_BACK);
        calls.updateCameraOrientation();
        // The camera the engine uses is "back" after switching to the back camera and updating the
        // orientation.
        assertEquals("back", LogicInterface.camera);
        hangUp(id);
    }

    @Test
    public void controlsWithNoCallDoNothing() {
        assertNull(calls.getCurrentSession());
        int tones = LogicInterface.tones.length();
        calls.mute();
        calls.unMute();
        calls.setLocalVideoEnabled(false);
        calls.sendDTMF("5", true);
        // An unchanged tones length shows that even a DTMF with a local tone played nothing.
        assertEquals(tones, LogicInterface.tones.length());
    }

    @Test
    public void camera() {
        // The count comes from the engine; the toggles below assume two cameras.
        assertEquals(2, calls.getCameraCount());
        calls.switchCamera(CallManager.CAMERA_FACING_FRONT);
        assertEquals("front", LogicInterface.camera);
        // switchCamera() without an argument turns front into back.
        calls.switchCamera();
        assertEquals("back", LogicInterface.camera);
        calls.switchCamera();
        calls.resetCamera();
        assertEquals("front", LogicInterface.camera);

        // This state is delivered before the listener exists, so it is not in the list.
        FarEnd.cameraState(1);
        idle();
        List<Boolean> states = new ArrayList<>();
        CallManager.CameraStateListener lsnr = states::add;
        calls.registerCameraStateListener(lsnr);
        FarEnd.cameraState(0);
        // Two equal states produce one event, so listeners hear only changes.
        FarEnd.cameraState(0);
        idle();
        assertTrue(calls.isCameraAvailable());
        FarEnd.cameraState(2);
        idle();
        // State 0 was heard as true and 2 as false, each once.
        assertEquals(Arrays.asList(true, false), states);
        calls.unregisterCameraStateListener(lsnr);
    }

    @Test
    public void whatTheFarEndDoesDuringACall() {
        int id = establishedCall("6001", true);
        Heard heard = new Heard();
        calls.registerCallListener(heard);
        // a listener registered with a Handler hears hold and far mute on that Handler's thread
        HandlerThread thread = new HandlerThread("listener");
        thread.start();
        List<String> onThread = new ArrayList<>();
        CallManager.CallListener threadLsnr = new CallManager.CallAdapter() {
            @Override
            public void onHold(boolean hold) {
                onThread.add("hold " + Thread.currentThread().getName());
            }

            @Override
            public void onMuteByHim(boolean mute) {
                onThread.add("far mute " + Thread.currentThread().getName());
            }
        };
        calls.registerCallListener(threadLsnr, new Handler(thread.getLooper()));
        // Drained right away, so hasScreenShare can be checked while sharing is on.
        FarEnd.screenShare(id, true);
        idle();
        assertTrue(calls.hasScreenShare());
        FarEnd.screenShare(id, false);
        FarEnd.videoSize(id, CallManager.TYPE_REMOTE, 1.25);
        FarEnd.videoSize(id, CallManager.TYPE_REMOTE, 1.25);
        // The repeated 1.25 and the 0 ratio produce no further event, and getVideoRatio keeps
        // 1.25.
        FarEnd.videoSize(id, CallManager.TYPE_REMOTE, 0);
        FarEnd.hold(id, true);
        FarEnd.mute(id, true);
        idle();
        assertFalse(calls.hasScreenShare());
        assertEquals(1.25f, calls.getVideoRatio(CallManager.TYPE_REMOTE), 0.0001f);
        assertTrue(calls.isHoldByHim());
        assertTrue(calls.isMuteByHim());
        // A hold by the far end also sets the session's isHold.
        assertTrue(calls.getCurrentSession().isHold);
        FarEnd.displayName(id, "Grace");
        FarEnd.hold(id, false);
        FarEnd.mute(id, false);
        idle();
        // A changed display name reaches listeners only as "data" with the call id, and
        // getUpdateInfo returns the new name.
        assertEquals("Grace", calls.getUpdateInfo(id).name);
        assertEquals(Arrays.asList("share true", "share false", "size 2 1.25", "hold true", "far mute true",
                "data " + id, "hold false", "far mute false"), heard.events);
        calls.unregisterCallListener(heard);
        // Runs the HandlerThread's queued callbacks, so onThread is complete before it is read.
        shadowOf(thread.getLooper()).idle();
        calls.unregisterCallListener(threadLsnr);
        thread.quit();
        // All four events ran on the thread named "listener", not on the test thread.
        assertEquals(Arrays.asList("hold listener", "far mute listener", "hold listener", "far mute listener"),
                onThread);
        hangUp(id);
    }

    @Test
    public void callStatistics() throws InterruptedException {
        // A blocking queue with a timed poll lets the test wait for an update that may come from
        // another thread.
        BlockingQueue<CallStatistic> updates = new LinkedBlockingQueue<>();
        CallManager.CallStatisticUpdateListener lsnr = cs -> {
            // Null updates are skipped so that poll returns only real statistics.
            if (cs != null) {
                updates.add(cs);
            }
        };
        calls.registerCallStatisticListener(lsnr);
        int[] levels = new int[2];
        for (int i = 0; i < 2; i++) {
            boolean video = i == 0;
            int id = calls.call(CallParams.create().setNumber("700" + i).setVideoCall(video));
            idle();
            // Loss figures are set before the answer. clear() then drops any update queued
            // earlier, so the poll gets one from the established call.
            FarEnd.loss(id, 1, 1, 2, 2);
            updates.clear();
            FarEnd.answer(id);
            idle();
            CallStatistic cs = updates.poll(10, TimeUnit.SECONDS);
            assertNotNull(cs);
            assertEquals("700" + i, cs.number);
            assertEquals("2%", cs.videoLostPercentSend);
            // The listener gets the same object that getCachedCallStatistic returns.
            assertSame(cs, calls.getCachedCallStatistic());
            levels[i] = calls.getCachedSignalLevel();
            hangUp(id);
        }
        // 5 less half of the audio (and, in a video call, video) loss
        assertEquals(2, levels[0]);
        // The video call gives a lower level, 2, than the audio call, 4, from the same loss
        // figures.
        assertEquals(4, levels[1]);
        calls.unregisterCallStatisticListener(lsnr);
    }
}
