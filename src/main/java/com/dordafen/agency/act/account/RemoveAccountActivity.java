/*
 * Warns that the stored account's data will be deleted, and on confirm runs
 * UserApi.removeAccountPost on the shared executor. On "Request Success" it clears local login
 * data, starts LoginActivity and finishes every activity AppManager holds. Any other result is
 * shown as a toast.
 */
package com.dordafen.agency.act.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.AppManager;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.presenter.api.UserApi;
import com.dordafen.agency.utils.PreferenceUtils;

/** 注销账号: tapping confirm has the server remove the account; the app then logs out as SettingActivity does. */
public class RemoveAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_remove_account);
        initTitleBar("注销账号");
        ((TextView) findViewById(R.id.tv_content)).setText("注销后，账号" + PreferenceUtils.getInstance().getAccount()
                + "的资料、积分和银行卡将被删除且无法恢复，请确认。");
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText("确认注销");
        // Each tap starts its own task; the button is not disabled while a request runs.
        confirm.setOnClickListener(v -> new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... p) {
                return new UserApi().removeAccountPost();
            }

            @Override
            protected void onPostExecute(String result) {
                if (result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), "账号已注销", Toast.LENGTH_SHORT).show();
                    // Login data is reset before LoginActivity starts, so that screen finds no
                    // stored session. It then shows its form rather than jumping back to
                    // MainActivity.
                    BWApplication.getInstance().logoutResetData();
                    startActivity(new Intent(XHThis, LoginActivity.class));
                    // Runs after startActivity, finishing this screen together with the other
                    // registered ones.
                    AppManager.getInstance().killAllActivity();
                } else {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService()));
    }
}
