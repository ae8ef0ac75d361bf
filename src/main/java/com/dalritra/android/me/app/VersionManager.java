/*
 * Holds the LastVersion callback type, whose three methods cover an outdated version with its
 * details, an up-to-date version, and a network failure message.
 */
package com.dalritra.android.me.app;

/**
 * 版本检测的监听接口。各页面自己请求 getVersion，没有地方注册监听，这里也不做检测。
 */
public class VersionManager {

	public interface LastVersion {
		public void notLastVersion(VersionBean versionResult);

		public void isLastVersion();

		public void networkFail(String message);
	}

	public void removeListener(LastVersion listener) {
		// 没有注册过监听，无需移除
	}
}
