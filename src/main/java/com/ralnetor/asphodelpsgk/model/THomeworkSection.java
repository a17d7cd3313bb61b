package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * The sections of a class.
 */
public class THomeworkSection {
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
        private String semesterno;

        public String getId() {
            return id;
        }

        public String getSemesterno() {
            return semesterno;
        }
    }
}
