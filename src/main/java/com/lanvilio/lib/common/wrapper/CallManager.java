/*
 * Wraps the native talk layer as one process-wide call controller that tracks at most one call
 * session at a time. UI commands such as dialing, answering, hanging up, muting, camera switching
 * and volume go straight to LogicInterface. The native layer reports progress back through the
 * TalkLogicEvent callbacks this class registers for in its constructor. Each callback updates
 * shared state such as mState and mCurrentCallSession under the instance lock, then fans the event
 * out to CallListeners, either directly or by posting to a Handler given at registration. Once a
 * call is established, a background thread polls statistics every three seconds, caches them with
 * a derived signal level and pushes them to statistic listeners until the call fails or finishes.
 */
package com.lanvilio.lib.common.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.lanvilio.lib.common.AbstractLanvilioApplication;
import com.lanvilio.lib.debug.DebugLog;
import com.lanvilio.lib.debug.PerformanceTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ylLogic.LogicInterface;
import ylLogic.TalkData;
import ylLogic.TalkListenerManager;
import ylLogic.TalkLogicEvent;
import ylLogic.TalkStatistics;
import ylLogic.cameraDevice;

/**
 * Implements every native event interface it registers for, so this one instance receives call
 * progress, video size, camera, hold, far-mute and call-data events.
 */
