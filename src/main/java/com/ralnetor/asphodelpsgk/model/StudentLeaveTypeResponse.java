package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * The leave types a student may ask for.
 */
public class StudentLeaveTypeResponse {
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
        private String leavedetails;

        public String getId() {
            return id;
        }

        public String getLeavedetails() {
            return leavedetails;
        }
    }
}
