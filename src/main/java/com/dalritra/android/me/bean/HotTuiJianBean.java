/*
 * Mutable holder for four string properties (image path, title, view count and URL), each read and
 * written through a plain getter and setter with no checks; the view count stays text and is not
 * parsed.
 */
package com.dalritra.android.me.bean;

public class HotTuiJianBean {

	private String IMAGEPATH;
	private String TITLE;
	private String VIEW_NUM;
	private String URL;
	public String getIMAGEPATH() {
		return IMAGEPATH;
	}
	public void setIMAGEPATH(String iMAGEPATH) {
		IMAGEPATH = iMAGEPATH;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getVIEW_NUM() {
		return VIEW_NUM;
	}
	public void setVIEW_NUM(String vIEW_NUM) {
		VIEW_NUM = vIEW_NUM;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	
	
}
