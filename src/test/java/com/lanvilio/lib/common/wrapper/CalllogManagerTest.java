/*
 * Checks, in one test, that a CalllogManager listener is told of changes and that entries are
 * listed newest first. It also checks that search filters by type bits and matches number or name,
 * and that the name follows the local contact after an edit. Calllog and CallParams must survive a
 * Parcel round trip, dump must log each entry, and delete must remove only the entry given.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import ylLogic.FarEnd;

public class CalllogManagerTest extends AppTest {

    @Test
    public void callLog() {
        CalllogManager logs = CalllogManager.getInstance();
        ContactManager contacts = ContactManager.getInstance();
        int[] changes = {0};
        // The counter is kept in an array because the lambda cannot change a captured local.
        CalllogManager.CalllogListener lsnr = () -> changes[0]++;
        logs.registerListener(lsnr);
        contacts.add(contact("Hank", "8001"));
        hangUp(establishedCall("8001", true));
        int id = FarEnd.incomingCall("8002", "Ivy", false);
        idle();
        CallManager.getInstance().refuse(id);
        idle();
        // Only a lower bound is checked, because one call may notify more than once.
        assertTrue(changes[0] >= 3);

        List<Calllog> all = logs.getAll();
        // Newest first: index 0 is the refused incoming call and index 1 is the earlier outgoing
        // one.
        Calllog incoming = all.get(0);
        Calllog outgoing = all.get(1);
        assertEquals("8002", incoming.number);
        assertEquals(Calllog.TYPE_INCOMING, incoming.type);
        assertEquals("Ivy", incoming.getName());
        assertEquals(Calllog.TYPE_OUTGOING, outgoing.type);
        assertTrue(outgoing.isVideoTalk);
        assertEquals(1, logs.search(Calllog.TYPE_OUTGOING, "8001").size());
        // The type argument is a bit mask; INCOMING|MISSCALL leaves out the outgoing 8001 entry.
        assertTrue(logs.search(Calllog.TYPE_INCOMING | Calllog.TYPE_MISSCALL, "8001").isEmpty());
        // "IVY" finds the entry named Ivy, so name matching ignores case.
        assertEquals(1, logs.search(Calllog.TYPE_INCOMING, "IVY").size());
        assertEquals("8001", CalllogManager.toCallLog(outgoing.getId()).number);

        // the local contact's name comes first, as it is now
        Contact hank = contacts.searchLocalContactByNumber("8001");
        hank.name = "Henry";
        contacts.edit(hank);
        assertEquals("Henry", outgoing.getName());

        Parcel parcel = Parcel.obtain();
        outgoing.writeToParcel(parcel, 0);
        CallParams params = CallParams.create("8003", CallParams.CALL_TYPE_CLOUD, CallParams.PROTOCOL_H323, true, 2,
                false, false, "gk.example");
        // Both objects are written into one parcel one after the other. Reading back in the same
        // order works because createFromParcel for Calllog stops where the CallParams data begins.
        params.writeToParcel(parcel, 0);
        // Rewinds to the start; without this the reads would begin at the end of the data.
        parcel.setDataPosition(0);
        Calllog log = Calllog.CREATOR.createFromParcel(parcel);
        assertEquals(outgoing.toString(), log.toString());
        assertEquals(outgoing.isVideoTalk, log.isVideoTalk);
        assertEquals(params.getLog(), CallParams.CREATOR.createFromParcel(parcel).getLog());
        parcel.recycle();

        logs.dump();
        // dump logs each entry's toString under the tag CalllogManager.
        assertTrue(ShadowLog.getLogsForTag("CalllogManager").stream().anyMatch(l -> l.msg.equals(outgoing.toString())));
        logs.delete(outgoing);
        assertTrue(logs.search(Calllog.TYPE_ALL, "8001").isEmpty());
        // Only the outgoing entry was removed; the incoming one is still there.
        assertFalse(logs.getAll().isEmpty());
        logs.unregisterListener(lsnr);
    }
}
