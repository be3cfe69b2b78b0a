/*
 * Tests ContactManager's local contacts: add, search and lookup by number, the number-to-name
 * cache and its updates on edit and delete, sorting, and the refusal of unsaved contacts. It also
 * follows cloud contacts as cloud access and login change, and the dialer search across call logs,
 * local contacts and cloud contacts. Each test that turns cloud access on turns it off and logs
 * out again, because settings are shared.
 */
package com.lanvilio.lib.common.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ylLogic.FarEnd;

public class ContactManagerTest extends AppTest {
    private final ContactManager contacts = ContactManager.getInstance();

    @Test
    public void contacts() {
        // An unknown number gives an empty name, not null.
        assertEquals("", contacts.getCachedName("9001"));
        assertTrue(contacts.add(contact("Jack", "9001", "9002")));
        assertEquals("Jack", contacts.getCachedName("9001"));
        // "jACK" finds Jack, so the search ignores case.
        Contact saved = contacts.search("jACK", false).get(0);
        assertEquals(2, saved.numbers.size());
        // Both numbers belong to the same stored contact.
        assertEquals(saved.getId(), contacts.searchLocalContactByNumber("9002").getId());
        assertTrue(contacts.getAllLocaleContact().stream().anyMatch(c -> c.getId() == saved.getId()));

        saved.name = "Jacky";
        saved.numbers.remove(1);
        assertTrue(contacts.edit(saved));
        assertEquals("Jacky", ContactManager.toContact(saved.getId()).name);
        assertEquals("Jacky", contacts.getCachedName("9001"));
        // After the edit the cache holds the new name for 9001 and nothing for the removed 9002.
        assertEquals("", contacts.getCachedName("9002"));
        contacts.dump();
        assertTrue(ShadowLog.getLogsForTag("ContactManager").stream().anyMatch(l -> l.msg.contains("name:Jacky")));

        assertTrue(contacts.delete(saved));
        // Delete also clears the cache, the lookup by number and the name search.
        assertEquals("", contacts.getCachedName("9001"));
        assertNull(contacts.searchLocalContactByNumber("9001"));
        assertTrue(contacts.search("Jacky", false).isEmpty());

        // "#" first, then by pinyin; with the same first letter, Chinese names first
        Contact zhao = contact("Zhao");
        zhao.pinyin = "ZHAO";
        Contact lin = contact("Lin");
        lin.pinyin = "LIN";
        Contact li = contact("Li");
        li.pinyin = "LI";
        li.isChinese = true;
        Contact other = contact("123");
        // An empty pinyin gives the "#" index letter, so this contact sorts first.
        other.pinyin = "";
        List<Contact> sorted = new ArrayList<>(Arrays.asList(zhao, lin, li, other));
        sorted.sort(ContactManager.COMPARATOR);
        // Li comes before Lin because it is marked Chinese, and Zhao comes last under Z.
        assertEquals(Arrays.asList(other, li, lin, zhao), sorted);
    }

    @Test
    public void unsavedContactCannotBeEditedOrDeleted() {
        try {
            // The contact was never added, so its id was never set, and edit throws
            // IllegalArgumentException; fail() is reached only if it does not.
            contacts.edit(contact("Kim", "9010"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            contacts.delete(contact("Kim", "9010"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cloudContacts() {
        SettingsManager settings = SettingsManager.getInstance();
        CloudManager cloud = CloudManager.getInstance();
        // Cloud access starts off, so turning it on below is a real change and is heard as "enable
        // true".
        settings.setCloudEnable(false);
        idle();
        List<String> heard = new ArrayList<>();
        ContactManager.OnCloudPhoneBookChangeListener lsnr = new ContactManager.OnCloudPhoneBookChangeListenerAdapter() {
            @Override
            public void onCloudPhoneBookChange() {
                heard.add("changed");
            }

            @Override
            public void onCloudPhoneBookEnableChanged(boolean enable) {
                heard.add("enable " + enable);
            }
        };
        contacts.registerListener(lsnr);
        cloud.loginByAccount("kate", "pw", false);
        // A login alone is not enough; cloud contacts need cloud access turned on as well.
        assertFalse(cloud.cloudContactAvaliable());
        settings.setCloudEnable(true);
        assertTrue(cloud.cloudContactAvaliable());
        // A cloud contact arrives from the far end and is stored only after the drain, which also
        // raises "changed".
        FarEnd.cloudContact("Kate Cloud", "10001");
        idle();
        assertTrue(contacts.getAllCloudContact().stream().anyMatch(c -> c.numbers.get(0).number.equals("10001")));
        // "kate cl" matches across the space and ignores case, and the result is marked isCloud.
        List<Contact> found = contacts.search("kate cl", true);
        assertEquals(1, found.size());
        assertEquals("Kate Cloud", found.get(0).name);
        assertTrue(found.get(0).isCloud);

        settings.setCloudEnable(false);
        idle();
        assertFalse(cloud.cloudContactAvaliable());
        // Turning cloud access off empties the cloud contacts and raises "enable false", but no
        // "changed".
        assertTrue(contacts.getAllCloudContact().isEmpty());
        assertEquals(Arrays.asList("enable true", "changed", "enable false"), heard);
        contacts.unregisterListener(lsnr);
        cloud.loginOut();
        idle();
    }

    @Test
    public void dialerSearch() {
        contacts.add(contact("Leo", "11001"));
        hangUp(establishedCall("11001", false));
        CloudManager.getInstance().loginByAccount("leo", "pw", false);
        SettingsManager.getInstance().setCloudEnable(true);
        FarEnd.cloudContact("Leon Cloud", "11002");
        idle();

        // "1100" matches three entries: the call-log entry, then the local contact, then the cloud
        // contact.
        List<SearchResult> results = DialerSearchManager.getInstance().search("1100");
        assertEquals(3, results.size());
        assertEquals("11001", results.get(0).toCallLog().number);
        // Each SearchResult converts only to its own kind, so the call-log result gives no
        // Contact.
        assertNull(results.get(0).toContact());
        assertEquals("Leo", results.get(1).toContact().name);
        assertNull(results.get(1).toCallLog());
        assertEquals(SearchResult.TYPE_CLOUD_CONTACT, results.get(2).type);
        assertEquals("Leon Cloud", results.get(2).name);
        // An empty query returns no cloud contacts, even while cloud access is on.
        assertTrue(DialerSearchManager.getInstance().search("").stream()
                .noneMatch(r -> r.type == SearchResult.TYPE_CLOUD_CONTACT));

        SettingsManager.getInstance().setCloudEnable(false);
        CloudManager.getInstance().loginOut();
        idle();
    }
}
