/*
 * Presents the native contact store through one shared instance. It searches local and cloud
 * contacts and converts native dataContact and PhoneBookData records into sorted Contact objects.
 * It converts Contact objects back for add and edit, and passes their handle to delete. A
 * number-to-name cache serves getCachedName, and add, edit and delete clear it for every number
 * they touch. Construction registers the manager for native cloud phone-book events, which it
 * forwards to registered listeners. Searches return null until NativeInit reports the native layer
 * ready.
 */
package com.lanvilio.lib.common.wrapper;

import android.text.TextUtils;
import android.util.LruCache;

import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;
import com.lanvilio.lib.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ylLogic.PhoneBookData;
import ylLogic.PhoneNumPair;
import ylLogic.TalkListenerManager;
import ylLogic.TalkLogicEvent;
import ylLogic.dataContact;

public class ContactManager implements TalkLogicEvent.CloudPhoneBookEvent {
    private static final String TAG = ContactManager.class.getSimpleName();
    private static ContactManager sInstance;

    private List<OnCloudPhoneBookChangeListener> mLsnrs = new ArrayList<>();
    /**
     * Maps a phone number to its local contact name, holding at most 50 entries with
     * least-recently-used eviction. A number with no local contact is stored as an empty string.
     */
    private LruCache<String, String> mContactNameCache = new LruCache<>(50);

    public interface OnCloudPhoneBookChangeListener {
        void onCloudPhoneBookChange();

        void onCloudPhoneBookEnableChanged(boolean enable);
    }

    /**
     * Implements both callbacks as no-ops, so a listener can override only the one it needs.
     */
    public static class OnCloudPhoneBookChangeListenerAdapter implements OnCloudPhoneBookChangeListener {

        @Override
        public void onCloudPhoneBookChange() {
        }

        @Override
        public void onCloudPhoneBookEnableChanged(boolean enable) {

        }
    }

    private ContactManager() {
        TalkListenerManager.setCloudPhoneBookEventListener(this);
    }

