package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * The classes of a batch.
 */
public class THomeworkClass {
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
        private String corsename;

        public String getId() {
            return id;
        }

        public String getCorsename() {
            return corsename;
        }
    }
}
