/*
 * Takes one typed mobile number, hands it with an invitation text and link to CommonUtils.SendSMS,
 * and then closes the screen.
 */
package com.dordafen.agency.act.index;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.UserData;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.StringUtil;

/**
 * Sends the invitation SMS of InviteContactsActivity to one typed mobile number.
 */
public class InviteContactMobieActivity extends BaseActivity {

    private EditText et_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_contact_mobie);
        initTitleBar("手机号邀请");
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        findViewById(R.id.tv_send).setOnClickListener(v -> send());
    }

    private void send() {
        String mobile = et_mobile.getText().toString().trim();
        // Blank input only shows a toast; because of the trim above, spaces alone count as empty.
        if (StringUtil.isEmpty(mobile)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same text as InviteContactsActivity sends.
        UserData userTmp = BWApplication.getInstance().getUserData();
        // Without user data the name part is empty, and the message still goes out.
        String doctor_name = userTmp != null ? userTmp.getName() : "";
        // The link puts the current user's id in drid and type=0 after ConstData.Host_URL.
        String msgContent = "我是示例医院的" + doctor_name + "医生，我在示例平台上开通了云端诊所，让我成为您的私人医生可好？关注请点击链接：" + ConstData.Host_URL + "/yy/views/scan.html#/?drid=" + BWApplication.getCurrentUserId() + "&type=0" + "。";
        CommonUtils.SendSMS(this, mobile, msgContent);
        // The screen closes right after handing off the message, whatever SendSMS then does with
        // it.
        finish();
    }
}
