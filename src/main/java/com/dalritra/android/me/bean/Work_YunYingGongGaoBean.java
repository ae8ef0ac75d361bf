/*
 * Mutable holder for one process-linked record with fourteen string fields (process ID, document
 * number, pin and read flags, title, dates, read count, status, creator, province, URL, message
 * range), each with a plain getter and setter. No field is initialised, so every getter returns
 * null until its setter runs, and nothing is validated or parsed.
 */
package com.dalritra.android.me.bean;

public class Work_YunYingGongGaoBean {

	private String PROCESS_ID;// 流程ID,
	private String ANN_NUMBER;//文号,
	/**
	 * The pin flag is a String, as is ISREAD, so callers compare text instead of testing a
	 * boolean.
	 */
	private String ISTOP;//是否置顶,
	private String TITLE;//: 标题,
	/**
	 * Held as raw text like CREATE_DATE; any ordering or comparison needs parsing by the caller.
	 */
	private String END_DATE;//结束时间,
	/**
	 * Read count stored as a String; convert it before doing arithmetic.
	 */
	private String COUNT_READ;
	private String STATUS;//：状态,
	private String ISREAD;//是否阅读,
	private String CREATER_ACCOUNT;///创建人营业厅账号
	private String PROVINCE;//省份编码
	private String CREATE_DATE;//创建时间
	private String URL;//拟制地址,
	private String CREATER_NAME;//拟制人,
	private String MSG_RANGE;//消息范围,
	
	
	/**
	 * Accessors only copy the reference in or out, so a setter given null makes the getter return
	 * null.
	 */
	public String getPROCESS_ID() {
		return PROCESS_ID;
	}
	public void setPROCESS_ID(String pROCESS_ID) {
		PROCESS_ID = pROCESS_ID;
	}
	public String getANN_NUMBER() {
		return ANN_NUMBER;
	}
	public void setANN_NUMBER(String aNN_NUMBER) {
		ANN_NUMBER = aNN_NUMBER;
	}
	public String getISTOP() {
		return ISTOP;
	}
	public void setISTOP(String iSTOP) {
		ISTOP = iSTOP;
	}
	public String getEND_DATE() {
		return END_DATE;
	}
	public void setEND_DATE(String eND_DATE) {
		END_DATE = eND_DATE;
	}
	public String getISREAD() {
		return ISREAD;
	}
	public void setISREAD(String iSREAD) {
		ISREAD = iSREAD;
	}

	public String getCREATER_ACCOUNT() {
		return CREATER_ACCOUNT;
	}
	public void setCREATER_ACCOUNT(String cREATER_ACCOUNT) {
		CREATER_ACCOUNT = cREATER_ACCOUNT;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getPROVINCE() {
		return PROVINCE;
	}
	public void setPROVINCE(String pROVINCE) {
		PROVINCE = pROVINCE;
	}
	public String getCREATE_DATE() {
		return CREATE_DATE;
	}
	public void setCREATE_DATE(String cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getCREATER_NAME() {
		return CREATER_NAME;
	}
	public void setCREATER_NAME(String cREATER_NAME) {
		CREATER_NAME = cREATER_NAME;
	}
	public String getMSG_RANGE() {
		return MSG_RANGE;
	}
	public void setMSG_RANGE(String mSG_RANGE) {
		MSG_RANGE = mSG_RANGE;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getCOUNT_READ() {
		return COUNT_READ;
	}
	public void setCOUNT_READ(String cOUNT_READ) {
		COUNT_READ = cOUNT_READ;
	}


	
	
}
