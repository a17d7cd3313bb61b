package com.ralnetor.asphodelpsgk.model;

import java.util.ArrayList;

/**
 * The student's leave requests.
 */
public class StudentLeaveListResponse {
    private int status;
    private ArrayList<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String leavedetails;
        private String fromdate;
        private String todate;
        private String days;
        private String reason;

        public String getLeavedetails() {
            return leavedetails;
        }

        public String getFromdate() {
            return fromdate;
        }

        public String getTodate() {
            return todate;
        }

        public String getDays() {
            return days;
        }

        public String getReason() {
            return reason;
        }
    }
}
