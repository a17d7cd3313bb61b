package com.ralnetor.asphodelpsgk.utility;

/**
 * The "type" words of the school web API calls that are not written at their caller.
 */
public class UtilsAPI {
    public static final String schoolStudentLogin = "studentlogin";
    public static final String schoolTeacherLogin = "teacherlogin";
    public static final String adminLogin = "adminlogin";
    public static final String canteenLogin = "canteenlogin";
    public static final String studentHomework = "shomework";
    public static final String teacherHomework = "thomework";
    public static final String studentLeaveList = "sleavelist";
}
