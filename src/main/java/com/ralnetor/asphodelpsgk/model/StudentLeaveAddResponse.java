package com.ralnetor.asphodelpsgk.model;

/**
 * The answer to a leave request.
 */
public class StudentLeaveAddResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
