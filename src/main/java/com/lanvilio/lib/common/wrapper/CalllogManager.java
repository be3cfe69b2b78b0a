/*
 * Wraps the native call-log functions in a single shared instance. Searches turn native
 * PhoneBookData entries into Calllog objects through convertCalllog, and deletes go straight to
 * the native layer. Alongside these it keeps a local missed-call counter. Building the manager
 * registers it for native phone-book events, so OnPhoneBookChanged and the unread-count methods
 * all reach registered CalllogListeners through notifyCalllogChanged. The counter, the listener
 * list and every notification shown are guarded by the instance lock.
 */
package com.lanvilio.lib.common.wrapper;

import android.text.TextUtils;

import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;

import java.util.ArrayList;
import java.util.List;

import ylLogic.PhoneBookData;
import ylLogic.TalkListenerManager;
import ylLogic.TalkLogicEvent;
import ylLogic.dataCallLog;

public class CalllogManager implements TalkLogicEvent.PhoneBookEvent {
    private static final String TAG = CalllogManager.class.getSimpleName();
    private static CalllogManager sInstance;

    private List<CalllogListener> mLsnrs = new ArrayList<>();
    /**
     * Count of unread missed calls as this object tracks it. Only markAsRead and simulateUnread
     * change it, and it is read under the instance lock.
     */
    private int mUnreadCount;

