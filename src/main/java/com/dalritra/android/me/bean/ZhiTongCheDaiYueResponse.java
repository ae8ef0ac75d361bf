/*
 * Holds a count, a page number and a list of DaiYueBean rows, filled from a JSON string by
 * JsonParser.getZhiTongCheDaiYueResponse through JsonUtil. Both numbers and the list are stored as
 * given, with no validation. Each row is a flat, Serializable set of String fields. The response
 * around the rows does not implement Serializable, so rows can be serialized one at a time but the
 * whole response cannot.
 */
package com.dalritra.android.me.bean;

import java.io.Serializable;
import java.util.List;

public class ZhiTongCheDaiYueResponse {
    /**
     * 0 when never set. It is independent of rows, so nothing keeps it equal to rows.size().
     */
    private int total;//总数
    /**
     * Stored as given with no range check, so 0 or a negative number is accepted. It defaults to
     * 0.
     */
    private int page;//分页
    /**
     * Null until set. getRows returns this exact list, so edits made through it show in the
     * response.
     */
    private List<DaiYueBean> rows;//集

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

    public List<DaiYueBean> getRows() {
        return rows;
    }

    public void setRows(List<DaiYueBean> rows) {
        this.rows = rows;
    }

    /**
     * A static nested class, so a row serializes without its response. It
     * declares the same serialVersionUID as DaiBanBean. Changing it makes instances serialized
     * under the current value fail to deserialize.
     */
    public static class DaiYueBean implements Serializable {
        private static final long serialVersionUID = -5099275069941042395L;


        /**
         * PROCESS_KEY is a field separate from PROCESS_ID, and each is set on its own, so filling
         * one does not fill the other.
         */
        private String PROCESS_KEY;
        private String LAST_ACTOR;
        private String PRIORITY;    //优先级
        private String PROCESS_ID;   //流程ID
        private String CREATE_;    //创建时间
        private String MESSAGE;    //消息
        private String CREATOR;    //流创建者
        private String TASK_ACTOR;    //执行者
        private String FLOW_NAME;   //流程名称
        private String TITLE;        //标题
        private String URL;    //链接地址

        public String getPROCESS_KEY() {
            return PROCESS_KEY;
        }

        /**
         * The setter parameters share the field names, so the this. prefix is what makes each
         * assignment reach the field. Without it, the parameter would be assigned to itself and
         * the field would stay null.
         */
        public void setPROCESS_KEY(String PROCESS_KEY) {
            this.PROCESS_KEY = PROCESS_KEY;
        }

        public String getLAST_ACTOR() {
            return LAST_ACTOR;
        }

        public void setLAST_ACTOR(String LAST_ACTOR) {
            this.LAST_ACTOR = LAST_ACTOR;
        }

        public String getPRIORITY() {
            return PRIORITY;
        }

        public void setPRIORITY(String PRIORITY) {
            this.PRIORITY = PRIORITY;
        }

        public String getPROCESS_ID() {
            return PROCESS_ID;
        }

        public void setPROCESS_ID(String PROCESS_ID) {
            this.PROCESS_ID = PROCESS_ID;
        }

        public String getCREATE_() {
            return CREATE_;
        }

        public void setCREATE_(String CREATE_) {
            this.CREATE_ = CREATE_;
        }

        public String getMESSAGE() {
            return MESSAGE;
        }

        public void setMESSAGE(String MESSAGE) {
            this.MESSAGE = MESSAGE;
        }

        public String getCREATOR() {
            return CREATOR;
        }

        public void setCREATOR(String CREATOR) {
            this.CREATOR = CREATOR;
        }

        public String getTASK_ACTOR() {
            return TASK_ACTOR;
        }

        public void setTASK_ACTOR(String TASK_ACTOR) {
            this.TASK_ACTOR = TASK_ACTOR;
        }

        public String getFLOW_NAME() {
            return FLOW_NAME;
        }

        public void setFLOW_NAME(String FLOW_NAME) {
            this.FLOW_NAME = FLOW_NAME;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

    }
}
