/*
 * Carries a count and a list of DaiBanBean rows, as built by
 * JsonParser.getZhiTongCheDaiBanResponse from a JSON string through JsonUtil. The response is a
 * plain holder with no checks, and each row is a flat set of String fields exposed by getters and
 * setters. Only the row type implements Serializable, so a single row can be serialized on its own
 * while the response cannot.
 */
package com.dalritra.android.me.bean;

import java.io.Serializable;
import java.util.List;

public class ZhiTongCheDaiBanResponse {
	/**
	 * 0 until set. It is not derived from rows, so it may differ from rows.size().
	 */
	private int total;//总数
	/**
	 * Null until set. The getter returns this list itself, not a copy.
	 */
	private List<DaiBanBean> rows;//集
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<DaiBanBean> getRows() {
		return rows;
	}
	public void setRows(List<DaiBanBean> rows) {
		this.rows = rows;
	}

	/**
	 * A static nested class, so a row serializes without its response. Changing
	 * serialVersionUID makes instances serialized under the current value fail to deserialize.
	 */
	public static class DaiBanBean implements Serializable{
		private static final long serialVersionUID = -5099275069941042395L;

		private String PROCESS_ID; 
		
		/**
		 * CREATE and CREATE_ are two separate fields, each with its own getter and setter, so
		 * filling one leaves the other untouched.
		 */
		private String CREATE; 
		private String CREATE_; 
		private String PRIORITY;
		private String CREATOR;
		private String TASK_OVER_TIME; 
		private String TASK_ID; 
		private String LAST_ACTOR; 
		private String TIME_OVER;
		/**
		 * Stored as a String, so sorting rows by it compares text: "10" sorts before "9" unless
		 * the value is parsed first.
		 */
		private String ROW_NUM;
		private String TASK_START; 
		private String FLOW_NAME;
		private String URL;
		private String TITLE;
		
		public String getPROCESS_ID() {
			return PROCESS_ID;
		}
		public void setPROCESS_ID(String pROCESS_ID) {
			PROCESS_ID = pROCESS_ID;
		}
		public String getCREATE() {
			return CREATE;
		}
		public void setCREATE(String cREATE) {
			CREATE = cREATE;
		}
		public String getCREATE_() {
			return CREATE_;
		}
		public void setCREATE_(String cREATE_) {
			CREATE_ = cREATE_;
		}
		public String getPRIORITY() {
			return PRIORITY;
		}
		public void setPRIORITY(String pRIORITY) {
			PRIORITY = pRIORITY;
		}
		public String getCREATOR() {
			return CREATOR;
		}
		public void setCREATOR(String cREATOR) {
			CREATOR = cREATOR;
		}
		public String getTASK_OVER_TIME() {
			return TASK_OVER_TIME;
		}
		public void setTASK_OVER_TIME(String tASK_OVER_TIME) {
			TASK_OVER_TIME = tASK_OVER_TIME;
		}
		public String getTASK_ID() {
			return TASK_ID;
		}
		public void setTASK_ID(String tASK_ID) {
			TASK_ID = tASK_ID;
		}
		public String getLAST_ACTOR() {
			return LAST_ACTOR;
		}
		public void setLAST_ACTOR(String lAST_ACTOR) {
			LAST_ACTOR = lAST_ACTOR;
		}
		public String getTIME_OVER() {
			return TIME_OVER;
		}
		public void setTIME_OVER(String tIME_OVER) {
			TIME_OVER = tIME_OVER;
		}
		public String getROW_NUM() {
			return ROW_NUM;
		}
		public void setROW_NUM(String rOW_NUM) {
			ROW_NUM = rOW_NUM;
		}
		public String getTASK_START() {
			return TASK_START;
		}
		public void setTASK_START(String tASK_START) {
			TASK_START = tASK_START;
		}
		public String getFLOW_NAME() {
			return FLOW_NAME;
		}
		public void setFLOW_NAME(String fLOW_NAME) {
			FLOW_NAME = fLOW_NAME;
		}
		public String getTITLE() {
			return TITLE;
		}
		public void setTITLE(String tITLE) {
			TITLE = tITLE;
		}
		public String getURL() {
			return URL;
		}
		public void setURL(String uRL) {
			URL = uRL;
		}
	}
	
	
}
