/*
 * Shows the result of a submitted point withdrawal. onCreate reads the JSON string that
 * PointApplyActivity passes as "dataStr". setViews then greets the user by name and fills four
 * lines with the exchanged points, gross amount, tax and net amount. If the string fails to parse,
 * the lines keep only their labels. The back icon and the OK button both just close the screen.
 */
package com.dordafen.agency.act.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 */
public class PointApplySuccessActivity extends BaseActivity {
    private ImageView mTopLeftIv;

    private TextView tv_ok, tv_tip;
    private TextView tv_info_1, tv_info_2, tv_info_3, tv_info_4;
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv: {
                    finish();
                }
                break;
                case R.id.tv_ok:
                    finish();
                    break;
            }
        }
    };
    /**
     * Replaced in onCreate by the "dataStr" extra; getStringExtra gives null when the extra is
     * absent.
     */
    String dataStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_score_apply_success);
        dataStr = getIntent().getStringExtra("dataStr");
        findViews();
        setViews();

    }

    private void findViews() {
        TextView titleTv = ((TextView) findViewById(R.id.title_tv));
        titleTv.setText("提现成功提示");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_info_1 = (TextView) findViewById(R.id.tv_info_1);
        tv_info_2 = (TextView) findViewById(R.id.tv_info_2);
        tv_info_3 = (TextView) findViewById(R.id.tv_info_3);
        tv_info_4 = (TextView) findViewById(R.id.tv_info_4);

        tv_ok = (TextView) findViewById(R.id.tv_ok);
    }


    private void setViews() {
        tv_ok.setOnClickListener(onClick);
        tv_tip.setText("尊敬的" + BWApplication.getInstance().getUserData().getName() + "医师，您的提现申请已成功提交到示例健康平台，我们的客服人员将尽快为您处理。");
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            // optString returns an empty string for a missing key, so an absent field shows only
            // its label, e.g. "兑换积分：".
            tv_info_1.setText("兑换积分：" + jsonObject.optString("point_num"));
            tv_info_2.setText("对应金额：" + jsonObject.optString("drawmoney") + "元");
            tv_info_3.setText("代交税额：" + jsonObject.optString("paytaxesmoney") + "元");
            tv_info_4.setText("到帐金额：" + jsonObject.optString("aftertaxmoney") + "元");
        } catch (JSONException e) {
            e.printStackTrace();
            tv_info_1.setText("兑换积分：");
            tv_info_2.setText("对应金额：");
            tv_info_3.setText("代交税额：");
            tv_info_4.setText("到帐金额：");
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any leftover application loading dialog when the screen pauses. Any exception
        // from the dismiss call is swallowed.
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Same dismissal on resume, so a dialog left over from the submit screen does not stay
            // over this one.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