public class CallManager implements TalkLogicEvent.CallEstablishEvent, TalkLogicEvent.CallFinishEvent,
                                    TalkLogicEvent.CallOutEvent, TalkLogicEvent.CallInEvent, TalkLogicEvent.ScreenShareEvent,
                                    TalkLogicEvent.VideoSizeEvent, TalkLogicEvent.CameraStateEvent, TalkLogicEvent.RemoteHoldChangedEvent,
                                    TalkLogicEvent.FarMuteEvent, TalkLogicEvent.CallDataChangedEvent
{
	
	private final static String TAG = CallManager.class.getSimpleName();
		
	/**
	 * Public camera ids; switchCamera maps them to the native device type, which uses 0 for back
	 * and 1 for front.
	 */
	public final static int CAMERA_FACING_BACK = 0;
	public final static int CAMERA_FACING_FRONT = 1;
	
	/**
	 * View types handed to LogicInterface.setLayout by the set*View methods; no method here passes
	 * TYPE_NONE.
	 */
	public final static int TYPE_NONE = 0;
	public final static int TYPE_LOCAL = 1;
	public final static int TYPE_REMOTE = 2;
	public final static int TYPE_SHARE = 4;

	public final static int AUDIO_MODE_NONE = 0;
	public final static int AUDIO_MODE_HANDSFREE = 1;
	public final static int AUDIO_MODE_HANDSET = 2;
	public final static int AUDIO_MODE_HEADSET = 3;
	public final static int AUDIO_MODE_BLUETOOTH_HEADSET = 4;
	
	/**
	 * Top of the signal scale; getSignalLevel subtracts half the summed loss percentages from it.
	 */
	private final static int MAX_SIGNAL_LEVEL = 5;
	
	/**
	 * Ratio reported for a video type with no announced size yet, about 1.7778 as a float.
	 */
	private final static float DEFAULT_VIDEO_RATIO = 16.0F / 9;
		
	/**
	 * SharedPreferences key under which the 0..100 call volume is kept across restarts; it is read
	 * once in the constructor with a default of 50.
	 */
	private final static String KEY_VOLUMN = "KEY_VOLUMN";

	// callback
	private List<CallListener> mLsnrs = new ArrayList<CallListener>();
	/**
	 * Listeners registered with a Handler get events posted to it; listeners absent from this map
	 * are called synchronously on the thread delivering the native event, while this object's lock
	 * is held.
	 */
	private Map<CallListener, Handler> mHandlerMap = new HashMap<>();
	/**
	 * Holds a CallSession.STATE_* value and is written only by the native callbacks; call() leaves
	 * it unchanged until OnConnecting arrives.
	 */
	private int mState;
	/**
	 * Non-null from a successful call() or an accepted incoming call until OnCallFailed or
	 * OnCallFinish clears it; isBusy reports exactly this.
	 */
	private CallSession mCurrentCallSession;
	private boolean mScreenShare;
	private boolean mHoldByHim;
	private boolean mMuteByHim;

	/**
	 * Last camera chosen through switchCamera; it changes only when a matching native device was
	 * found.
	 */
	private int mCurrentCameraId = CAMERA_FACING_FRONT;
	/**
	 * Aspect ratio per native video type, filled by OnVideoSizeChanged; entries persist across
	 * calls because no method removes them.
	 */
	private SparseArray<Float> mVideoRatioCache = new SparseArray<Float>();
	/**
	 * When set, getSignalLevel reports 1 regardless of statistics or session.
	 */
	public boolean mSimulateNoSignal;
	private List<CameraStateListener> mCameraStateListeners = new ArrayList<CameraStateListener>();
	private boolean mCameraAvailable;
	
	private List<CallStatisticUpdateListener> mCallStatisticLsnrs = new ArrayList<CallStatisticUpdateListener>();
	/**
	 * Non-null while the polling thread runs; it is started on establish, then stopped and cleared
	 * on fail or finish.
	 */
	private CallStatisticUpdateTask mCallStatisticUpdateTask;
	/**
	 * Written by the polling thread and reset to MAX_SIGNAL_LEVEL when a call is established.
	 */
	private int mCachedSignalLevel;
	private CallStatistic mCachedCallStatistic;

	/**
	 * The two foreground flags are ORed, so the native layer sees the app as foreground while
	 * either activity is.
	 */
	private boolean mMainActivityForeground;
	private boolean mCallActivityForeground;
	
	private AudioManager mAudioManager;
	
	/**
	 * System stream that setVolumn raises to its maximum; the 0..100 level itself is applied in
	 * the native layer.
	 */
	private int mStreamType = AudioManager.STREAM_VOICE_CALL;
	private int mVolumn;
	
	/**
	 * Codes from the most recent OnCallFailed; OnCallFinish does not update them.
	 */
	private int mLastErrorCode;
	private int mLastExtraCode;

	/**
	 * The constructor runs on the first call here, so all TalkListenerManager registrations happen
	 * at that moment.
	 */
	public static synchronized CallManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new CallManager();
		}
		return sInstance;
	}
	
	/**
	 * Needs the application instance to exist, since the AudioManager and the stored volume both
	 * come from it. Camera availability starts false until OnCameraStateChanged reports state 0.
	 */
	private CallManager()
	{		
		mCameraAvailable = false;
		
		mAudioManager = (AudioManager) AbstractLanvilioApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		mVolumn = getVolumnPreference();
		
		// register call listener
		TalkListenerManager.setCallEstablish(this);
		TalkListenerManager.setCallFinish(this);
		TalkListenerManager.setCallOutEventListener(this);
		TalkListenerManager.setIncomingCallListener(this);
		TalkListenerManager.setScreenShareEventListener(this);
		TalkListenerManager.setVideoSizeEventListener(this);
		TalkListenerManager.setCameraStateListener(this);
		TalkListenerManager.setRemoteHoldChangeListener(this);
		TalkListenerManager.setFarMuteListener(this);
		TalkListenerManager.setCallDataChangedListener(this);
	}
	
	private int getVolumnPreference() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AbstractLanvilioApplication.getInstance());
		return sp.getInt(KEY_VOLUMN, 50);
	}
	
	private void setVolumnPreference(int volumn) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AbstractLanvilioApplication.getInstance());
		// commit writes synchronously, and setVolumn calls this while holding the instance lock.
		sp.edit().putInt(KEY_VOLUMN, volumn).commit();
	}


	public synchronized int getState()
	{
		return mState;
	}

	/**
	 * call() and OnIncomingCall both check this, which keeps the manager to a single session at a
	 * time.
	 */
	public synchronized boolean isBusy()
	{
		return mCurrentCallSession != null;
	}

	/**
	 * Duplicates are ignored. Listeners are invoked on the polling thread, with the instance lock
	 * held.
	 */
	public synchronized void registerCallStatisticListener(CallStatisticUpdateListener lsnr)
	{
		if (!mCallStatisticLsnrs.contains(lsnr))
		{
			mCallStatisticLsnrs.add(lsnr);
		}
		DebugLog.i(TAG, "registerCallStatisticListener size " + mCallStatisticLsnrs.size());
	}

	public synchronized void unregisterCallStatisticListener(CallStatisticUpdateListener lsnr)
	{
		mCallStatisticLsnrs.remove(lsnr);
		DebugLog.i(TAG, "unregisterCallStatisticListener");
	}

	/**
	 * A second call while a task exists does nothing, so repeated establish events do not spawn
	 * extra threads.
	 */
	private synchronized void startCallStatisticUpdateTask()
	{
		if (mCallStatisticUpdateTask == null)
		{
			mCallStatisticUpdateTask = new CallStatisticUpdateTask();
			mCallStatisticUpdateTask.start();
		}
	}
	
	private synchronized void stopCallStatisticUpdateTask()
	{
		if (mCallStatisticUpdateTask != null)
		{
			mCallStatisticUpdateTask.stop();
			mCallStatisticUpdateTask = null;
		}
	}

	/**
	 * Polls native statistics every 3 seconds on its own thread. Each instance starts at most one
	 * thread, and after stop() it is discarded rather than restarted, because mExit stays true.
	 */
	private class CallStatisticUpdateTask implements Runnable
	{
		private Thread mThread;
		private boolean mExit;

		public void start()
		{
			if (mThread == null)
			{
				mThread = new Thread(this, "CallStatisticUpdateTask");
				mThread.start();
			}
		}
		
		public void stop()
		{
			if (mThread != null)
			{
				mExit = true;
				// Interrupting wakes the 3 second sleep, so the loop sees mExit at once instead of
				// after the full wait.
				mThread.interrupt();
			}
		}

		@Override
		public void run()
		{
			DebugLog.i(TAG, "CallStatisticUpdateTask start");
			
			while (!mExit)
			{
				// The statistic and signal level are computed outside the lock; only publishing to
				// the cache and listeners is synchronized.
				CallStatistic cs = getCallStatistic();
				int signalLevel = getSignalLevel(cs);
				
				synchronized (CallManager.this)
				{
					mCachedCallStatistic = cs;
					mCachedSignalLevel = signalLevel;
					// cs is null when no session exists or the native layer returned no
					// statistics, and listeners receive that null as is.
					for (CallStatisticUpdateListener lsnr : mCallStatisticLsnrs)
					{
						lsnr.onCallStatisticUpdated(cs);
					}
				}

				try
				{
					Thread.sleep(3000);
				}
				catch (InterruptedException e)
				{
				}
			}

			DebugLog.i(TAG, "CallStatisticUpdateTask exit");
		}

	}	

	/**
	 * Fixed scale matching the clamp in setVolumn.
	 */
	public synchronized int getMaxVolumn()
	{
		return 100;
	}
	
	public synchronized int getVolumn()
	{
		return mVolumn;
	}
	
	/**
	 * Clamps to 0..100, persists the value and forwards it to the native layer; for example -5
	 * becomes 0 and 130 becomes 100. The system stream is set to its maximum each time, which
	 * leaves the native level as the one that varies.
	 */
	public synchronized void setVolumn(int volumn)
	{
		DebugLog.i(TAG, "setVolumn " + volumn);
		
		PerformanceTrack.startTrack("setVolumn");
		
		if (volumn < 0) {
			volumn = 0;
		}
		
		if (volumn > 100) {
			volumn = 100;
		}
			
		mVolumn = volumn;	
		setVolumnPreference(mVolumn);
		mAudioManager.setStreamVolume(mStreamType, mAudioManager.getStreamMaxVolume(mStreamType), 0);
		LogicInterface.setVolumn(volumn);
		PerformanceTrack.endTrackWithWarning("setVolumn");
	}

	public synchronized CallStatistic getCachedCallStatistic()
	{
		return mCachedCallStatistic;
	}

	/**
	 * Returns null when there is no session or no native statistics. The getCurrentSession call
	 * also refreshes the session from native data as a side effect.
	 */
	private CallStatistic getCallStatistic()
	{
		DebugLog.i(TAG, "getCallStatistic");
		PerformanceTrack.startTrack("getCallStatistic");
		CallSession currentSession = getCurrentSession();
		if (currentSession == null) {
			PerformanceTrack.endTrackWithWarning("getCallStatistic");
			return null;
		}

		TalkStatistics statistics = LogicInterface.getCallStatistics(currentSession.mId);
		if (statistics == null) {
			PerformanceTrack.endTrackWithWarning("getCallStatistic");
			return null;
		}
		
		CallStatistic to = new CallStatistic();
		convertCallStatistic(statistics, to);
		PerformanceTrack.endTrackWithWarning("getCallStatistic");
		return to;
	}

	/**
	 * Returns the cached ratio for the type, or the 16:9 default, e.g. 1.7778 before any
	 * OnVideoSizeChanged for that type.
	 */
	public synchronized float getVideoRatio(int videoType)
	{
		return mVideoRatioCache.get(videoType, DEFAULT_VIDEO_RATIO);
	}
	
	/**
	 * Read without the lock; the value is the last one written by the polling thread or by
	 * OnCallEstablish.
	 */
	public int getCachedSignalLevel()
	{
		return mCachedSignalLevel;
	}

	/**
	 * 信号等级 = 5 - (音频收发丢包率之和 + 视频通话时的视频收发丢包率之和) / 2, 范围 0~5
	 */
	private int getSignalLevel(CallStatistic cs)
	{
		// The simulation flag comes first, so it even overrides the no-session case that otherwise
		// yields 0.
		if (mSimulateNoSignal) {
			return 1;
		}
		
		CallSession cur = getCurrentSession();
		if (cur != null && cs != null)
		{
			int level = MAX_SIGNAL_LEVEL;
			
			DebugLog.i(TAG, "getSignalLevel " + cur.isVideoTalking); 

			// Example: audio loss "3%" received and "1%" sent sums to 4, halves to 2, level 3. In
			// a video call, adding "6%" and "0%" gives 10, halved to 5, level 0. Odd sums lose
			// their half to integer division, so 3 becomes 1.
			int loss = convertPercentToInt(cs.audioLostPercentRecv) + convertPercentToInt(cs.audioLostPercentSend);
			if (cur.isVideoTalking)
			{
				loss += convertPercentToInt(cs.videoLostPercentRecv) + convertPercentToInt(cs.videoLostPercentSend);
				
			}
			
			loss = loss / 2;
			
			// Clamping keeps the result within 0..5, so the level never goes above
			// MAX_SIGNAL_LEVEL or below zero.
			if (loss > MAX_SIGNAL_LEVEL) {
				loss = MAX_SIGNAL_LEVEL;
			}
				
			if (loss < 0) {
				loss = 0;
			}	
			
			level -= loss;
			return level;
		}
		return 0;
	}

	/**
	 * Strips every percent sign and parses an integer. Null or empty input gives 0, and text that
	 * is not a whole number, such as "2.5", is logged and gives 0.
	 */
	private int convertPercentToInt(String percent)
	{
		if (TextUtils.isEmpty(percent))
		{
			return 0;
		}
		percent = percent.replace("%", "");
		int ret = 0;
		try
		{
			ret = Integer.valueOf(percent);
		}
		catch (Exception e)
		{
			DebugLog.e(TAG, "convertPercentToInt exception:" + e.getLocalizedMessage() + " percent:" + percent);
		}
		return ret;
	}

	/**
	 * Refreshes the existing session object in place from native data, so listeners holding that
	 * same object also see the new values. If native data is missing, the previous values are
	 * returned unchanged.
	 */
	public synchronized CallSession getCurrentSession()
	{
		if (mCurrentCallSession == null) {
			return null;
		}

		
		PerformanceTrack.startTrack("getCurrentSession");
		
		
		TalkData nativeData = LogicInterface.getCallData(mCurrentCallSession.mId);
		if (nativeData != null) {		
			convertCall(nativeData, mCurrentCallSession);
		} else {
			DebugLog.e(TAG, "getCurrentSession nativeData is null!");
		}
		PerformanceTrack.endTrackWithWarning("getCurrentSession");
		return mCurrentCallSession;
	}

	/**
	 * Builds a fresh name and number pair from the current session's native data. The fields keep
	 * their defaults when native returns null, and the result is null when there is no session.
	 */
	public synchronized SessionUpdateInfo getUpdateInfo(int callId)
	{
		if (mCurrentCallSession == null) {
			return null;
		}
		SessionUpdateInfo sessionUpdateInfo = new SessionUpdateInfo();
		PerformanceTrack.startTrack("getUpdateInfo");
		TalkData nativeData = LogicInterface.getCallData(mCurrentCallSession.mId);
		PerformanceTrack.endTrack("getUpdateInfo");
		if (nativeData != null) {
			sessionUpdateInfo.name = nativeData.m_strRemoteDisplayName;
			sessionUpdateInfo.number = nativeData.m_strRemoteUserName;
		}
		return sessionUpdateInfo;
	}
	

	
	public int getmLastErrorCode() {
		return mLastErrorCode;
	}

	public int getmLastExtraCode() {
		return mLastExtraCode;
	}

	/**
	 * Returns the native call id, or 0 when params are null, a session already exists, or a recall
	 * carries an unknown protocol. Only a positive id creates the outgoing session; any other id
	 * is returned with no state change.
	 */
	public synchronized int call(CallParams ps) {
		if (ps == null) {
			return 0;
		}
		
		DebugLog.e(TAG, ps.getLog());
		
        if (isBusy()) {
            DebugLog.e(TAG, "call while busy");
            return 0;
        }
		
		PerformanceTrack.startTrack("makeCall");

		int id = 0;
		// A fresh call passes the call type. A recall of a call made by this side uses redial, and
		// any other recall dials back over the protocol recorded in the params.
		if (!ps.isRecall()) {
			id = LogicInterface.makeCall(ps.getCallType(), ps.isVideoCall(), ps.getNumber());
		} else {
			if (ps.isMakeByMe()) {
				id = LogicInterface.redial(ps.isVideoCall(), ps.getNumber());
			} else {
				if (ps.getProtocol() == CallParams.PROTOCOL_H323) {
					// The H.323 redial gets an empty string instead of a null server, and that
					// value is written back into the params object.
					if (ps.getServer() == null) {
						ps.setServer("");
					}
					id = LogicInterface.h323Redial(ps.isVideoCall(), ps.getNumber(), ps.getServer());	
				} else if (ps.getProtocol() == CallParams.PROTOCOL_SIP) {
					id = LogicInterface.sipRedial(ps.isVideoCall(), ps.getAccountId(), ps.getNumber());	
				} else {
					DebugLog.e(TAG, "CallParams Error :" + ps.getLog());
					return 0;
				}
			}
		}
		
		PerformanceTrack.endTrackWithWarning("makeCall");
		
		if (id > 0) {
			mCurrentCallSession = new CallSession();
			mCurrentCallSession.isIncoming = false;
			mCurrentCallSession.mId = id;		
		}
		return id;
	}


	/**
	 * The view must be non-null; its id and the view itself go to native layout under TYPE_LOCAL.
	 * The remote and share setters follow the same pattern with their own types.
	 */
	public void setLocalVideoView(SurfaceView local)
	{
		DebugLog.i(TAG, "setLocalVideoView " + local.getId() + " " + local);
		PerformanceTrack.startTrack("setLocalVideoView");
		LogicInterface.setLayout(TYPE_LOCAL, local.getId(), local);
		PerformanceTrack.endTrackWithWarning("setLocalVideoView");
	}

	public void setRemoteVideoView(SurfaceView remote)
	{
		DebugLog.i(TAG, "setRemoteVideoView " + remote.getId() + " " + remote);
		PerformanceTrack.startTrack("setRemoteVideoView");
		LogicInterface.setLayout(TYPE_REMOTE, remote.getId(), remote);
		PerformanceTrack.endTrackWithWarning("setRemoteVideoView");
	}

	public void setScreenShareView(SurfaceView screenShare)
	{
		DebugLog.i(TAG, "setScreenShareView " + screenShare.getId() + " " + screenShare);
		PerformanceTrack.startTrack("setScreenShareView");
		LogicInterface.setLayout(TYPE_SHARE, screenShare.getId(), screenShare);
		PerformanceTrack.endTrackWithWarning("setScreenShareView");
	}

	/**
	 * Enabling video also re-applies capture orientation; without a session nothing is sent to
	 * native.
	 */
	public void setLocalVideoEnabled(boolean enable)
	{
		CallSession callSession = getCurrentSession();
		if (callSession == null) {
			DebugLog.e(TAG, "setLocalVideoEnabled session null!");
			return;
		}
		DebugLog.i(TAG, "setLocalVideoEnabled " + enable + " id:" + callSession.getId());
		PerformanceTrack.startTrack("setLocalVideoEnabled");
		if (enable)
		{
			LogicInterface.unMuteVideo(callSession.getId());
			LogicInterface.UpdateCapturedOrientationAuto();
		}
		else
		{
			LogicInterface.muteVideo(callSession.getId());
		}
		PerformanceTrack.endTrackWithWarning("setLocalVideoEnabled");
	}
	
	/**
	 * Each activity flag is stored separately. For example, the main activity going to background
	 * while the call screen is foreground still reports foreground true.
	 */
	public void setMainActivityForeground(boolean foreground) {
		DebugLog.e(TAG, "MainActivityForeground:" + foreground);
		mMainActivityForeground = foreground;
		this.setApplicationForeground(mMainActivityForeground || mCallActivityForeground);
	}


	public void setCallActivityForeground(boolean foreground) {
		DebugLog.e(TAG, "CallActivityForeground:" + foreground);
		mCallActivityForeground = foreground;
		this.setApplicationForeground(mMainActivityForeground || mCallActivityForeground);
	}


	/**
	 * Dropped until NativeInit reports the native layer initialized. The flags are still stored,
	 * but they reach native only with a later change.
	 */
	public void setApplicationForeground(boolean foreground) {
		if (!NativeInit.isInited()) {
			return;
		}
		DebugLog.i(TAG, "setApplicationForeground " + foreground);
		LogicInterface.setApplicationForeground(foreground);
	}

	public void updateCameraOrientation()
	{
		PerformanceTrack.startTrack("updateCameraOrientation");
		if (NativeInit.isInited()) {
    		LogicInterface.UpdateCapturedOrientationAuto();
    	} else {
    		DebugLog.e(TAG, "updateCameraOrientation when native is not inited!");
    	}
		PerformanceTrack.endTrackWithWarning("updateCameraOrientation");
	}

	/**
	 * The reset is followed by an orientation update, which reaches native only after
	 * initialization.
	 */
	public void resetCamera()
	{
		DebugLog.i(TAG, "resetCamera");
		PerformanceTrack.startTrack("resetCamera");
		LogicInterface.resetCamera();
		updateCameraOrientation();
		PerformanceTrack.endTrackWithWarning("resetCamera");
	}
	
	public void notifyNetworkChanged() {
		if (!NativeInit.isInited()) {
			return;
		}
		DebugLog.i(TAG, "notifyNetworkChanged");
		PerformanceTrack.startTrack("notifyNetworkChanged");
		LogicInterface.notifyNetworkChanged();
		PerformanceTrack.endTrackWithWarning("notifyNetworkChanged");
	} 

	/**
	 * Toggles relative to the last successful switch: front goes to back, and any other value goes
	 * to front.
	 */
	public void switchCamera()
	{
		switchCamera(mCurrentCameraId == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT);
	}

	/**
	 * Maps the public id to the native type and switches to the first listed device of that type.
	 * An unknown id is logged and treated as front. If no device of that type exists, nothing
	 * changes, including mCurrentCameraId.
	 */
	public void switchCamera(int id) {
		PerformanceTrack.startTrack("switchCamera");
		cameraDevice[] cameras = LogicInterface.getCameraList();
		if (cameras == null || cameras.length == 0)
		{
			DebugLog.e(TAG, "cameras == null || cameras.length == 0");
			PerformanceTrack.endTrackWithWarning("switchCamera");
			return;
		}
		
		DebugLog.i(TAG, "switchCamera " + id);
		// native camera type: 0 back, 1 front
		int nativeId = 1;
		switch (id)
		{
		case CAMERA_FACING_BACK:
			nativeId = 0;
			break;
		case CAMERA_FACING_FRONT:
			nativeId = 1;
			break;
		default:
			DebugLog.e(TAG, "switchCamera error id " + id);
			break;
		}
		for (cameraDevice cd : cameras)
		{
			if (cd.m_iType == nativeId)
			{
				DebugLog.i(TAG, "native switch camera to " + cd.m_strName);
				LogicInterface.switchCamera(cd.m_strName);
				LogicInterface.UpdateCapturedOrientationAuto();
				mCurrentCameraId = id;
				break;
			}
		}
		PerformanceTrack.endTrackWithWarning("switchCamera");
	}

	public int getCameraCount()
	{
		PerformanceTrack.startTrack("getCameraCount");
		int ret = 0;
		cameraDevice[] cameras = LogicInterface.getCameraList();
		// A null or empty native list counts as zero cameras.
		if (cameras == null || cameras.length == 0)
		{
			DebugLog.e(TAG, "cameras == null || cameras.length == 0");
		}
		else
		{
			ret = cameras.length;
		}
		PerformanceTrack.endTrackWithWarning("getCameraCount");
		return ret;
	}

	public synchronized boolean isHoldByHim()
	{
		return mHoldByHim;
	}

	/**
	 * The flag is updated and onHold sent only on a change, so repeated identical reports are
	 * swallowed.
	 */
	public synchronized void simulateHold(final boolean hold)
	{
		if (mHoldByHim == hold)
		{
			return;
		}
		mHoldByHim = hold;
		for (final CallListener lsnr : mLsnrs)
		{
			if (mHandlerMap.containsKey(lsnr)) {
				mHandlerMap.get(lsnr).post(new Runnable() {
					@Override
					public void run() {
						lsnr.onHold(hold);
					}
				});
			} else {
				lsnr.onHold(hold);
			}
		}
	}

	public synchronized boolean isMuteByHim()
	{
		return mMuteByHim;
	}

	public synchronized void simulateMuteByHim(final boolean mute)
	{
		if (mMuteByHim == mute)
		{
			return;
		}
		mMuteByHim = mute;
		for (final CallListener lsnr : mLsnrs)
		{
			if (mHandlerMap.containsKey(lsnr)) {
				mHandlerMap.get(lsnr).post(new Runnable() {
					@Override
					public void run() {
						lsnr.onMuteByHim(mute);
					}
				});
			} else {
				lsnr.onMuteByHim(mute);
			}
		}
	}

	public synchronized boolean hasScreenShare()
	{
		return mScreenShare;
	}

	/**
	 * Unlike the other notifiers, this calls every listener directly on the caller's thread,
	 * including those registered with a Handler.
	 */
	public synchronized void simulateScreenShare(boolean share)
	{
		if (share == mScreenShare)
		{
			return;
		}
		mScreenShare = share;
		for (CallListener lsnr : mLsnrs)
		{
			lsnr.onScreenShare(mScreenShare);
		}
	}

	/**
	 * These three checks read mState alone, so they reflect the last native event rather than
	 * whether a session exists.
	 */
	public synchronized boolean isIncoming()
	{
		return mState == CallSession.STATE_RINGING;
	}

	public synchronized boolean isTalking()
	{
		return mState == CallSession.STATE_TALKING;
	}
	
	public synchronized boolean isOutgoing()
	{
		return mState == CallSession.STATE_CONNECTING || mState == CallSession.STATE_RINGBACK;
	}

	/**
	 * Passes straight to native; state and session change only when the native callbacks arrive.
	 */
	public boolean answer(int callId)
	{
		DebugLog.i(TAG, "answer " + callId);
		PerformanceTrack.startTrack("answer");
		boolean r = LogicInterface.answer(callId);
		PerformanceTrack.endTrackWithWarning("answer");
		return r;
	}

	public boolean refuse(int callId)
	{
		DebugLog.i(TAG, "refuse " + callId);
		PerformanceTrack.startTrack("refuse");
		boolean r = LogicInterface.refuseCall(callId);
		PerformanceTrack.endTrackWithWarning("refuse");
		return r;
	}

	/**
	 * Marks the session as ended locally while holding the lock, then hangs up outside it. The
	 * next convertCall overwrites hangupByMe with the native flag.
	 */
	public void hangUp(int callId)
	{
		DebugLog.i(TAG, "hangUp " + callId);
		PerformanceTrack.startTrack("hangUp");
		synchronized (this) {
			if (mCurrentCallSession != null) {
				mCurrentCallSession.hangupByMe = true;
			}
		}
		LogicInterface.hangup(callId);
		PerformanceTrack.endTrackWithWarning("hangUp");
	}

	public void mute()
	{
		CallSession callSession = getCurrentSession();
		if (callSession == null) {
			DebugLog.e(TAG, "mute failed:session == null");
			return;
		}
		PerformanceTrack.startTrack("mute");
		DebugLog.i(TAG, "mute " + callSession.getId());
		LogicInterface.mute(callSession.getId());
		PerformanceTrack.endTrackWithWarning("mute");
	}

	public void unMute()
	{
		CallSession callSession = getCurrentSession();
		if (callSession == null) {
			DebugLog.e(TAG, "unMute failed:session == null");
			return;
		}
		PerformanceTrack.startTrack("unMute");
		DebugLog.i(TAG, "unMute " + callSession.getId());
		LogicInterface.unMute(callSession.getId());
		PerformanceTrack.endTrackWithWarning("unMute");
	}

	/**
	 * The stored volume is reapplied after every mode change.
	 */
	public void setAudioMode(int audioMode)
	{
		PerformanceTrack.startTrack("setAudioMode");
		DebugLog.i(TAG, "setAudioMode " + audioMode);
		LogicInterface.setAudioMode(audioMode);
		LogicInterface.setVolumn(mVolumn);
		PerformanceTrack.endTrackWithWarning("setAudioMode");
	}

	/**
	 * 发送DTMF
	 * 
	 * @param dtmf
	 *            发送其首个字符
	 * @param isToneType
	 *            是否同时在本地播放DTMF音
	 */
	public void sendDTMF(String dtmf, boolean isToneType)
	{
		CallSession callSession = getCurrentSession();
		if (callSession == null) {
			DebugLog.e(TAG, "sendDTMF failed:session == null");
			return;
		}
		DebugLog.i(TAG, "sendDTMF " + callSession.getId() + " key:" + dtmf);
		
		PerformanceTrack.startTrack("sendDTMF");
		// charAt(0) throws on an empty string, so callers must pass at least one character.
		LogicInterface.sendDTMF(callSession.getId(), dtmf.charAt(0));
		if (isToneType) {
			LogicInterface.playDTMF(dtmf.charAt(0));
		}
		PerformanceTrack.endTrackWithWarning("sendDTMF");
	}

	/**
	 * Called from the polling thread with the manager's lock held, and possibly with a null
	 * statistic.
	 */
	public interface CallStatisticUpdateListener
	{
		void onCallStatisticUpdated(CallStatistic cs);
	}

	/**
	 * Events arrive either on the native callback thread or on the Handler given at registration.
	 */
	public interface CallListener
	{
		void onIncomingCall(CallSession callSession);
		void onConnecting(CallSession callSession);
		void onRingback(CallSession callSession);
		void onCallEstablished(CallSession callSession);
		void onCallFailed(CallSession callSession, int errorCode, int extraCode);
		void onCallFinished(CallSession callSession, int errorCode, int extraCode);
		void onScreenShare(boolean isSharing);
		void onHold(boolean hold);
		void onMuteByHim(boolean mute); // 远端是否静音
		void onVideoSizeChanged(int type, double ratio);
		void onCallDataChanged(int callId);
	}

	/**
	 * Empty bodies let a subclass override only the events it needs.
	 */
	public static abstract class CallAdapter implements CallListener
	{
		public void onIncomingCall(CallSession callSession) {
		}
		
		public void onConnecting(CallSession callSession) {
			
		}
		
		public void onRingback(CallSession callSession) {
			
		}

		public void onCallEstablished(CallSession callSession) {
		}

		public void onCallFailed(CallSession callSession, int errorCode, int extraCode) {
		}

		public void onCallFinished(CallSession callSession, int errorCode, int extraCode) {
		}

		public void onScreenShare(boolean isSharing) {
		}

		public void onHold(boolean hold) {
		}

		public void onMuteByHim(boolean mute) {
		}

		public void onVideoSizeChanged(int type, double ratio) {
		}
		
		public void onCallDataChanged(int callId) {
		}

	}
	
	/**
	 * 注册通话事件监听器
	 * 
	 * @param lsnr
	 *            注册的监听器
	 */
	public synchronized void registerCallListener(CallListener lsnr)
   {
	    // Registering without a Handler means this listener is called synchronously.
	    if (!mLsnrs.contains(lsnr)) {
	    	mLsnrs.add(lsnr);
	    }   
	    DebugLog.i(TAG, "registerCallListener size " + mLsnrs.size());
	}

   /**
    * The Handler is stored only when the listener is new and h is non-null. Registering an
    * existing listener again neither adds nor replaces its Handler.
    */
   public synchronized void registerCallListener(CallListener lsnr, Handler h)
	{
		if (!mLsnrs.contains(lsnr)) {
			mLsnrs.add(lsnr);
			if (h != null) {
				mHandlerMap.put(lsnr, h);
			}
		}
		DebugLog.i(TAG, "registerCallListener size " + mLsnrs.size());
	}

	/**
	 * 注销通话事件监听器
	 * 
	 * @param lsnr
	 *            需要注销的通话事件监听
	 */
	public synchronized void unregisterCallListener(CallListener lsnr)
	{
		mLsnrs.remove(lsnr);
		mHandlerMap.remove(lsnr);
		
		DebugLog.i(TAG, "unregisterCallListener size " + mLsnrs.size());
	}	
	
	/**
	 * Expects the session created by call() or OnIncomingCall. With a null session the dereference
	 * throws, and that exception is caught and logged with no state change.
	 */
	@Override
	public synchronized void OnCallEstablish(TalkData data)
	{
		try
		{
			PerformanceTrack.startTrack("OnCallEstablish");
			DebugLog.i(TAG, "OnCallEstablish " + data.m_strRemoteDisplayName);
					
			// The start time is stamped only for a new call id or a move into talking, so repeated
			// establish events for the same talking call keep the original time.
			if (mCurrentCallSession.mId != data.m_iCallID || mState != CallSession.STATE_TALKING) {
				mCurrentCallSession.establishTimeMills = System.currentTimeMillis();
			}
			mState = CallSession.STATE_TALKING;
			convertCall(data, mCurrentCallSession);
			// The cached level starts at the maximum until the first poll replaces it.
			mCachedSignalLevel = MAX_SIGNAL_LEVEL;
	
			startCallStatisticUpdateTask();
			// Reapplies the stored volume to the newly established call.
			this.setVolumn(mVolumn);
			
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					// Posted runnables capture the session in a final local, so they still see it
					// after a finish callback nulls the field.
					final CallSession lastSession = mCurrentCallSession;
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onCallEstablished(lastSession);
						}					
					});
				} else {
					lsnr.onCallEstablished(mCurrentCallSession);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnCallEstablish " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnCallEstablish");
	}

	/**
	 * Stops polling, records the codes, refreshes the session from native data for callId,
	 * notifies listeners, then clears the session so a new call can start. The session is also
	 * cleared when an exception is caught.
	 */
	public synchronized void OnCallFailed(int callId, int errorCode, int extraCode)
	{
		try
		{
			PerformanceTrack.startTrack("OnCallFailed");
			DebugLog.i(TAG, "OnCallFailed " + errorCode + " exCode:" + extraCode);
			
			stopCallStatisticUpdateTask();
			mState = CallSession.STATE_FINISHED;
			mLastErrorCode = errorCode;
			mLastExtraCode = extraCode;
			
			
			// A mismatched id is only logged; the data for callId is still copied into the current
			// session.
			if (mCurrentCallSession.mId != callId) {
				DebugLog.e(TAG, "mCurrentCallSession.mId != callId, this is bug");
			}
			
			// A null result leaves the session as it was, since convertCall returns early.
			TalkData data = LogicInterface.getCallData(callId);
			convertCall(data, mCurrentCallSession);
			
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					final CallSession lastSession = mCurrentCallSession;
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onCallFailed(lastSession,errorCode, extraCode);
						}					
					});
				} else {
					lsnr.onCallFailed(mCurrentCallSession, errorCode, extraCode);
				}
			}
			
			mCurrentCallSession = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnCallFailed " + e.getLocalizedMessage());
			mCurrentCallSession = null;
		}
		PerformanceTrack.endTrackWithWarning("OnCallFailed");
	}

	/**
	 * Same sequence as OnCallFailed, except that the last error and extra codes are left
	 * unchanged.
	 */
	public synchronized void OnCallFinish(int callId, int errorCode, int extraCode)
	{
		try
		{
			PerformanceTrack.startTrack("OnCallFinish");
			DebugLog.i(TAG, "OnCallFinish " + errorCode + " exCode:" + extraCode);
			
			stopCallStatisticUpdateTask();
			mState = CallSession.STATE_FINISHED;
				
			if (mCurrentCallSession.mId != callId) {
				DebugLog.e(TAG, "mCurrentCallSession.mId != callId, this is bug");
			}
			
			TalkData data = LogicInterface.getCallData(callId);
			convertCall(data, mCurrentCallSession);
			
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					final CallSession lastSession = mCurrentCallSession;
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onCallFinished(lastSession,errorCode, extraCode);
						}					
					});
				} else {
					lsnr.onCallFinished(mCurrentCallSession, errorCode, extraCode);
				}
			}
			
			mCurrentCallSession = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnCallFinish " + e.getLocalizedMessage());
			mCurrentCallSession = null;
		}
		PerformanceTrack.endTrackWithWarning("OnCallFinish");
	}

	@Override
	public synchronized void OnConnecting(TalkData data)
	{
		try
		{
			DebugLog.i(TAG, "OnConnecting " + data.m_strRemoteDisplayName);
			// Moves to CONNECTING and refreshes the outgoing session created by call(); a null
			// session throws and is caught by the catch below.
			mState = CallSession.STATE_CONNECTING;
			
			convertCall(data, mCurrentCallSession);
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					final CallSession lastSession = mCurrentCallSession;
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onConnecting(lastSession);
						}					
					});
				} else {
					lsnr.onConnecting(mCurrentCallSession);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnConnecting " + e.getLocalizedMessage());
		}
	}

	@Override
	public synchronized void OnRingBack(TalkData data)
	{
		try
		{
			DebugLog.i(TAG, "OnRingBack " + data.m_strRemoteDisplayName);
			// Moves to RINGBACK and, like OnConnecting, refreshes the session created by call().
			mState = CallSession.STATE_RINGBACK;
			
			convertCall(data, mCurrentCallSession);
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					final CallSession lastSession = mCurrentCallSession;
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onRingback(lastSession);
						}					
					});
				} else {
					lsnr.onRingback(mCurrentCallSession);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnRingBack " + e.getLocalizedMessage());
		}
	}


	/**
	 * Makes no state change and sends no notification for this event.
	 */
	@Override
	public synchronized void OnAutoAnswerCall(TalkData data) {
		
	}

	@Override
	public synchronized void OnIncomingCall(TalkData data)
	{
		try
		{
			PerformanceTrack.startTrack("OnIncomingCall");
			DebugLog.i(TAG, "OnIncomingCall displayName:" + data.m_strRemoteDisplayName + " userName:"
					+ data.m_strRemoteUserName + " id:" + data.m_iCallID);
		
			// While busy, a second incoming call is refused by its own id and the state stays as
			// it was. Otherwise a new incoming session is created in RINGING state.
			if (isBusy()) {
				DebugLog.e(TAG, "OnIncomingCall current busy!! from " + data.m_strRemoteDisplayName);
				this.refuse(data.m_iCallID);
			} else {
				mState = CallSession.STATE_RINGING;
				mCurrentCallSession = new CallSession();
				mCurrentCallSession.isIncoming = true;
				
				convertCall(data, mCurrentCallSession);
				for (final CallListener lsnr : mLsnrs)
				{
					if (mHandlerMap.containsKey(lsnr)) {
						final CallSession lastSession = mCurrentCallSession;
						mHandlerMap.get(lsnr).post(new Runnable() {
							@Override
							public void run() {
								lsnr.onIncomingCall(lastSession);
							}					
						});
					} else {
						lsnr.onIncomingCall(mCurrentCallSession);
					}
				
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnIncomingCall " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnIncomingCall");
	}

	@Override
	public synchronized void OnScreenShareReceived(int id)
	{
		try
		{
			PerformanceTrack.startTrack("OnScreenShareReceived");
			DebugLog.i(TAG, "OnScreenShareReceived " + id);
			// The flag is set even if it is already true, so listeners hear every report, unlike
			// simulateScreenShare.
			mScreenShare = true;
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onScreenShare(true);
						}					
					});
				} else {
					lsnr.onScreenShare(mScreenShare);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnScreenShareReceived " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnScreenShareReceived");
	}

	@Override
	public synchronized void OnScreenShareStop(int id)
	{
		try
		{
			PerformanceTrack.startTrack("OnScreenShareStop");
			DebugLog.i(TAG, "OnScreenShareStop " + id);
			mScreenShare = false;
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onScreenShare(false);
						}					
					});
				} else {
					lsnr.onScreenShare(mScreenShare);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnScreenShareStop " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnScreenShareStop");
	}

	@Override
	public synchronized void OnVideoSizeChanged(int callId, final int videoType, final double ratio)
	{
		try
		{
			PerformanceTrack.startTrack("OnVideoSizeChanged");
			DebugLog.i(TAG, "OnVideoSizeChanged type:" + videoType + " ratio:" + ratio);
			// Ignores ratios within 0.0001 of the cached value and ratios below 0.0001. With
			// nothing cached, 1.7778 counts as unchanged against the 16:9 default, while 1.3333 is
			// stored and announced.
			if (Math.abs(getVideoRatio(videoType) - ratio) < 0.0001 || ratio < 0.0001)
			{
				DebugLog.i(TAG, "videoSize not changed");
				return;
			}
	
			mVideoRatioCache.put(videoType, (float) ratio);
			for (final CallListener lsnr : mLsnrs)
			{
				if (mHandlerMap.containsKey(lsnr)) {
					mHandlerMap.get(lsnr).post(new Runnable() {
						@Override
						public void run() {
							lsnr.onVideoSizeChanged(videoType, ratio);
						}					
					});
				} else {
					lsnr.onVideoSizeChanged(videoType, ratio);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnVideoSizeChanged " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnVideoSizeChanged");
	}

	/**
	 * Not synchronized; it only hands the count to CalllogManager.simulateUnread.
	 */
	@Override
	public void OnMissCall(int count) {
		
		try
		{
			PerformanceTrack.startTrack("OnMissCall");
			DebugLog.i(TAG, "OnMissCall " + count);
		
			CalllogManager.getInstance().simulateUnread(count);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnMissCall " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnMissCall");	
	}

	
	@Override
	public synchronized void OnCallDataChanged(final int callId) {
		// Relays the id to every listener without touching the session; a listener that needs
		// fresh data can call getCurrentSession.
		PerformanceTrack.startTrack("OnCallDataChanged");
		for (final CallListener lsnr : mLsnrs)
		{
			if (mHandlerMap.containsKey(lsnr)) {
				mHandlerMap.get(lsnr).post(new Runnable() {
					@Override
					public void run() {
						DebugLog.e(TAG, lsnr.getClass().getSimpleName() + " - " + callId);
						lsnr.onCallDataChanged(callId);
					}					
				});
			} else {
				DebugLog.e(TAG, lsnr.getClass().getSimpleName() + " - " + callId);
				lsnr.onCallDataChanged(callId);
			}
		}
		PerformanceTrack.endTrackWithWarning("OnCallDataChanged");
	}
	
	/**
	 * Called synchronously with the lock held, and only when availability flips.
	 */
	public interface CameraStateListener
	{
		void onCameraStateChanged(boolean available);
	}


	public synchronized void registerCameraStateListener(CameraStateListener lsnr)
	{
		if (!mCameraStateListeners.contains(lsnr))
		{
			mCameraStateListeners.add(lsnr);
		}
	}

	public synchronized void unregisterCameraStateListener(CameraStateListener lsnr)
	{
		mCameraStateListeners.remove(lsnr);
	}
	
	public synchronized boolean isCameraAvailable() {
		return mCameraAvailable;	
	}
	
	@Override
	public synchronized void OnCameraStateChanged(int state)
	{
		try
		{
			PerformanceTrack.startTrack("OnCameraStateChanged");
			DebugLog.i(TAG, "OnCameraStateChanged " + state);
			// State 0 means available and any other value unavailable. Only transitions are
			// announced, so reports of 0 followed by 0 notify once.
			boolean available = state == 0;
			if (available == mCameraAvailable) {
				return;
			}
			mCameraAvailable = available;
			for (CameraStateListener lsnr : mCameraStateListeners)
			{
				lsnr.onCameraStateChanged(mCameraAvailable);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnCameraStateChanged " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnCameraStateChanged");
	}


	@Override
	public synchronized void OnRemoteHoldChanged(TalkData data)
	{
		try
		{
			PerformanceTrack.startTrack("OnRemoteHoldChanged");
			DebugLog.i(TAG, "OnRemoteHoldChanged " + data.m_bHold);
			// simulateHold suppresses repeated values, so listeners hear only real hold changes.
			simulateHold(data.m_bHold);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnRemoteHoldChanged " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnRemoteHoldChanged");
	}

	@Override
	public void OnFarMuteChanged(TalkData data) {
		try
		{
			PerformanceTrack.startTrack("OnFarMuteChanged");
			DebugLog.i(TAG, "OnFarMuteChanged " + data.m_bMute);
			simulateMuteByHim(data.m_bMute);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e(TAG, "exception:OnFarMuteChanged " + e.getLocalizedMessage());
		}
		PerformanceTrack.endTrackWithWarning("OnFarMuteChanged");
		
	}
	
	/**
	 * Copies the native fields over the target, including the id and hangupByMe. A null source
	 * leaves the target untouched.
	 */
	private void convertCall(TalkData from, CallSession to) {
		if (from == null) {
			DebugLog.e(TAG, "convertCall TalkData is null!!");
			return;
		}

		to.isAudioTalking = from.m_isAudioTalking;
		to.isDND = from.m_bDND;
		to.isEncrypt = from.m_isCallEncrypt;
		to.isHold = from.m_bHold;
		to.protocol = from.m_iProtocol;
		to.isMute = from.m_bMute;
		to.isTalking = from.m_isTalking;
		to.isVideoTalking = from.m_isVideoTalking;
		to.mId = from.m_iCallID;
		to.remoteDisplayName = from.m_strRemoteDisplayName;
		to.remoteUserName = from.m_strRemoteUserName;
		to.state = from.m_iCallState;
		to.hangupByMe = from.m_bShutdownByLocal;
	}
	
	/**
	 * A field-for-field copy that keeps every value as text; only the loss percentages are parsed
	 * later, by getSignalLevel.
	 */
	private void convertCallStatistic(TalkStatistics from, CallStatistic to) {
		to.name = from.m_strName;
		to.number = from.m_strNumber;
		to.protocol = from.m_strProtocol;
		to.userAgent = from.m_strUserAgent;
		to.totalBandWidthRecv = from.m_strTotalBandwidthRecv;
		to.totalBandWidthSend = from.m_strTotalBandwidthSend;
		to.shareBandWidthRecv = from.m_strShareBandWidthRecv;
		to.shareCodecRecv = from.m_strShareCodecRecv;
		to.shareFrameRateRecv = from.m_strShareFrameRateRecv;
		to.shareResolutionRecv = from.m_strShareResolutionRecv;
		to.audioBandWidthRecv = from.m_strAudioBandwidthRecv;
		to.audioBandWidthSend = from.m_strAudioBandwidthSend;
		to.audioCodecRecv = from.m_strAudioCodecRecv;
		to.audioCodecSend = from.m_strAudioCodecSend;
		to.audioJitterRecv = from.m_strAudioJitterRecv;
		to.audioJitterSend = from.m_strAudioJitterSend;
		to.audioLostPercentRecv = from.m_strAudioLostPercentRecv;
		to.audioLostPercentSend = from.m_strAudioLostPercentSend;
		to.audioSampleRateRecv = from.m_strAudioSampleRateRecv;
		to.audioSampleRateSend = from.m_strAudioSampleRateSend;
		to.audioTotalLostRecv = from.m_strAudioTotalLostRecv;
		to.audioTotalLostSend = from.m_strAudioTotalLostSend;
		to.videoBandWidthRecv = from.m_strVideoBandwidthRecv;
		to.videoBandWidthSend = from.m_strVideoBandwidthSend;
		to.videoCodecRecv = from.m_strVideoCodecRecv;
		to.videoCodecSend = from.m_strVideoCodecSend;
		to.videoFrameRateRecv = from.m_strVideoFrameRateRecv;
		to.videoFrameRateSend = from.m_strVideoFrameRateSend;
		to.videoJitterRecv = from.m_strVideoJitterRecv;
		to.videoJitterSend = from.m_strVideoJitterSend;
		to.videoLostPercentRecv = from.m_strVideoLostPercentRecv;
		to.videoLostPercentSend = from.m_strVideoLostPercentSend;
		to.videoResolutionRecv = from.m_strVideoResolutionRecv;
		to.videoResolutionSend = from.m_strVideoResolutionSend;
		to.videoTotalLostRecv = from.m_strVideoTotalLostRecv;
		to.videoTotalLostSend = from.m_strVideoTotalLostSend;
	}	
	/**
	 * Guarded by the class lock through the static synchronized getInstance.
	 */
	private static CallManager sInstance;
}