    public static synchronized CalllogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CalllogManager();
        }
        return sInstance;
    }

    public CalllogManager() {
        // Hooks this instance into native phone-book change events, which arrive as
        // OnPhoneBookChanged.
        TalkListenerManager.setPhoneBookEventListener(this);
    }

    /**
     * 显示所有通话记录
     */
    public List<Calllog> getAll() {
        return search(Calllog.TYPE_ALL);
    }


    /**
     * 根据搜索类型查看对应通话记录
     * @param type 搜索类型
     */
    public List<Calllog> search(int type) {
        return search(type, "");
    }

    /**
     * 根据关键字查看记录
     * @param type 搜索类型
     * @param key 关键字
     */
    public List<Calllog> search(int type, String key) {
        PerformanceTrack.startTrack("search calllog");
        DebugLog.i(TAG, "search type:" + type + " key:" + key);
        // Filled one entry at a time, so if the native layer throws midway the caller still gets
        // the entries converted before the failure, and never null.
        ArrayList<Calllog> result = new ArrayList<>();
        try {
            PhoneBookData[] phoneBookDatas = ylLogic.Contact.searchCallLog(type, key);
            if (phoneBookDatas != null) {
                for (PhoneBookData data : phoneBookDatas) {
                    Calllog calllog = new Calllog();
                    dataCallLog nativeCallLog = null;
                    // Only entries tagged as call logs are resolved to native call-log data. Any
                    // other type leaves nativeCallLog null and is logged and skipped rather than
                    // added.
                    if (data.m_eType == SearchResult.TYPE_CALL_LOG) {
                        nativeCallLog = ylLogic.Contact.toCallLog(data.m_nativeData);
                    }
                    if (nativeCallLog != null) {
                        convertCalllog(nativeCallLog, calllog);
                        result.add(calllog);
                    } else {
                        DebugLog.e(TAG, "nativeCalllog is null!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "search exception:" + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("search calllog");
        return result;
    }

    public boolean delete(Calllog calllog) {
        DebugLog.i(TAG, "delete " + calllog.name);
        PerformanceTrack.startTrack("delete calllog");
        // The native delete has no result here, so this method returns true once the call returns
        // without throwing.
        ylLogic.Contact.deleteCallLog(calllog.getId());
        PerformanceTrack.endTrackWithWarning("delete calllog");
        return true;
    }

    /**
     * 是否有未读的未接来电
     */
    public synchronized boolean hasUnread() {
        return mUnreadCount != 0;
    }

    /**
     * 未读的未接来电数
     */
    public synchronized int getUnreadCount() {
        return mUnreadCount;
    }

    /**
     * 清除所有未读来电
     */
    public synchronized void markAsRead() {
        DebugLog.i(TAG, "markAsRead current " + mUnreadCount);
        // When the count is already zero this skips the native reset and the listener
        // notification.
        if (mUnreadCount != 0) {
            PerformanceTrack.startTrack("markAsRead");
            mUnreadCount = 0;
            // Clears the native missed-call count as well, so the local and native counts are both
            // zero before listeners are told.
            ylLogic.Contact.resetMissCallCount();
            notifyCalllogChanged();
            PerformanceTrack.endTrackWithWarning("markAsRead");
        }
    }

    /**
     * Sets the counter to count without touching native state, then notifies listeners as a real
     * change would.
     */
    public synchronized void simulateUnread(int count) {
        mUnreadCount = count;
        notifyCalllogChanged();
    }

    /**
     * Every caller shown holds the instance lock, so listeners run while it is held and
     * registration from another thread waits until they return.
     */
    private void notifyCalllogChanged() {
        for (CalllogListener lsnr : mLsnrs) {
            lsnr.onCalllogChanged();
        }
    }

    public synchronized void registerListener(CalllogListener lsnr) {
        // Registering the same listener twice is a no-op, so each listener is notified once per
        // change.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterListener(CalllogListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    @Override
    public synchronized void OnPhoneBookChanged() {
        try {
            PerformanceTrack.startTrack("OnPhoneBookChanged");
            DebugLog.i(TAG, "OnPhoneBookChanged");
            notifyCalllogChanged();
        } catch (Exception e) {
            DebugLog.e(TAG, "exception:onPhoneBookChanged " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        PerformanceTrack.endTrackWithWarning("OnPhoneBookChanged");
    }

    public interface CalllogListener {
        void onCalllogChanged();
    }

    private static void convertCalllog(dataCallLog nativeCallLog, Calllog calllog) {
        calllog.mId = nativeCallLog.m_nativeData;
        calllog.type = nativeCallLog.m_iType;
        // The native tick is multiplied by 1000 in long arithmetic, so 1700000000 becomes
        // 1700000000000. The L suffix keeps large values from overflowing int.
        calllog.createTime = nativeCallLog.m_tickBorn * 1000L;
        calllog.duration = nativeCallLog.m_nDuration;
        calllog.number = nativeCallLog.m_strNumber;
        calllog.isVideoTalk = nativeCallLog.m_iStreamType == 2;
        calllog.protocol = nativeCallLog.m_uProtocol;
        calllog.cloudCallLog = nativeCallLog.m_bCloudCallLog;
        calllog.accountId = nativeCallLog.m_nAccountId;
        calllog.cloudName = nativeCallLog.m_strCloudName;
        calllog.server = nativeCallLog.m_strServer;
        // Without a linked contact the name falls back in order: cloud name, native name, then
        // number. If all three are empty, name keeps the Calllog default. With a linked contact,
        // m_strName is used even when it is empty.
        if (nativeCallLog.m_objContact == null) {
            if (!TextUtils.isEmpty(nativeCallLog.m_strCloudName)) {
                calllog.name = nativeCallLog.m_strCloudName;
            } else if (!TextUtils.isEmpty(nativeCallLog.m_strName)) {
                calllog.name = nativeCallLog.m_strName;
            } else if (!TextUtils.isEmpty(nativeCallLog.m_strNumber)) {
                calllog.name = nativeCallLog.m_strNumber;
            }
        } else {
            calllog.name = nativeCallLog.m_strName;
        }
    }

    /**
     * Builds a Calllog straight from a native handle, without going through search.
     */
    public static Calllog toCallLog(long id) {
        Calllog calllog = new Calllog();
        dataCallLog nativeCallLog = ylLogic.Contact.toCallLog(id);
        convertCalllog(nativeCallLog, calllog);
        return calllog;
    }

    public void dump() {
        DebugLog.i(TAG, "dump calllog list:");
        // Runs a full unfiltered search and logs each entry, so it costs as much as getAll.
        List<Calllog> calllogs = getAll();
        for (Calllog calllog : calllogs) {
            DebugLog.i(TAG, calllog.toString());
        }
    }
}
