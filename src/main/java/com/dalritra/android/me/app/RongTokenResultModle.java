/*
 * Read-only model for the getIMConfig reply, holding the result flag and a nested body with the
 * token. It has no setters or constructors, so only reflection, as a JSON parser uses, fills its
 * fields.
 */
package com.dalritra.android.me.app;

/**
 * getIMConfig 的返回：{"result":"1","body":{"rongToken":"..."}}
 */
public class RongTokenResultModle {

	private String result;
	private Body body;

	public String getResult() {
		return result;
	}

	public Body getBody() {
		return body;
	}

	public static class Body {
		private String rongToken;

		public String getRongToken() {
			return rongToken;
		}
	}
}
