/*
 * Read-only announcement picture entry with no setters, so only reflection fills its image
 * address, title and page address.
 */
package com.dalritra.android.me.bean;

/**
 * 最新公告的一张图片：图片地址、标题、页面地址
 */
public class PictureBean {

	private String IMG_URL;
	private String TITLE;
	private String URL;

	public String getIMG_URL() {
		return IMG_URL;
	}

	public String getTITLE() {
		return TITLE;
	}

	public String getURL() {
		return URL;
	}
}
