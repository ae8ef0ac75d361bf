/*
 * Holds a count, a page number and a list of YiBanBean rows, built from a JSON string by
 * JsonParser.getZhiTongCheYiBanResponse through JsonUtil. Its layout matches the DaiYue response,
 * but the row type has its own set of fields, among them JOIN_TIME, PROCESS_EXECUTOR and STATUS.
 * Values are stored as given, and only the row type is Serializable.
 */
package com.dalritra.android.me.bean;

import java.io.Serializable;
import java.util.List;

public class ZhiTongCheYiBanResponse {
    /**
     * Defaults to 0. It is not computed from rows, so the two may disagree.
     */
    private int total;//总数
    /**
     * No range check is made, so whatever the setter receives is kept, including 0 or a negative
     * number.
     */
    private int page;//分页
    /**
     * Null until set. The getter exposes this very list rather than a copy.
     */
    private List<YiBanBean> rows;//集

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

    public List<YiBanBean> getRows() {
        return rows;
    }

    public void setRows(List<YiBanBean> rows) {
        this.rows = rows;
    }

    /**
     * A static nested class, so a row serializes without its response. It
     * shares its serialVersionUID with DaiBanBean and DaiYueBean. Changing it makes instances
     * serialized under the current value fail to deserialize.
     */
    public static class YiBanBean implements Serializable {
        private static final long serialVersionUID = -5099275069941042395L;


        private String PROCESS_ID;   //流程ID
        private String PROCESS_CREATE;    //流程创建人
        private String CREATOR;    //流创建者
        private String JOIN_TIME;    //参与时间
        private String PROCESS_EXECUTOR;    //流程执行者
        /**
         * Free text, with nothing that limits it to a fixed set of values, so callers comparing it
         * should allow for null and for unexpected strings.
         */
        private String STATUS;   //状态
        private String FLOW_NAME;   //流程名称
        private String TITLE;        //标题
        private String URL;

        public String getURL() {
            return URL;
        }

        /**
         * As in the other setters of this class, the this. prefix is needed because the parameter
         * shadows the field of the same name.
         */
        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getPROCESS_ID() {
            return PROCESS_ID;
        }

        public void setPROCESS_ID(String PROCESS_ID) {
            this.PROCESS_ID = PROCESS_ID;
        }

        public String getPROCESS_CREATE() {
            return PROCESS_CREATE;
        }

        public void setPROCESS_CREATE(String PROCESS_CREATE) {
            this.PROCESS_CREATE = PROCESS_CREATE;
        }

        public String getCREATOR() {
            return CREATOR;
        }

        public void setCREATOR(String CREATOR) {
            this.CREATOR = CREATOR;
        }

        public String getJOIN_TIME() {
            return JOIN_TIME;
        }

        public void setJOIN_TIME(String JOIN_TIME) {
            this.JOIN_TIME = JOIN_TIME;
        }

        public String getPROCESS_EXECUTOR() {
            return PROCESS_EXECUTOR;
        }

        public void setPROCESS_EXECUTOR(String PROCESS_EXECUTOR) {
            this.PROCESS_EXECUTOR = PROCESS_EXECUTOR;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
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

    }

}
