/*
 * Gson shape of the leave-type list. A row's id is sent back as leavetypeid, and leavedetails is
 * its label.
 */
package com.ralnetor.asphodelpsgk.model;

/**
 * The leave types a student may ask for.
 */
public class StudentLeaveTypeResponse extends StatusResult<StudentLeaveTypeResponse.ResultBean> {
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
