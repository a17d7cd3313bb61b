/*
 * Gson shape of the leave list. LeaveRequestViewAllStudent reads the rows only when the inherited
 * status equals 1.
 */
package com.ralnetor.asphodelpsgk.model;

/**
 * The student's leave requests.
 */
public class StudentLeaveListResponse extends StatusResult<StudentLeaveListResponse.ResultBean> {
    /**
     * One filed leave; its fields are joined into one display line, with the reason on the line
     * below.
     */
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
