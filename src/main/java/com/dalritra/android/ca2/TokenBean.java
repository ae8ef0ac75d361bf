/*
 * Plain data holder for a CA root-ticket reply, filled through setters with the state code, CA
 * user name, mobile number, password and root ticket code.
 */
package com.dalritra.android.ca2;

/**
 * CA返回的根票据信息
 */
public class TokenBean {
	private int stateCode;
	private String CAUserName;
	private String mobile;
	/**
	 * Has a setter but no getter, so this class offers no way to read the value back.
	 */
	private String password;
	private String tokenCode;

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getCAUserName() {
		return CAUserName;
	}

	public void setCAUserName(String CAUserName) {
		this.CAUserName = CAUserName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTokenCode() {
		return tokenCode;
	}

	public void setTokenCode(String tokenCode) {
		this.tokenCode = tokenCode;
	}
}
