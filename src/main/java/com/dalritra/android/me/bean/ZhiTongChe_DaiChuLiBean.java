/*
 * Mutable holder for one task row: string fields for executor, process, flow, priority, title,
 * status, actors, times and URL, plus int task ID, total and page. The int fields default to 0 and
 * the strings to null until set; accessors pass values straight through.
 */
package com.dalritra.android.me.bean;

public class ZhiTongChe_DaiChuLiBean {
	/**
	 * Defaults to 0, so an unset task ID cannot be told apart from a real ID of 0.
	 */
	private int TASK_ID;
	private String PROCESS_EXECUTOR;
	private String PROCESS_CREATE;
	private String FLOW_NAME;
	private String PRIORITY;
	private String PROCESS_KEY;
	private String TITLE;
	private String PROCESS_ID;
	private String LAST_ACTOR;//上一处理人,
	private String STATUS;
	/**
	 * Although it describes a whole list, each instance carries its own copy; it starts at 0 until
	 * setTotal runs.
	 */
	private int total;//": 总数,
	private String URL;//": URL,
	/**
	 * Due and start times stay unparsed strings; comparing them needs parsing by the caller.
	 */
	private String TIME_OVER;//": 到期时间,
	private String TASK_START;//": 任务生成时间,
	/**
	 * Current page number, also 0 until setPage runs; nothing checks that it stays within total.
	 */
	private int page;//": 当前页码

	private String CREATOR;//创建人
	/**
	 * Creation time as raw text, separate from PROCESS_CREATE, with its own accessors.
	 */
	private String CREATE_;//创建时间
	public String getPROCESS_ID() {
		return PROCESS_ID;
	}
	public void setPROCESS_ID(String pROCESS_ID) {
		PROCESS_ID = pROCESS_ID;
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
	public int getTASK_ID() {
		return TASK_ID;
	}
	/**
	 * Takes a primitive int, so a null ID cannot be stored.
	 */
	public void setTASK_ID(int tASK_ID) {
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
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getPROCESS_EXECUTOR() {
		return PROCESS_EXECUTOR;
	}
	public void setPROCESS_EXECUTOR(String pROCESS_EXECUTOR) {
		PROCESS_EXECUTOR = pROCESS_EXECUTOR;
	}
	public String getPROCESS_CREATE() {
		return PROCESS_CREATE;
	}
	public void setPROCESS_CREATE(String pROCESS_CREATE) {
		PROCESS_CREATE = pROCESS_CREATE;
	}
	public String getPROCESS_KEY() {
		return PROCESS_KEY;
	}
	public void setPROCESS_KEY(String pROCESS_KEY) {
		PROCESS_KEY = pROCESS_KEY;
	}
		
	
}
