/*
 * Builds the dialer's combined search list by querying the native store three times with one key.
 * Each PhoneBookData entry becomes a SearchResult that records name, number, entry type and native
 * handle. Results keep source order: call logs of all types, then the contact list, then cloud
 * contacts. Duplicates across sources are not merged.
 */
package com.lanvilio.lib.common.wrapper;

import android.text.TextUtils;

import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;

import java.util.ArrayList;
import java.util.List;

import ylLogic.PhoneBookData;

public class DialerSearchManager {
    private static final String TAG = DialerSearchManager.class.getSimpleName();
    private static DialerSearchManager sInstance;

    public static synchronized DialerSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialerSearchManager();
        }
        return sInstance;
    }

    public List<SearchResult> search(String searchKey) {
        if (!NativeInit.isInited()) {
            DebugLog.e(TAG, "search Native not inited!");
            // Returns null before native init, but an empty list when nothing matches.
            return null;
        }

        DebugLog.i(TAG, "search " + searchKey);
        PerformanceTrack.startTrack("dialer search");
        if (searchKey == null) {
            searchKey = "";
        }
        ArrayList<SearchResult> result = new ArrayList<>();
        PhoneBookData[] phoneBookDatas = null;
        // One try block covers all three queries, so an exception abandons the remaining sources
        // while entries already added are still returned.
        try {
            phoneBookDatas = ylLogic.Contact.searchCallLog(Calllog.TYPE_ALL, searchKey);
            if (phoneBookDatas != null) {
                for (PhoneBookData data : phoneBookDatas) {
                    SearchResult sr = new SearchResult();
                    sr.name = data.m_strUserName;
                    sr.number = data.m_strUserNumber;
                    // The native entry type is copied as is; it is what keeps call-log, contact
                    // and cloud rows distinguishable in the flat list.
                    sr.type = data.m_eType;
                    sr.mId = data.m_nativeData;
                    result.add(sr);
                }
            }

            phoneBookDatas = ylLogic.Contact.searchContactList(searchKey);
            if (phoneBookDatas != null) {
                for (PhoneBookData data : phoneBookDatas) {
                    SearchResult sr = new SearchResult();
                    sr.name = data.m_strUserName;
                    sr.number = data.m_strUserNumber;
                    sr.type = data.m_eType;
                    sr.mId = data.m_nativeData;
                    result.add(sr);
                }
            }

            // Cloud contacts are searched only with a non-empty key, so an empty key yields call
            // logs and local contacts alone.
            if (!TextUtils.isEmpty(searchKey)) {
                phoneBookDatas = ylLogic.Contact.searchCloudContact(searchKey);
                if (phoneBookDatas != null) {
                    for (PhoneBookData data : phoneBookDatas) {
                        SearchResult sr = new SearchResult();
                        // Unlike the other two sources, cloud rows fall back to the number when
                        // the user name is empty.
                        if (TextUtils.isEmpty(data.m_strUserName)) {
                            sr.name = data.m_strUserNumber;
                        } else {
                            sr.name = data.m_strUserName;
                        }
                        sr.number = data.m_strUserNumber;
                        sr.type = data.m_eType;
                        sr.mId = data.m_nativeData;
                        result.add(sr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "search exception:" + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("dialer search");
        return result;
    }


}
