/*
 * Holds a count and a list of YunYingFaBuBean rows, built from a JSON string by
 * JsonParser.getYunYingFaBuResponse through JsonUtil. Each row is a flat set of String fields with
 * matching getters and setters. Because every row field is a String, dates, counts and flags reach
 * callers as text, and any conversion is left to them. The response does no checking of its own
 * and stores whatever the setters receive.
 */
package com.dalritra.android.me.bean;

import java.io.Serializable;
import java.util.List;

public class YunYingFaBuResponse {
	/**
	 * Defaults to 0 when never set. Nothing checks it against the size of rows, so a total of 25
	 * with 10 rows is kept as is.
	 */
	private int total;//总数
	/**
	 * Null until set. getRows hands back this same list, so changing that list changes the
	 * response.
	 */
	private List<YunYingFaBuBean> rows;//集
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<YunYingFaBuBean> getRows() {
		return rows;
	}
	public void setRows(List<YunYingFaBuBean> rows) {
		this.rows = rows;
	}

	/**
	 * A static nested class, so a row serializes without its response. No serialVersionUID is
	 * declared, so Java serialization derives one from the class shape, and adding or removing a
	 * field changes it.
	 */
	public static class YunYingFaBuBean implements Serializable{
		private String PROCESS_ID; 
		private String ANN_NUMBER; 
		private String END_DATE; 
		/**
		 * Held as text like every field in this row, so turning it into a number is up to the
		 * caller. Integer.parseInt would throw on a null or non-digit value.
		 */
		private String COUNT_READ; 
		private String TITLE;
		private String PROVINCE;
		private String CREATER_ACCOUNT; 
		private String CREATE_DATE; 
		private String STATUS; 
		private String CREATER_NAME; 
		private String MSG_RANGE;
		private String ISTOP;
		private String ISREAD;
		private String URL;
		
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
		public String getEND_DATE() {
			return END_DATE;
		}
		public void setEND_DATE(String eND_DATE) {
			END_DATE = eND_DATE;
		}
		public String getCOUNT_READ() {
			return COUNT_READ;
		}
		public void setCOUNT_READ(String cOUNT_READ) {
			COUNT_READ = cOUNT_READ;
		}
		public String getPROVINCE() {
			return PROVINCE;
		}
		public void setPROVINCE(String pROVINCE) {
			PROVINCE = pROVINCE;
		}
		public String getCREATER_ACCOUNT() {
			return CREATER_ACCOUNT;
		}
		public void setCREATER_ACCOUNT(String cREATER_ACCOUNT) {
			CREATER_ACCOUNT = cREATER_ACCOUNT;
		}
		public String getCREATE_DATE() {
			return CREATE_DATE;
		}
		public void setCREATE_DATE(String cREATE_DATE) {
			CREATE_DATE = cREATE_DATE;
		}
		public String getSTATUS() {
			return STATUS;
		}
		public void setSTATUS(String sTATUS) {
			STATUS = sTATUS;
		}
		public String getTITLE() {
			return TITLE;
		}
		public void setTITLE(String tITLE) {
			TITLE = tITLE;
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
		public String getISTOP() {
			return ISTOP;
		}
		public void setISTOP(String iSTOP) {
			ISTOP = iSTOP;
		}
		public String getISREAD() {
			return ISREAD;
		}
		public void setISREAD(String iSREAD) {
			ISREAD = iSREAD;
		}
		public String getURL() {
			return URL;
		}
		public void setURL(String uRL) {
			URL = uRL;
		}
	}
	
	
}
