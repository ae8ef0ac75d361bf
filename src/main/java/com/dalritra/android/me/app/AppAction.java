/*
 * Action attached to an access channel: a type string and a parameter map. getActionParam returns
 * null when the map or the name is missing.
 */
package com.dalritra.android.me.app;

import java.util.Map;

/**
 * 访问通道的动作：类型（newweb / callapp）及其参数
 */
public class AppAction {

	private String actionType;
	private Map<String, String> params;

	public String getActionType() {
		return actionType;
	}

	public String getActionParam(String name) {
		if (params == null)
			return null;
		return params.get(name);
	}

	/**
	 * Package-private, so only this package sees the whole map to copy it into intents.
	 */
	Map<String, String> getParams() {
		return params;
	}
}
