package com.ralnetor.asphodelpsgk.canteen;

import com.ralnetor.asphodelpsgk.t_activities.LoginAsTeacherActivity;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

/**
 * Canteen sign-in: the e-mail form, storing the canteen user's id as "id".
 */
public class CanteenLogin extends LoginAsTeacherActivity {
    public CanteenLogin() {
        apiType = UtilsAPI.canteenLogin;
        role = "canteen";
        idKey = "id";
        home = CanteenHome.class;
    }
}
