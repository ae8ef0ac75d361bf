/*
 * Holds the user's own profile and tells registered SelfInfoWatcher observers how profile and
 * portrait changes turned out. Watchers are kept in a list guarded by synchronizing on that list.
 * Each notify method posts a prebuilt Runnable to the UI thread, which loops over the list. The
 * private result handlers replace selfInfo with a new SelfInfo and trigger the matching
 * notification. Uploading a Bitmap writes it to a timestamped PNG file first, then passes the path
 * to the path overload.
 */
package com.dalritra.android.me.im;

import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.UltraMeApplication;

import ims_efetion.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SelfInfoManager implements Closeable{
	private UltraMeApplication mApp;
	/** 保存着我的信息 */
	private SelfInfo selfInfo;
	/** 本地的观察者 */
	private List<SelfInfoWatcher> selfInfoWatchers = new ArrayList<SelfInfoManager.SelfInfoWatcher>();

	public SelfInfoManager(UltraMeApplication app) {
		this.mApp = app;
	}

	/***
	 * 添加一个观察者
	 *
	 * @param watcher
	 */
	public void addWatcher(SelfInfoWatcher watcher) {
		// Watchers are iterated on the UI thread under this same lock, and the contains check
		// keeps the list free of duplicates.
		synchronized (selfInfoWatchers) {
			if (!selfInfoWatchers.contains(watcher)) {
				selfInfoWatchers.add(watcher);
			}
		}
	}

	/****
	 * 移除
	 *
	 * @param watcher
	 */
	public void removeWatcher(SelfInfoWatcher watcher) {
		// Removal takes the same lock, so it cannot interleave with a notification loop on another
		// thread.
		synchronized (selfInfoWatchers) {
			if (selfInfoWatchers.contains(watcher)) {
				selfInfoWatchers.remove(watcher);
			}
		}
	}

	public void uploadSelfPhoto(String phonePath) {
	}

	public void uploadSelfPhoto(Bitmap tempPhoto) {
		//修改头像
		DateFormat dateFormat = new DateFormat();
		// The file name is the current time from a Locale.CHINA calendar with ".png" appended.
		String timeString = dateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".png";
		String path = Tools.get_file_path();
		File directory = new File(path);
		// The directory must exist before the FileOutputStream is opened, or opening would fail.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		String pathString = Tools.get_file_path() + timeString;
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(pathString);
			// PNG is lossless, so the quality value of 100 has no effect.
			tempPhoto.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			// The path is passed on only after the stream is closed, so the file is complete.
			uploadSelfPhoto(pathString);
		} catch (IOException e) {
			// A failed write is reported to watchers as a portrait failure on the UI thread.
			notifyPhotoFailure();
			e.printStackTrace();
		}

	}

	/**
	 * 设置个人信息
	 */
	public void updateSelfInfo(String mood, String phone, String tel, String email, String address) {
	}

	/** * 返回我的信息 */
	public SelfInfo getSelfInfo() {
		// Returns a new SelfInfo on each call rather than the selfInfo field.
		return new SelfInfo();
	}

	/***
	 * 修改个人信息失败回调
	 *
	 * @param params
	 */
	private void onModifyPrivInforFailure(Object[] params) {
		this.selfInfo = new SelfInfo();
		notifyPrivInfoFailure();
	}

	private void onModifyPrivInforSuccess(Object[] params) {
		this.selfInfo = new SelfInfo();
		setUserInfoToConfig(selfInfo);
		notifyPrivInfoSuccess();
	}

	private void setUserInfoToConfig(SelfInfo selfInfo) {
	}

	private void onModifyPrivPortraitFailure(Object[] params) {
		this.selfInfo = new SelfInfo();
		notifyPhotoFailure();
	}
	private void onModifyPrivPortraitSuccess(Object[] params) {
		this.selfInfo = new SelfInfo();
		notifyPhotoSuccess();
	}

	/** 个人信息下载完成 */
	private void onPrivInforDownlonded(Object[] params) {
		this.selfInfo = new SelfInfo();
		setUserInfoToConfig(selfInfo);
		// Marks the profile as downloaded, then moves the login state from RS_PSEUDO_REGING to
		// RS_PSEUDO_REG_SUC, and only from that state.
		mApp.getLoginStateManager().setPrivInfoDownlonded(true);
		notifySelfInfoSuccess();
		if (mApp.getLoginStateManager().getState() == LoginStateManager.REG_STATE.RS_PSEUDO_REGING) {
			mApp.getLoginStateManager().setState(LoginStateManager.REG_STATE.RS_PSEUDO_REG_SUC);
		}

		mApp.isEnterpriseBookLoaded();
	}

	/**
	 * Each of these runnables is created once per manager and reused on every notification. It
	 * holds the list lock for the whole loop.
	 */
	Runnable modifyPrivInforFailureRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for (int i = 0; i < selfInfoWatchers.size(); i++) {
					selfInfoWatchers.get(i).onModifyPrivInforFailure();
				}
			}
		}
	};

	Runnable modifyPrivInforSuccessRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for (int i = 0; i < selfInfoWatchers.size(); i++) {
					selfInfoWatchers.get(i).onModifyPrivInforSuccess();
				}
			}
		}
	};

	Runnable modifyPhotoSuccessRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for (int i = 0; i < selfInfoWatchers.size(); i++) {
					selfInfoWatchers.get(i).onModifyPhotoSuccess();
				}
			}
		}
	};

	Runnable modifyPhotoFailureRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for (int i = 0; i < selfInfoWatchers.size(); i++) {
					selfInfoWatchers.get(i).onModifyPhotoFailure();
				}
			}
		}
	};

	Runnable selfInfoLoadSuccessRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (selfInfoWatchers) {
				for (int i = 0; i < selfInfoWatchers.size(); i++) {
					selfInfoWatchers.get(i).onSelfInfoLoadSuccess();
				}
			}
		}
	};

	private void notifyPrivInfoSuccess() {
		mApp.runOnUiThread(modifyPrivInforSuccessRunnable);
	}

	private void notifyPrivInfoFailure() {
		mApp.runOnUiThread(modifyPrivInforFailureRunnable);
	}

	private void notifyPhotoSuccess() {
		mApp.runOnUiThread(modifyPhotoSuccessRunnable);
	}

	private void notifyPhotoFailure() {
		mApp.runOnUiThread(modifyPhotoFailureRunnable);
	}

	private void notifySelfInfoSuccess() {
		mApp.runOnUiThread(selfInfoLoadSuccessRunnable);
	}

	private void logParams(Object[] params) {
		for (int i = 0; i < params.length; i++) {
			// Every element must be a String or null because of the cast.
			DebugUtil.e("OnPageEnsureOpenOfPrivate() " + i + "  :" + (String) params[i]);
		}
	}

	/** * 当应用退出的时候调用方法 */
	@Override
	public void close() {
		// Called when the app exits; it empties the watcher list and drops the stored profile.
		this.selfInfoWatchers.clear();;
		this.selfInfo = null;
	}

	public interface SelfInfoWatcher {
		void onModifyPhotoFailure();

		void onModifyPhotoSuccess();

		void onModifyPrivInforFailure();

		void onModifyPrivInforSuccess();

		void onSelfInfoLoadSuccess();
	}

	public void cleanWatcher() {
		// Clears the watchers the same way close() does but keeps selfInfo.
		selfInfoWatchers.clear();
	}
}
