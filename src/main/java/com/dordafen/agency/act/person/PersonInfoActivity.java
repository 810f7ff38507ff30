/*
 * Shows the signed-in agent from the UserBean stored in PreferenceUtils, and opens the screens
 * that edit it. refreshUI reads the stored bean on every onResume. It also runs after getAgentInfo
 * has saved a fresh copy. The two verification screens are started for a result. Any RESULT_OK
 * reloads the agent from the server through getAgentInfo, which stores it and then calls
 * refreshUI.
 */
package com.dordafen.agency.act.person;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.register.RegisterStep2Activity;
import com.dordafen.agency.act.xhlm.aty.AgentHospAty;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.GsonHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.utils.PreferenceUtils;

/**
 * 个人信息: the signed-in agent's name, avatar and review status from the stored UserBean, and the way
 * to the profile form, the ID-card and qualification verifications and the agent's hospitals. A
 * verification sent (RESULT_OK) reloads the agent from the server, so its new status shows.
 */
public class PersonInfoActivity extends BaseActivity {
    /**
     * Labels indexed by check_status: 0 is under review, 1 approved, 2 rejected.
     */
    private static final String[] CHECK = {"审核中", "已通过审核", "审核未通过"};
    /**
     * Labels indexed by the two auth statuses: 0 not verified, 1 under review, 2 verified, 3
     * failed.
     */
    private static final String[] AUTH = {"未认证", "审核中", "已认证", "未通过"};

    private ImageView iv_head;
    private TextView tv_name, tv_status, tv_info, tv_auth_card, tv_auth_prof, tv_hosp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_info);
        ((TextView) findViewById(R.id.title_tv)).setText("个人信息");
        initTitleBar(null);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_status = findViewById(R.id.tv_status);
        tv_info = findViewById(R.id.tv_info);
        tv_auth_card = findViewById(R.id.tv_auth_card);
        tv_auth_prof = findViewById(R.id.tv_auth_prof);
        tv_hosp = findViewById(R.id.tv_hosp);
        // edit mode of the register form: no "isRegister"
        findViewById(R.id.view_info).setOnClickListener(v -> startActivity(new Intent(XHThis, RegisterStep2Activity.class)));
        // Request codes 1 and 2 are not told apart. onActivityResult only looks at resultCode.
        findViewById(R.id.view_auth_card).setOnClickListener(v -> startActivityForResult(new Intent(XHThis, AuthCardActivity.class), 1));
        // regFlag false opens the qualification screen outside the register flow.
        findViewById(R.id.view_auth_prof).setOnClickListener(v ->
                startActivityForResult(new Intent(XHThis, AuthProfessionActivity.class).putExtra("regFlag", false), 2));
        findViewById(R.id.view_hosp).setOnClickListener(v -> startActivity(new Intent(XHThis, AgentHospAty.class)));
    }

    @Override
    protected void onResume() {
        // The refresh runs on each resume, so changes stored by the profile form show when the
        // user comes back.
        super.onResume();
        refreshUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that ends with RESULT_OK reloads the agent. A cancelled one leaves the
        // stored data as it is.
        if (resultCode == RESULT_OK) {
            getAgentInfo();
        }
    }

    private static String label(String[] labels, int i) {
        // A status outside the table gives an empty label instead of an index error. For example,
        // CHECK with 5 or -1 gives "".
        return i >= 0 && i < labels.length ? labels[i] : "";
    }

    private void refreshUI() {
        UserBean u = PreferenceUtils.getInstance().getAgentUserInfo();
        // With no stored agent, the views keep whatever the layout shows.
        if (u == null) {
            return;
        }
        tv_name.setText(FunctionHelper.getNotNullString(u.getName()));
        GlideUtls.glideCirclePic(mContext, u.getHead(), iv_head, R.drawable.ic_header_default);
        tv_status.setText(label(CHECK, u.getCheck_status()));
        tv_info.setText(FunctionHelper.getNotNullString(u.getGender()) + " " + FunctionHelper.getNotNullString(u.getIdcard()));
        tv_auth_card.setText(label(AUTH, u.getAuthStatus()));
        tv_auth_prof.setText(label(AUTH, u.getCertificationStatus()));
        // The number of hospitals followed by "家". For example, 3 hospitals shows "3家".
        tv_hosp.setText(u.getHospitalItems().size() + "家");
    }

    /** Reloads the agent, stores it as MainActivity does and shows it. */
    private void getAgentInfo() {
        // The request runs inside goAuthorization. The lambda's return value is not used, so it
        // returns null.
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                    .getAgentInfo(BWApplication.getCurrentUserId())
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<UserBean>(XHThis, true, "加载中...") {
                        @Override
                        public void onNext(UserBean userBean) {
                            // super runs first so the base subscriber handles the item, including
                            // its loading dialog, before the screen updates.
                            super.onNext(userBean);
                            // The bean is saved before refreshUI, because refreshUI reads from
                            // storage and not from this object.
                            PreferenceUtils.getInstance().saveAgentUserInfo(GsonHelper.objectXHToJson(userBean));
                            refreshUI();
                        }
                    }));
            return null;
        }, XHThis);
    }
}
