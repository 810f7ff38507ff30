/*
 * Holds app-wide constants and small static helpers. One helper keeps the soft keyboard hidden and
 * lets the window resize, one strips a trailing .00 or .0 from number text, and two read the
 * cached agent UserBean to test its identity_type.
 */
package com.dordafen.agency.constants;

import android.app.Activity;
import android.view.WindowManager;

import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

public class Constants {
    public static String AUTH_TIP="您尚未完成认证，完成认证开启更多功能";

    public static final int REQ_CAMERA = 0x6f;
    public static final int REQ_PHOTO = 0x70;

    public static final int SELECT_FROM_CAMERA = 991; //照相
    public static final int SELECT_FROM_PHOTO = 992; //相册

    public static final char RMB = 0xA5;           // RMB符号


    public static void hideSoftKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static String TrimEndZero(String str){
        String result = str;
        if (!StringUtil.isEmpty(str)) {
            // Worked example: "12.00" becomes "12" and "5.0" becomes "5". Both checks look at the
            // original str, so at most one of them applies.
            if (str.endsWith(".00")) {
                result = str.replace(".00", "");
            }
        }
        if (!StringUtil.isEmpty(str)) {
            if (str.endsWith(".0")) {
                result = str.replace(".0", "");
            }
        }
        return result;
    }

    /**
     * 是否团队经理
     */
    public static boolean isTeamManager(){
        UserBean agentUserInfo = PreferenceUtils.getInstance().getAgentUserInfo();
        // A missing cached user counts as not a manager. isTeamer below also accepts type 2.
        return agentUserInfo != null && agentUserInfo.getIdentity_type() == 1;
    }

    /**
     * 是否团队身份
     */
    public static boolean isTeamer(){
        UserBean agentUserInfo = PreferenceUtils.getInstance().getAgentUserInfo();
        return agentUserInfo != null && (agentUserInfo.getIdentity_type() == 1 || agentUserInfo.getIdentity_type() == 2);
    }
}
