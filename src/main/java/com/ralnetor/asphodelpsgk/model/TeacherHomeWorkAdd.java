package com.ralnetor.asphodelpsgk.model;

/**
 * The answer to sending a homework.
 */
public class TeacherHomeWorkAdd {
    private String status;

    public String getStatus() {
        return status;
    }
}
