/*
 * Changes the signed-in user's password. The click handler checks that both fields are filled,
 * then posts the old and new password through UserApi on the application's executor. Only the
 * exact string "Request Success" counts as success: the new password is then stored in
 * PreferenceUtils and the screen closes. Any other result string is shown as a toast.
 */
package com.dordafen.agency.act.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.UserApi;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

/**
 * 修改密码 ("isChange" true, from SettingActivity): the old and the new password go to the server, which
 * answers a wrong old password with its message. Nothing starts the forgot-password mode.
 */
public class ForgetPassowrdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_pwd);
        initTitleBar("修改密码");
        // Both fields are effectively-final locals, so the click lambda can read them.
        EditText et_old = findViewById(R.id.et_old_pwd), et_new = findViewById(R.id.et_new_pwd);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            String oldPwd = et_old.getText().toString(), newPwd = et_new.getText().toString();
            // The old password is checked first, so with both fields empty only "请输入原密码" shows.
            // Neither value is trimmed, so a password of spaces passes these checks if
            // StringUtil.isEmpty does not trim.
            if (StringUtil.isEmpty(oldPwd)) {
                Toast.makeText(BWApplication.getInstance(), "请输入原密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isEmpty(newPwd)) {
                Toast.makeText(BWApplication.getInstance(), "请输入新密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // executeOnExecutor runs the request on the application's shared executor instead of
            // AsyncTask's default serial one.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... p) {
                    return new UserApi().changePasswordPost(oldPwd, newPwd);
                }

                @Override
                protected void onPostExecute(String result) {
                    // Any other string, including a server message about a wrong old password,
                    // falls to the toast branch.
                    if (result.equals("Request Success")) {
                        // The raw new password is stored, so the saved value matches what the
                        // server now holds.
                        PreferenceUtils.getInstance().savePassword(newPwd);
                        Toast.makeText(BWApplication.getInstance(), "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                    }
                }
            }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
        });
    }
}
