/*
 * Hands cloud login, logout, saved-user and password calls to the native LogicInterface and times
 * each one with PerformanceTrack, all behind one shared instance. It also turns account-state
 * changes into login and logout events. accountChange filters for the cloud SIP account and
 * remembers its last registration state. It notifies registered CloudAccountRegisterListeners only
 * when registration is gained or lost.
 */
package com.lanvilio.lib.common.wrapper;

import android.text.TextUtils;

import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;

import java.util.ArrayList;
import java.util.List;

import ylLogic.LogicInterface;

public class CloudManager {
    public static final String TAG = CloudManager.class.getSimpleName();
    private static CloudManager instance;
    private List<CloudAccountRegisterListener> mLsnrs = new ArrayList<>();
    /**
     * Last state seen for the cloud SIP account. It starts unknown and is updated only when a
     * login or logout event fires.
     */
    private int cloudAccountState = AccountConstant.STATE_UNKNOWN;

    private CloudManager() {
    }

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public synchronized void registerAccountListener(CloudAccountRegisterListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterAccountListener(CloudAccountRegisterListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    /**
     * Other accounts and protocols are ignored. Example: starting from unknown, a non-registered
     * state X is ignored and the field stays unknown. REGED then fires FLAG_LOGIN_IN, and a later
     * non-REGED state fires FLAG_LOGIN_OUT once. Repeats of the stored state return early.
     */
    void accountChange(int account, int state, int protocol) {
        if (account == AccountConstant.ACCOUNT_ID_CLOUD && protocol == AccountConstant.PROTOCOL_SIP) {
            if (cloudAccountState == state) {
                return;
            }
            if (state == AccountConstant.STATE_REGED) {
                DebugLog.i(TAG, "CloudAccount onRegister");
                cloudAccountState = state;
                for (CloudAccountRegisterListener lsnr : mLsnrs) {
                    lsnr.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_IN);
                }
            } else if (cloudAccountState == AccountConstant.STATE_REGED) {
                DebugLog.i(TAG, "CloudAccount onUnRegister");
                cloudAccountState = state;
                for (CloudAccountRegisterListener lsnr : mLsnrs) {
                    lsnr.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_OUT);
                }
            }
        }
    }

    public interface CloudAccountRegisterListener {
        int FLAG_LOGIN_IN = 1;
        int FLAG_LOGIN_OUT = 2;

        void onCloudRegisterStateChanged(int flag);
    }

    public boolean loginByAccount(String userName, String pwd, boolean isRememberPwd) {
        PerformanceTrack.startTrack("loginByAccount");
        // Returns the native layer's result unchanged.
        boolean ret = LogicInterface.cloudLoginByUserAndPassword(userName, pwd, isRememberPwd);
        PerformanceTrack.endTrackWithWarning("loginByAccount");
        return ret;
    }

    public boolean loginByPinCode(String pinCode) {
        PerformanceTrack.startTrack("loginByPinCode");
        boolean ret = LogicInterface.cloudLoginByPincode(pinCode);
        PerformanceTrack.endTrackWithWarning("loginByPinCode");
        return ret;
    }

    public void cancelLogin() {
        PerformanceTrack.startTrack("cancelLogin");
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("cancelLogin");
    }

    /**
     * Logout makes the same native cancel call as cancelLogin and returns true regardless of
     * outcome.
     */
    public boolean loginOut() {
        PerformanceTrack.startTrack("loginOut");
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("loginOut");
        return true;
    }

    public String[] getHistroyUserList() {
        PerformanceTrack.startTrack("getHistroyUserList");
        String[] ret = LogicInterface.cloudGetHistroyUserList();
        PerformanceTrack.endTrackWithWarning("getHistroyUserList");
        return ret;
    }

    public void delHistoryUser(String userName) {
        PerformanceTrack.startTrack("delHistoryUser");
        LogicInterface.cloudDeleteUser(userName);
        PerformanceTrack.endTrackWithWarning("delHistoryUser");
    }

    public String getPwdByUserName(String userName) {
        // A null or empty name returns an empty string without calling into the native layer.
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return LogicInterface.cloudGetPasswordByUser(userName);
    }

    public boolean cloudContactAvaliable() {
        return ylLogic.Contact.isCloudContactAvaliable();
    }
}
