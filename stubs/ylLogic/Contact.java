// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** The engine's phone book, call log and cloud directory; each change posts OnPhoneBookChanged. */
public class Contact {
    private static final Map<Long, dataContact> sContacts = new LinkedHashMap<>();
    private static long sLastContactId;
    private static final LinkedList<dataCallLog> sCallLogs = new LinkedList<>();
    private static long sLastCallLogId;
    private static int sMissCallCount;
    static final List<PhoneBookData> cloudDirectory = new ArrayList<>();

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key.toLowerCase());
    }

    private static PhoneNumPair[] numbers(dataContact contact) {
        return contact.m_listNumber == null ? new PhoneNumPair[0] : contact.m_listNumber;
    }

    private static void changed() {
        JavaInterface.post(TalkListenerManager.phoneBook, TalkLogicEvent.PhoneBookEvent::OnPhoneBookChanged);
    }

    // phone book: contacts are kept with ids from 1

    public static synchronized boolean addContact(dataContact contact) {
        if (!JavaInterface.ready()) {
            return false;
        }
        contact.m_nativeData = ++sLastContactId;
        sContacts.put(contact.m_nativeData, contact);
        changed();
        return true;
    }

    public static synchronized boolean updateContact(long id, dataContact contact) {
        if (!sContacts.containsKey(id)) {
            return false;
        }
        contact.m_nativeData = id;
        sContacts.put(id, contact);
        changed();
        return true;
    }

    public static synchronized boolean deleteContact(long id) {
        if (sContacts.remove(id) == null) {
            return false;
        }
        changed();
        return true;
    }

    public static synchronized dataContact toContactData(long id) {
        return sContacts.get(id);
    }

    /** One entry per contact whose name or a number contains the key. */
    public static synchronized PhoneBookData[] searchContact(String key) {
        List<PhoneBookData> result = new ArrayList<>();
        for (dataContact contact : sContacts.values()) {
            boolean match = contains(contact.m_strDisplayName, key);
            for (PhoneNumPair pair : numbers(contact)) {
                match |= contains(pair.m_strNum, key);
            }
            if (match) {
                String number = numbers(contact).length > 0 ? numbers(contact)[0].m_strNum : "";
                result.add(new PhoneBookData(4, contact.m_nativeData, contact.m_strDisplayName, number));
            }
        }
        return result.toArray(new PhoneBookData[0]);
    }

    /** The dialer's list: one entry per number whose contact's name or the number itself contains the key. */
    public static synchronized PhoneBookData[] searchContactList(String key) {
        List<PhoneBookData> result = new ArrayList<>();
        for (dataContact contact : sContacts.values()) {
            for (PhoneNumPair pair : numbers(contact)) {
                if (contains(contact.m_strDisplayName, key) || contains(pair.m_strNum, key)) {
                    result.add(new PhoneBookData(4, contact.m_nativeData, contact.m_strDisplayName, pair.m_strNum));
                }
            }
        }
        return result.toArray(new PhoneBookData[0]);
    }

    public static synchronized dataContact searchContactByNumber(String number) {
        for (dataContact contact : sContacts.values()) {
            for (PhoneNumPair pair : numbers(contact)) {
                if (pair.m_strNum != null && pair.m_strNum.equals(number)) {
                    return contact;
                }
            }
        }
        return null;
    }

    // call log, newest first; type 1 outgoing, 2 incoming, 4 missed

    static synchronized void log(LogicInterface.Call call, int type, int duration) {
        dataCallLog log = new dataCallLog();
        log.m_nativeData = ++sLastCallLogId;
        log.m_iType = type;
        log.m_tickBorn = call.born / 1000;
        log.m_nDuration = duration;
        log.m_strNumber = call.data.m_strRemoteUserName;
        log.m_strName = call.data.m_strRemoteDisplayName;
        log.m_iStreamType = call.video ? 2 : 1;
        log.m_uProtocol = call.data.m_iProtocol;
        log.m_bCloudCallLog = call.cloud;
        log.m_nAccountId = call.accountId;
        log.m_strServer = call.server;
        log.m_strCloudName = "";
        for (PhoneBookData entry : cloudDirectory) {
            if (call.cloud && entry.m_strUserNumber.equals(log.m_strNumber)) {
                log.m_strCloudName = entry.m_strUserName;
            }
        }
        log.m_objContact = searchContactByNumber(log.m_strNumber);
        if (log.m_objContact != null) {
            log.m_strName = log.m_objContact.m_strDisplayName;
        }
        sCallLogs.addFirst(log);
        if (type == 4) {
            int count = ++sMissCallCount;
            JavaInterface.post(TalkListenerManager.callIn, l -> l.OnMissCall(count));
        }
        changed();
    }

    /** The logs whose type is in the mask and whose name or number contains the key. */
    public static synchronized PhoneBookData[] searchCallLog(int typeMask, String key) {
        List<PhoneBookData> result = new ArrayList<>();
        for (dataCallLog log : sCallLogs) {
            if ((log.m_iType & typeMask) != 0 && (contains(log.m_strName, key) || contains(log.m_strNumber, key))) {
                result.add(new PhoneBookData(1, log.m_nativeData, log.m_strName, log.m_strNumber));
            }
        }
        return result.toArray(new PhoneBookData[0]);
    }

    public static synchronized dataCallLog toCallLog(long id) {
        for (dataCallLog log : sCallLogs) {
            if (log.m_nativeData == id) {
                return log;
            }
        }
        return null;
    }

    public static synchronized void deleteCallLog(long id) {
        for (Iterator<dataCallLog> it = sCallLogs.iterator(); it.hasNext(); ) {
            if (it.next().m_nativeData == id) {
                it.remove();
                changed();
            }
        }
    }

    public static synchronized void resetMissCallCount() {
        sMissCallCount = 0;
    }

    // cloud directory: served only while the cloud account is logged in with the cloud on

    public static boolean isCloudContactAvaliable() {
        return LogicInterface.isCloudAvailable();
    }

    public static PhoneBookData[] searchCloudContact(String key) {
        List<PhoneBookData> result = new ArrayList<>();
        if (isCloudContactAvaliable()) {
            synchronized (Contact.class) {
                for (PhoneBookData entry : cloudDirectory) {
                    if (contains(entry.m_strUserName, key) || contains(entry.m_strUserNumber, key)) {
                        result.add(entry);
                    }
                }
            }
        }
        return result.toArray(new PhoneBookData[0]);
    }
}
