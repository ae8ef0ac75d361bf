/*
 * Keeps the in-memory list of chat sessions, keyed by SIP id, and tells registered watchers when
 * it changes. Incoming-message callbacks classify the message, hand two fixed service ids to other
 * managers, and otherwise find or create a session; the public variant also writes the session row
 * through MeDbReq. loadSessionFromHistoryDb clears the map and refills it on a background thread,
 * then sets the loaded flag. Every change path ends in notifySessionChange, which batches bursts
 * into one delayed UI-thread callback.
 */
package com.dalritra.android.me.im;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.StringUtils;

import ims_efetion.tools.SessionUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager implements Closeable {
	/**
	 * Called on the UI thread by notifySessionChangeRunnable, at most once per batch of changes.
	 */
	public interface SessionWatcher {
		void onSessionChange();
	}

	/**
	 * Codes returned by getMsgType; MSG_UNKONW means the page id was not recognised, and the
	 * message is then dropped.
	 */
	private static final int MSG_UNKONW = 0;
	private static final int MSG_SINGLE = 1;
	private static final int MSG_MULTI = 2;
	private static final int MSG_GROUP = 3;

	private UltraMeApplication mApp;
	private Vector<SessionWatcher> sessionWatchers = new Vector<SessionManager.SessionWatcher>();
	/**
	 * Read and written from the UI thread and from the background history loader, hence a
	 * concurrent map.
	 */
	private Map<String, Session> sessionList = new ConcurrentHashMap<String, Session>();// 总聊天对象
	/**
	 * Set to true only at the end of loadSessionFromHistoryDb; cleanAllSession sets it back to
	 * false.
	 */
	private boolean isSessionLoadFromHistory = false;

	/**
	 * A single shared instance, so removeOnUiThread can cancel a run that is already posted.
	 */
	private Runnable notifySessionChangeRunnable = new Runnable() {

		@Override
		public void run() {
			// Holding the vector's lock keeps add and remove from changing the list while the loop
			// walks it.
			synchronized (sessionWatchers) {
				int count = sessionWatchers.size();
				for (int i = 0; i < count; i++) {
					sessionWatchers.get(i).onSessionChange();
				}
			}
		}
	};

	public SessionManager(UltraMeApplication mApp) {
		this.mApp = mApp;
	}

	// 合并短时间内的多次变更，延时在UI线程统一通知
	public void notifySessionChange() {
		// Cancelling before re-posting restarts the timer: calls at 0, 100 and 150 ms give one
		// callback at about 350 ms.
		mApp.removeOnUiThread(notifySessionChangeRunnable);
		mApp.runOnUiThreadDelay(notifySessionChangeRunnable, 200);
	}

	public void addSessionWatcher(SessionWatcher sessionWatcher) {
		synchronized (sessionWatchers) {
			// Registering the same watcher twice has no effect.
			if (!sessionWatchers.contains(sessionWatcher)) {
				sessionWatchers.add(sessionWatcher);
			}
		}
	}

	public void removeSessionWatcher(SessionWatcher sessionWatcher) {
		synchronized (sessionWatchers) {
			if (sessionWatchers.contains(sessionWatcher)) {
				sessionWatchers.remove(sessionWatcher);
			}
		}
	}

	/**
	 * Reads the page id from args[2] and the SIP id from args[9]; the "CALL::" page id takes a
	 * branch that creates no session.
	 */
	@SuppressWarnings("unused")
	private void onPageEnsureOpenOfPrivate(Object[] args) {

		for (int i = 0; i < args.length; i++) {
			DebugUtil.e("OnPageEnsureOpenOfPrivate() " + i + "  :" + (String) args[i]);
		}

		String strPageId = (String) args[2];
		String text3 = (String) args[3];// 发送人sip id
		String text4 = (String) args[4];// 头像

		if (strPageId.equals("CALL::")) {// 点击内部沟通录音播放跳转页面
			String text5 = (String) args[5];
			String text7 = (String) args[7];
		} else {
			String text5 = (String) args[5];// 名字文本
			String text6 = (String) args[6];// 收到时间
			String text7 = (String) args[7];// 文本内容
			String sipId = (String) args[9];
			// Only page ids that getMsgType recognises go on to session handling.
			int msgType = getMsgType(strPageId);

			if (msgType != MSG_UNKONW) {
				if (!StringUtils.isBlank(sipId)) {
					// Messages from either of the two fixed service ids are routed to the
					// app-session or calendar manager, and no chat session is created.
					if (!StringUtils.isBlank(sipId) && sipId.equals("@dalritra")) {
						mApp.getAppSessionManager().onAppServiceMessageReceive(args);
					} else if (!StringUtils.isBlank(sipId) && sipId.equals("@ultrapoweroa")) {
						mApp.getCalendarManager().onAppServiceMessageReceive(args);
					} else {
						Session session;
						if (hasSession(sipId)) {
							session = sessionList.get(sipId);
						} else {
							session = createNewEmpSession(sipId);
						}

						addSession(session);
					}
				}
			}
		}
	}

	/**
	 * args holds the SIP id at index 0, receive time at 1, message type at 4 and last text at 5.
	 * When isNormalMsg is false, the service-id routing is skipped, so those ids also get an
	 * ordinary session.
	 */
	public void onPageEnsureOpenOfPrivate2(String[] args, boolean isNormalMsg) {
		String sipId = args[0];// 点击信息跳转页面get name

		if (!StringUtils.isBlank(sipId)) {
			if (isNormalMsg) {
				if (!StringUtils.isBlank(sipId) && sipId.equals("sip:dalritra")) {
					mApp.getAppSessionManager().onAppServiceMessageReceive(args);
					return;
				} else if (!StringUtils.isBlank(sipId) && sipId.equals("sip:ultrapoweroa")) {
					mApp.getCalendarManager().onAppServiceMessageReceive(args);
					return;
				}
			}

			Session sessions;
			if (hasSession(sipId)) {
				sessions = sessionList.get(sipId);
				sessions.setLastReceiveTime(args[1]);
				sessions.setMsgType(args[4]);
				sessions.setLastMsg(args[5]);

				// An existing session updates its database row; a new one below is saved as a new
				// row.
				MeDbReq.getInstence(mApp.getContext()).updateCommonSession(sessions);
			} else {
				sessions = new EmpSession(null);
				sessions.setSipId(args[0]);
				sessions.setLastReceiveTime(args[1]);
				sessions.setMsgType(args[4]);
				sessions.setLastMsg(args[5]);

				MeDbReq.getInstence(mApp.getContext()).saveCommonSession(sessions);
			}
			// The notification fires about 200 ms later, so the addSession call below has usually
			// already run by then.
			notifySessionChange();
			addSession(sessions);
		}
	}

	public void addGroupMemberMessage(String groupSipId, String empSipId) {
	}

	public void addGroupMemberQuitMessage(String groupSipId, String empSipId) {
	}

	/**
	 * reRegistObserver runs even for a session already in the map. The put only happens when the
	 * key is absent, so an existing entry is never replaced.
	 */
	public void addSession(Session session) {
		session.reRegistObserver();
		if (!hasSession(session.getSipId())) {
			sessionList.put(session.getSipId(), session);
		}
	}

	/**
	 * Returns the mapped session if there is one. Otherwise it returns a new EmpSession that is
	 * not yet stored, and the caller must pass it to addSession.
	 */
	public Session createNewEmpSession(String sipId) {
		Session session;
		if (sessionList.containsKey(sipId)) {
			session = sessionList.get(sipId);
		} else {
			session = new EmpSession(this, sipId, null, null, null);
		}
		return session;
	}

	/**
	 * Runs on another thread. The map is emptied, then SessionUtil fills sessionList in place, and
	 * only after that is the flag set and watchers notified.
	 */
	public void loadSessionFromHistoryDb() {
		getApp().runOnOtherThread(new Runnable() {

			@Override
			public void run() {
				DebugUtil.e("loadSessionFromHistoryDb");
				cleanAllSession();
				SessionUtil.getSessionHistoryFromDb(sessionList, SessionManager.this);
				setSessionLoadFromHistory(true);
				notifySessionChange();
			}
		});

	}

	/**
	 * A missing employee id is created and stored. A missing group id returns null, because only
	 * employee sessions are created here.
	 */
	public Session getSessionBySipId(String sipId, boolean isGroup) {
		Session session = sessionList.get(sipId);
		if (session == null) {
			if (!isGroup) {
				session = createNewEmpSession(sipId);
				addSession(session);
			}
		}
		return sessionList.get(sipId);
	}

	/**
	 * Example: "CUIAnchorMainWnd:CEDIM:x" puts the second ':' at index 22, so the left part is
	 * "CUIAnchorMainWnd:CEDIM" and the result is MSG_SINGLE.
	 */
	private int getMsgType(String strPageId) {
		int result = MSG_UNKONW;
		int num = 0;
		char[] chars = strPageId.toCharArray();

		// 找到第二个":"所在索引
		int i = 0;
		// Stops at the second ':'. With fewer than two colons, i ends equal to the length and the
		// result stays MSG_UNKONW.
		for (; i < chars.length; i++) {
			if (chars[i] == ':') {
				num++;
			}

			if (num == 2) {
				break;
			}
		}

		if (i < chars.length) {
			String strLeft = strPageId.substring(0, i);
			String strRight = strPageId.substring(i);

			if (strLeft.equals("CUIAnchorMainWnd:CEDIM")) {
				result = MSG_SINGLE;
			} else if (strLeft.equals("CUIAnchorMainWnd:CEDIM_MUL")) {
				result = MSG_MULTI;
			} else if (strLeft.startsWith("CWorkGroupMessage:")) {
				result = MSG_GROUP;
			} else {
				DebugUtil.e("invalid shower id:" + strPageId);
			}
		}

		return result;
	}

	public Map<String, Session> getSessionList() {
		return sessionList;
	}

	public boolean hasSession(String sipId) {
		return sessionList.containsKey(sipId);
	}

	/**
	 * Removes the session from the map, calls its remove(), and schedules a watcher notification.
	 */
	public void removeSession(String sipId) {
		Session session = sessionList.remove(sipId);
		session.remove();
		notifySessionChange();
	}

	public UltraMeApplication getApp() {
		return mApp;
	}

	public void cleanAllSession() {
		// 逐个删除
		for (Iterator<String> ite = sessionList.keySet().iterator(); ite.hasNext();) {
			String sipId = ite.next();
			removeSession(sipId);
		}

		setSessionLoadFromHistory(false);
		notifySessionChange();
	}

	public int getAllUnReadMessageCount() {
		int result = MeDbReq.getInstence(getApp().getContext()).getSessionUnReadCount();
		// The count is capped for display, e.g. 1500 unread gives 999.
		if (result > 999) {
			result = 999;
		}
		return result;
	}

	@Override
	public void close() {
		// Watchers are cleared first, so the notification posted by cleanAllSession reaches
		// nobody.
		sessionWatchers.removeAllElements();
		cleanAllSession();
	}

	public void cleanWatcher() {
		sessionWatchers.clear();
	}

	public boolean isSessionLoadFromHistory() {
		return isSessionLoadFromHistory;
	}

	public void setSessionLoadFromHistory(boolean isSessionLoadFromHistory) {
		this.isSessionLoadFromHistory = isSessionLoadFromHistory;
	}

	public void checkAndAddLastHistory(String sipId, String msgId, String receiveTime) {
		MeDbReq.getInstence(getApp().getContext()).checkAndAddLastHistory(sipId, msgId, receiveTime);
	}

}
