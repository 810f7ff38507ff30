/*
 * Lets the signed-in user change their mobile number. It shows the stored account, checks that the
 * new number is not blank, and sends it to the server on the app's executor. Only when the server
 * reports success is the number saved as the stored login account, after which the screen closes.
 * Any other result is shown as a toast.
 */
package com.dordafen.agency.act.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.UserApi;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

/** 更换手机号: the server changes the account's mobile, then it becomes the stored login account. */
public class ChangeMobileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_mobile);
        initTitleBar("更换手机号");
        ((TextView) findViewById(R.id.tv_account)).setText("当前手机号：" + PreferenceUtils.getInstance().getAccount());
        EditText et_mobile = findViewById(R.id.et_mobile);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The input is trimmed, so spaces alone count as empty.
            String mobile = et_mobile.getText().toString().trim();
            // A blank number is stopped here with a toast, and no request is sent.
            if (StringUtil.isEmpty(mobile)) {
                Toast.makeText(BWApplication.getInstance(), "请输入新手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... p) {
                    // The request runs off the main thread. Its status text comes back to
                    // onPostExecute.
                    return new UserApi().changeMobilePost(mobile);
                }

                @Override
                protected void onPostExecute(String result) {
                    // Success is the exact text "Request Success". Anything else is treated as an
                    // error message.
                    if (result.equals("Request Success")) {
                        // The number is saved only after the server confirms it, so the stored
                        // account never runs ahead of the server.
                        PreferenceUtils.getInstance().saveAccount(mobile);
                        Toast.makeText(BWApplication.getInstance(), "修改成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success, so on failure the user can correct
                        // the number and try again.
                        finish();
                    } else {
                        // The server's status text is shown as it is.
                        Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                    }
                }
            }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
        });
    }
}
