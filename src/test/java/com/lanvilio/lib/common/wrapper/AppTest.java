/*
 * Base for the wrapper tests. Before each test it waits for the engine, and after each it hangs up
 * any call still current, because the managers are shared singletons. The static helpers drive
 * CallManager and FarEnd and idle the main looper after each step, so listener callbacks have run
 * before a test asserts. Heard turns callbacks into strings that tests compare with an expected
 * list.
 */
package com.lanvilio.lib.common.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ylLogic.FarEnd;

/** Robolectric starts the app; each test begins once the engine is ready through NativeInit. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void waitForEngine() throws InterruptedException {
        waitForInit();
    }

    /** A test that failed mid-call leaves no call behind for the next. */
    @After
    public void hangUpCallLeftInProgress() {
        // The current session is null once a call has finished, so this hangs up only a call that
        // a failed test left running.
        CallSession session = CallManager.getInstance().getCurrentSession();
        if (session != null) {
            hangUp(session.getId());
        }
    }

    static void waitForInit() throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 s, and idles each time so the init callback
        // can run. It returns without failing if the engine never becomes ready, and later
        // assertions then fail instead.
        for (int i = 0; i < 1000 && !NativeInit.isInited(); i++) {
            Thread.sleep(10);
            idle();
        }
        // A final drain delivers events that are already queued, including when the engine was
        // initialised before the loop began.
        idle();
    }

    /** Delivers the events that the engine posted on the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places a call through CallManager and has the far end answer it. */
    static int establishedCall(String number, boolean video) {
        int id = CallManager.getInstance().call(CallParams.create().setNumber(number).setVideoCall(video));
        // The first idle lets connecting and ringback arrive before FarEnd answers; the second
        // delivers established before the id is returned.
        idle();
        FarEnd.answer(id);
        idle();
        return id;
    }

    static void hangUp(int id) {
        CallManager.getInstance().hangUp(id);
        // Idles so that finished, or failed for an unanswered call, reaches listeners before the
        // caller asserts.
        idle();
    }

    static Contact contact(String name, String... numbers) {
        Contact contact = new Contact();
        contact.name = name;
        for (String number : numbers) {
            // Every number gets the same type, 0.
            contact.numbers.add(new Contact.NumberItem(number, 0));
        }
        return contact;
    }

    /** Hears a CallListener's events, in order. */
    static class Heard extends CallManager.CallAdapter {
        /**
         * Filled in the order callbacks arrive; tests compare it as a whole with an expected list.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The session from the latest session-bearing callback, which lets a test read fields such
         * as hangupByMe after finished.
         */
        CallSession session;

        private void add(String event, CallSession callSession) {
            events.add(event);
            session = callSession;
        }

        @Override
        public void onIncomingCall(CallSession callSession) {
            add("incoming", callSession);
        }

        @Override
        public void onConnecting(CallSession callSession) {
            add("connecting", callSession);
        }

        @Override
        public void onRingback(CallSession callSession) {
            add("ringback", callSession);
        }

        @Override
        public void onCallEstablished(CallSession callSession) {
            add("established", callSession);
        }

        @Override
        public void onCallFailed(CallSession callSession, int errorCode, int extraCode) {
            // The error code becomes part of the text; for example, a refused incoming call is
            // recorded as "failed 2" in CallManagerTest.
            add("failed " + errorCode, callSession);
        }

        @Override
        public void onCallFinished(CallSession callSession, int errorCode, int extraCode) {
            add("finished " + errorCode, callSession);
        }

        @Override
        public void onScreenShare(boolean isSharing) {
            // Callbacks without a session record only their text and leave session as it was.
            events.add("share " + isSharing);
        }

        @Override
        public void onHold(boolean hold) {
            events.add("hold " + hold);
        }

        @Override
        public void onMuteByHim(boolean mute) {
            events.add("far mute " + mute);
        }

        @Override
        public void onVideoSizeChanged(int type, double ratio) {
            // The double is concatenated as is, so TYPE_REMOTE with 1.25 gives "size 2 1.25" in
            // CallManagerTest.
            events.add("size " + type + " " + ratio);
        }

        @Override
        public void onCallDataChanged(int callId) {
            events.add("data " + callId);
        }
    }
}
