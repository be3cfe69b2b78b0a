/*
 * Drives the example app through one JUnit method under Robolectric and prints what happens at
 * each step. Engine events are posted to the main looper, and that looper runs queued work only
 * when the test idles it. For this reason every action is followed by deliverEvents, which lets
 * the registered listeners print in order before the next step. The id that call returns ties the
 * placed call to FarEnd's answer and to the hang-up.
 */
package com.lanvilio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvilio.lib.common.wrapper.CallManager;
import com.lanvilio.lib.common.wrapper.CallParams;
import com.lanvilio.lib.common.wrapper.CallSession;
import com.lanvilio.lib.common.wrapper.Calllog;
import com.lanvilio.lib.common.wrapper.CalllogManager;
import com.lanvilio.lib.common.wrapper.Contact;
import com.lanvilio.lib.common.wrapper.ContactManager;
import com.lanvilio.lib.common.wrapper.NativeInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ylLogic.FarEnd;

/**
 * The example app, started by Robolectric as Android would start it (mvn -B -Pexample test): it waits for the
 * engine, adds a contact, calls it with video, has the far end answer, hangs up and prints what it heard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleCall {

    /**
     * Runs the tasks queued on Robolectric's main looper, so listeners hear the events posted
     * there only at this point.
     */
    private static void deliverEvents() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws InterruptedException {
        // A one-element array, so the anonymous listener can set it while the captured local stays
        // effectively final.
        final boolean[] ready = {false};
        NativeInit.registerListener(new NativeInit.NativeInitListener() {
            @Override
            public void onInitFinish() {
                ready[0] = true;
            }

            @Override
            public void onNativeError(int errorCode) {
                System.out.println("engine error " + errorCode);
            }
        });
        // Also counts an engine that is already initialised, so the wait does not rest on
        // onInitFinish alone.
        ready[0] |= NativeInit.isInited();
        while (!ready[0]) {
            // Sleeps 10 ms between drains so that an init callback posted to the main looper can
            // run and set the flag.
            Thread.sleep(10);
            deliverEvents();
        }
        System.out.println("engine ready");

        Contact alice = new Contact();
        alice.name = "Alice";
        alice.numbers.add(new Contact.NumberItem("5551001", 0));
        ContactManager.getInstance().add(alice);
        System.out.println("contact added: Alice 5551001");

        CallManager calls = CallManager.getInstance();
        // The adapter overrides only four callbacks; every other event is left to CallAdapter.
        calls.registerCallListener(new CallManager.CallAdapter() {
            @Override
            public void onConnecting(CallSession callSession) {
                System.out.println("heard: connecting to " + callSession.remoteUserName);
            }

            @Override
            public void onRingback(CallSession callSession) {
                System.out.println("heard: ringback");
            }

            @Override
            public void onCallEstablished(CallSession callSession) {
                System.out.println("heard: established, video " + callSession.isVideoTalking);
            }

            @Override
            public void onCallFinished(CallSession callSession, int errorCode, int extraCode) {
                System.out.println("heard: finished, hung up by me " + callSession.hangupByMe);
            }
        });
        // The returned id names this call in FarEnd.answer and hangUp; the tests show that 0 means
        // the call was refused.
        int id = calls.call(CallParams.create().setNumber("5551001").setVideoCall(true));
        // Drains after each step so that connecting and ringback, then established, then finished
        // are printed before the next action.
        deliverEvents();
        FarEnd.answer(id);
        deliverEvents();
        calls.hangUp(id);
        deliverEvents();

        for (Calllog log : CalllogManager.getInstance().getAll()) {
            // Only TYPE_OUTGOING is tested here, so every other log type, a missed call included,
            // prints as incoming.
            System.out.println("call log: " + log.getName() + " " + log.number
                    + (log.type == Calllog.TYPE_OUTGOING ? " outgoing" : " incoming")
                    + (log.isVideoTalk ? " video" : " audio") + ", " + log.duration + " s");
        }
    }
}
