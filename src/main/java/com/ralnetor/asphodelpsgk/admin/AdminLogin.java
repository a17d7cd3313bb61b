package com.ralnetor.asphodelpsgk.admin;

import com.ralnetor.asphodelpsgk.t_activities.LoginAsTeacherActivity;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

/**
 * Admin sign-in: the e-mail form, storing the admin's id as "clientId".
 */
public class AdminLogin extends LoginAsTeacherActivity {
    public AdminLogin() {
        apiType = UtilsAPI.adminLogin;
        role = "admin";
        idKey = "clientId";
        home = AdminHome.class;
    }
}
