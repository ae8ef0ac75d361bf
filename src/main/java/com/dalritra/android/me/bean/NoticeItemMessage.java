/*
 * Mutable holder for one message-list entry with string fields for numbering, process and record
 * IDs, flags, dates, creator, province, URL and range. Some fields start with preset values while
 * the rest start as null, so a fresh object already returns data from those getters. Every setter
 * overwrites its field directly with no validation.
 */
package com.dalritra.android.me.bean;

/**
 * 消息列表对象
 *
 */
public class NoticeItemMessage {
	
	/**
	 * Starts non-null, so getANN_NUMBER returns this preset text until setANN_NUMBER replaces it.
	 */
	private String ANN_NUMBER = "RHQ2014112800003";
	private String PROCESS_ID;
	private String ISTOP;
	private String END_DATE;
	private String ISREAD;
	private String ANN_TYPE;
	/**
	 * ID_ and ID are separate fields with separate accessors; setting one leaves the other
	 * unchanged, and the same holds for PROVINCE_ and PROVINCE and for TITLE_ and TITLE.
	 */
	private String ID_;
	private String CREATER_ACCOUNT;
	private String PROVINCE_;
	/**
	 * Defaults to the empty string rather than null, so a caller reading it before setSTATUS runs
	 * gets an empty value.
	 */
	private String STATUS = "";
	private String TITLE_;
	private String ROW_NUM;
	private String PROVINCE;
	private String ID;
	private String URL;
	/**
	 * The read count is held as text; callers must parse it before any arithmetic.
	 */
	private String COUNT_READ = "8";
	/**
	 * Kept as unparsed date-time text; no conversion happens on get or set.
	 */
	private String CREATE_DATE = "2014-11-28 13:56:18";
	/**
	 * Like TITLE below, preset so a new object shows a creator name and title before any setter is
	 * called.
	 */
	private String CREATER_NAME = "张三";
	private String TITLE = "信息发布流程测试";
	private String MSG_RANGE;
	private String READ_DATE;
	public String getANN_NUMBER() {
		return ANN_NUMBER;
	}
	public void setANN_NUMBER(String ANN_NUMBER) {
		this.ANN_NUMBER = ANN_NUMBER;
	}
	public String getPROCESS_ID() {
		return PROCESS_ID;
	}
	public void setPROCESS_ID(String PROCESS_ID) {
		this.PROCESS_ID = PROCESS_ID;
	}
	public String getISTOP() {
		return ISTOP;
	}
	public void setISTOP(String ISTOP) {
		this.ISTOP = ISTOP;
	}
	public String getEND_DATE() {
		return END_DATE;
	}
	public void setEND_DATE(String END_DATE) {
		this.END_DATE = END_DATE;
	}
	public String getISREAD() {
		return ISREAD;
	}
	public void setISREAD(String ISREAD) {
		this.ISREAD = ISREAD;
	}
	public String getANN_TYPE() {
		return ANN_TYPE;
	}
	public void setANN_TYPE(String ANN_TYPE) {
		this.ANN_TYPE = ANN_TYPE;
	}
	public String getID_() {
		return ID_;
	}
	public void setID_(String ID_) {
		this.ID_ = ID_;
	}
	public String getCREATER_ACCOUNT() {
		return CREATER_ACCOUNT;
	}
	public void setCREATER_ACCOUNT(String CREATER_ACCOUNT) {
		this.CREATER_ACCOUNT = CREATER_ACCOUNT;
	}
	public String getPROVINCE_() {
		return PROVINCE_;
	}
	public void setPROVINCE_(String PROVINCE_) {
		this.PROVINCE_ = PROVINCE_;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}
	public String getCOUNT_READ() {
		return COUNT_READ;
	}
	public void setCOUNT_READ(String COUNT_READ) {
		this.COUNT_READ = COUNT_READ;
	}
	public String getTITLE_() {
		return TITLE_;
	}
	public void setTITLE_(String TITLE_) {
		this.TITLE_ = TITLE_;
	}
	public String getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(String ROW_NUM) {
		this.ROW_NUM = ROW_NUM;
	}
	public String getPROVINCE() {
		return PROVINCE;
	}
	public void setPROVINCE(String PROVINCE) {
		this.PROVINCE = PROVINCE;
	}
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getCREATE_DATE() {
		return CREATE_DATE;
	}
	public void setCREATE_DATE(String CREATE_DATE) {
		this.CREATE_DATE = CREATE_DATE;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String URL) {
		this.URL = URL;
	}
	public String getREAD_DATE() {
		return READ_DATE;
	}
	public void setREAD_DATE(String READ_DATE) {
		this.READ_DATE = READ_DATE;
	}
	public String getCREATER_NAME() {
		return CREATER_NAME;
	}
	public void setCREATER_NAME(String CREATER_NAME) {
		this.CREATER_NAME = CREATER_NAME;
	}
	public String getMSG_RANGE() {
		return MSG_RANGE;
	}
	public void setMSG_RANGE(String MSG_RANGE) {
		this.MSG_RANGE = MSG_RANGE;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

}
