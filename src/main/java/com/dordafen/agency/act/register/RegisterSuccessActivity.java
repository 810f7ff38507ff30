/*
 * Shows a fixed "waiting for review" message and a button that opens LoginActivity and closes this
 * screen.
 */
package com.dordafen.agency.act.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.LoginActivity;

/** Registration done (after AuthProfessionActivity with "regFlag"): back to login. */
public class RegisterSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account-removal layout is reused; its text and button label are replaced below.
        setContentView(R.layout.act_remove_account);
        initTitleBar("注册成功");
        ((TextView) findViewById(R.id.tv_content)).setText("资料已提交，请等待平台审核，审核通过后即可使用全部功能。");
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText("返回登录");
        confirm.setOnClickListener(v -> {
            startActivity(new Intent(XHThis, LoginActivity.class));
            // Finishing here keeps Back from returning to this screen from login.
            finish();
        });
    }
}
