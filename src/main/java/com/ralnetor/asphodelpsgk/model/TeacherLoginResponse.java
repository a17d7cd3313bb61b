package com.ralnetor.asphodelpsgk.model;

/**
 * A teacher, admin or canteen user signed in by e-mail and password.
 */
public class TeacherLoginResponse {
    private String status;
    private String id;
    private String name;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
