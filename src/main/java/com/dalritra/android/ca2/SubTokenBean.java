/*
 * Plain data holder for a CA sub-ticket reply, filled through setters: the numeric state code, an
 * error message and the sub-ticket string.
 */
package com.dalritra.android.ca2;

/**
 * CA返回的子票据信息
 */
public class SubTokenBean {
	/**
	 * Raw numeric code, which RequestState.getRequestState can turn into a named state.
	 */
	private int stateCode;
	private String errorMessage;
	private String subTokenCode;

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getSubTokenCode() {
		return subTokenCode;
	}

	public void setSubTokenCode(String subTokenCode) {
		this.subTokenCode = subTokenCode;
	}
}
