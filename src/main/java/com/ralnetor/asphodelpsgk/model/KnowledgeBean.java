package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * Knowledge bank entries; desc is an HTML body.
 */
public class KnowledgeBean {
    private int status;
    private ArrayList<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String title;
        private String desc;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