    public static synchronized ContactManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContactManager();
        }
        return sInstance;
    }

    public synchronized void registerListener(OnCloudPhoneBookChangeListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterListener(OnCloudPhoneBookChangeListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    public List<Contact> getAllLocaleContact() {
        return search("", false);
    }

    public List<Contact> getAllCloudContact() {
        return search("", true);
    }

    /**
     * Removes the cached name of each of the contact's numbers, so the next getCachedName queries
     * the native store again instead of returning an old name.
     */
    private void refreshContactNameCache(Contact contact) {
        for (Contact.NumberItem number : contact.numbers) {
            mContactNameCache.remove(number.number);
        }
    }

    /**
     * On a miss this looks the number up in local contacts and caches the result, using an empty
     * string when nothing matches because LruCache cannot store null. Repeat lookups of unknown
     * numbers therefore skip the native search until the entry is evicted or cleared.
     */
    public String getCachedName(String number) {
        String name = mContactNameCache.get(number);
        if (name == null) {
            Contact contact = searchLocalContactByNumber(number);
            if (contact == null) {
                name = "";
            } else {
                name = contact.name;
            }
            DebugLog.i(TAG, "build cache " + number + " " + name);
            mContactNameCache.put(number, name);
        }

        return name;
    }

    public List<Contact> search(String searchKey, boolean isCloud) {
        // Returns null, not an empty list, before native init, so callers such as dump must check
        // for it.
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "search Native not inited!");
            return null;
        }

        PerformanceTrack.startTrack("search contact");
        DebugLog.i(TAG, "search " + searchKey);
        if (searchKey == null) {
            searchKey = "";
        }
        ArrayList<Contact> result = new ArrayList<>();
        PhoneBookData[] phoneBookDatas = null;
        if (isCloud) {
            phoneBookDatas = ylLogic.Contact.searchCloudContact(searchKey);
            if (phoneBookDatas != null) {
                for (int i = 0; i < phoneBookDatas.length; i++) {
                    PhoneBookData data = phoneBookDatas[i];
                    Contact contact = new Contact();
                    contact.isCloud = isCloud;
                    // Cloud entries get no native handle here. Instead, mId is the entry's 1-based
                    // position in the native array, so the third entry gets 3. Entries dropped by
                    // the type check still use up a position, which leaves gaps.
                    contact.mId = i + 1;
                    if (data.m_eType == SearchResult.TYPE_CLOUD_CONTACT) {
                        convertContact(data, contact);
                        result.add(contact);
                    }
                }
            }
        } else {
            phoneBookDatas = ylLogic.Contact.searchContact(searchKey);
            if (phoneBookDatas != null) {
                for (PhoneBookData data : phoneBookDatas) {
                    Contact contact = new Contact();
                    contact.isCloud = isCloud;
                    // Local results keep only contact-type entries. Each is re-read by handle as a
                    // dataContact, whose number list fills the Contact.
                    if (data.m_eType == SearchResult.TYPE_CONTACT) {
                        dataContact nativeContact = ylLogic.Contact.toContactData(data.m_nativeData);
                        if (nativeContact != null) {
                            convertContact(nativeContact, contact);
                            result.add(contact);
                        } else {
                            DebugLog.e(TAG, "nativeContact is null!");
                        }
                    }
                }
            }
        }
        // Both branches go through this sort, so every non-null result comes back in COMPARATOR
        // order.
        Collections.sort(result, COMPARATOR);
        PerformanceTrack.endTrackWithWarning("search contact");
        return result;
    }

    public Contact searchLocalContactByNumber(String searchKey) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "searchByNumber Native not inited!");
            return null;
        }

        PerformanceTrack.startTrack("searchByNumber");
        DebugLog.i(TAG, "search " + searchKey);
        if (searchKey == null) {
            searchKey = "";
        }
        Contact contact = null;
        // Returns null when the native lookup finds nothing, which makes getCachedName cache an
        // empty name for that number.
        dataContact nativeContact = ylLogic.Contact.searchContactByNumber(searchKey);
        if (nativeContact != null) {
            contact = new Contact();
            convertContact(nativeContact, contact);
        }
        PerformanceTrack.endTrackWithWarning("searchByNumber");
        return contact;
    }

    public boolean add(Contact contact) {
        DebugLog.i(TAG, "add " + contact.name);
        PerformanceTrack.startTrack("add contact");
        // Clears cached names for the new numbers, which may until now have been cached as empty.
        refreshContactNameCache(contact);
        dataContact nativeContact = new dataContact();
        convertContact(contact, nativeContact);
        boolean r = ylLogic.Contact.addContact(nativeContact);
        PerformanceTrack.endTrackWithWarning("add contact");
        return r;
    }

    public boolean delete(Contact contact) {
        // An mId of 0 is rejected with IllegalArgumentException before any cache or native work.
        if (contact.mId == 0) {
            throw new IllegalArgumentException("contact.mId == 0");
        }
        PerformanceTrack.startTrack("delete contact");
        refreshContactNameCache(contact);
        DebugLog.i(TAG, "delete " + contact.name);
        boolean r = ylLogic.Contact.deleteContact(contact.getId());
        PerformanceTrack.endTrackWithWarning("delete contact");
        return r;
    }

    public boolean edit(Contact contact) {
        if (contact.mId == 0) {
            throw new IllegalArgumentException("contact.mId == 0");
        }
        PerformanceTrack.startTrack("edit contact");
        // Reads the stored version first, so cache entries for numbers this edit removes are
        // dropped along with those for the new numbers.
        Contact oldContact = toContact(contact.mId);
        refreshContactNameCache(oldContact);
        refreshContactNameCache(contact);
        DebugLog.i(TAG, "edit " + contact);
        dataContact nativeContact = new dataContact();
        convertContact(contact, nativeContact);
        boolean r = ylLogic.Contact.updateContact(contact.getId(), nativeContact);
        PerformanceTrack.endTrackWithWarning("edit contact");
        return r;
    }

    private static void convertContact(dataContact from, Contact to) {
        to.mId = from.m_nativeData;
        to.group = from.m_mskGroup;
        to.name = from.m_strDisplayName;
        // Pinyin is uppercased for sorting. isChinese is true when the uppercased name differs
        // from that pinyin, meaning the conversion changed more than letter case.
        to.pinyin = PinYinUtils.getPingYin(from.m_strDisplayName).toUpperCase();
        to.isChinese = !to.name.toUpperCase().equals(to.pinyin);
        // numbers is replaced only when the native list exists; otherwise it keeps the Contact
        // default.
        if (from.m_listNumber != null) {
            to.numbers = new ArrayList<Contact.NumberItem>();
            convertPhoneNumberPair(from.m_listNumber, to.numbers);
        }
    }

    /**
     * For cloud search entries, the name falls back to the number when the user name is empty. The
     * single NumberItem takes the entry's m_eType as its type.
     */
    private static void convertContact(PhoneBookData from, Contact to) {
        if (TextUtils.isEmpty(from.m_strUserName)) {
            to.name = from.m_strUserNumber;
        } else {
            to.name = from.m_strUserName;
        }
        to.pinyin = PinYinUtils.getPingYin(to.name).toUpperCase();
        to.isChinese = !to.name.toUpperCase().equals(to.pinyin);
        if (!TextUtils.isEmpty(from.m_strUserNumber)) {
            to.numbers = new ArrayList<Contact.NumberItem>();
            to.numbers.add(new Contact.NumberItem(from.m_strUserNumber, from.m_eType));
        }
    }

    private static void convertContact(Contact from, dataContact to) {
        to.m_mskGroup = from.group;
        if (from.numbers != null) {
            // The array is sized first because convertPhoneNumberPair fills it by index and
            // allocates nothing.
            to.m_listNumber = new PhoneNumPair[from.numbers.size()];
            convertPhoneNumberPair(from.numbers, to.m_listNumber);
        }
        to.m_nativeData = from.getId();
        to.m_strDisplayName = from.name;
    }

    /**
     * Loads one contact by native handle, without going through search or the name cache.
     */
    public static Contact toContact(long id) {
        Contact contact = new Contact();
        dataContact nativeContact = ylLogic.Contact.toContactData(id);
        convertContact(nativeContact, contact);
        return contact;
    }

    private static void convertPhoneNumberPair(PhoneNumPair[] from, List<Contact.NumberItem> to) {
        for (PhoneNumPair pair : from) {
            Contact.NumberItem item = new Contact.NumberItem(pair.m_strNum, pair.m_iType);
            to.add(item);
        }
    }

    private static void convertPhoneNumberPair(List<Contact.NumberItem> from, PhoneNumPair[] to) {
        for (int i = 0; i < from.size(); i++) {
            Contact.NumberItem item = from.get(i);
            PhoneNumPair pair = new PhoneNumPair();
            pair.m_iType = item.type;
            pair.m_strNum = item.number;
            to[i] = pair;
        }
    }

    public void dump() {
        DebugLog.i(TAG, "dump contact list:");
        List<Contact> contacts = getAllLocaleContact();
        if (contacts == null) {
            return;
        }
        for (Contact contact : contacts) {
            DebugLog.i(TAG, contact.toString());
        }
    }

    @Override
    public void OnCloudPhoneBookChanged() {
        PerformanceTrack.startTrack("OnCloudPhoneBookChanged");
        notifyCloudPhoneBookChanged();
        PerformanceTrack.endTrackWithWarning("OnCloudPhoneBookChanged");
    }

    private void notifyCloudPhoneBookChanged() {
        for (OnCloudPhoneBookChangeListener lsnr : mLsnrs) {
            lsnr.onCloudPhoneBookChange();
        }
    }

    @Override
    public void OnCloudPhoneBookEnableChanged(boolean enable) {
        for (OnCloudPhoneBookChangeListener lsnr : mLsnrs) {
            lsnr.onCloudPhoneBookEnableChanged(enable);
        }
    }

    /**
     * Orders contacts for display. Entries whose first letter is # come before all others and sort
     * by pinyin among themselves. When two entries share any other first letter, a Chinese name
     * comes before a non-Chinese one regardless of pinyin; everything else is plain pinyin order.
     * Example: for first letters #, A and A, the # entry comes first, then the Chinese A entry,
     * then the other A entry.
     */
    public static final Comparator<Contact> COMPARATOR = new Comparator<Contact>() {
        @Override
        public int compare(Contact o1, Contact o2) {
            String first1 = o1.getFirstLetter();
            String first2 = o2.getFirstLetter();
            if (first1.equals("#") || first2.equals("#")) {
                if (first1.equals("#") && first2.equals("#")) {
                    return o1.pinyin.compareTo(o2.pinyin);
                } else if (first1.equals("#")) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (first1.equals(first2) && o1.isChinese
                    && !o2.isChinese) {
                return -1;
            } else if (first1.equals(first2) && !o1.isChinese
                    && o2.isChinese) {
                return 1;
            } else {
                return o1.pinyin.compareTo(o2.pinyin);
            }
        }
    };
}
