/*
 * Lets the user exchange available points for a withdrawal to a chosen bank card, with a personal
 * section and, for team managers, a team section. onCreate binds the views, loads personal and
 * team point totals through an Rx request, and starts a background fetch of bank cards that
 * preselects a default card. Each submit button sets the shared type field, checks the card and
 * the amount against the loaded limit, then runs DataGetAsyncTask. That task reads type, bankId
 * and the matching input count to post the exchange. On success it opens PointApplySuccessActivity
 * with the server's data string; otherwise it shows the returned message.
 */
package com.dordafen.agency.act.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.aty.ApplyHistoryAty;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.model.PersonalBean;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.BankData;
import com.dordafen.agency.utils.StringUtil;

import java.util.List;

/**
 * 积分兑换
 */
public class PointApplyActivity extends BaseActivity {
    ImageView mTopLeftIv;
    TextView mTopRightTv;
    PersonalBean mPointData;
    private TextView tv_submit,tv_submit_t;
    private EditText et_bank, et_score,et_score_t;
    private TextView  tv_score_total,tv_score_total_t;
    private ImageView iv_score_check,iv_score_check_t;
    private TextView tv_01,tv_01_t;
    /**
     * Available point limits for the personal and team sections, filled by getData; they stay 0
     * until the response arrives, so any submit before then fails the limit check.
     */
    private double pointNum,pointNum_t;
    /**
     * Last parsed input counts. Both the text watchers and the submit handlers write them, and
     * DataGetAsyncTask reads them on its worker thread.
     */
    private long inputNum = 0,inputNum_t = 0;
    private static final int BANK_RESULT = 2004;//选择银行卡
    /**
     * Card id sent with the exchange. It is set by the default-card lookup or by the card picker
     * result; while it is empty, both submit buttons stop with a toast.
     */
    private String bankId;

    private LinearLayout line_person;
    View view_t;
    /**
     * 0 for the personal submit, 1 for the team submit; it is set before the task starts, and the
     * task uses it to pick inputNum or inputNum_t and also passes it to the API.
     */
    int type ;//1 团队

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.right_tv:
                    startActivity(new Intent(mContext, ApplyHistoryAty.class));
                    break;
                // Opens the card list in selection mode with the current id; the chosen card comes
                // back in onActivityResult under BANK_RESULT.
                case R.id.et_bank:
                    Intent intent = new Intent(PointApplyActivity.this, MineBankcardActivity.class);
                    intent.putExtra("select_mode", true);
                    intent.putExtra("bankId", bankId);
                    startActivityForResult(intent, BANK_RESULT);
                    break;
                // Checks run in order: card chosen, amount at least 10, amount within pointNum,
                // then the double-click guard, and the first failure shows a message and stops.
                // E.g. input 8 stops at the minimum; input 500 with pointNum 300 stops at the
                // limit.
                case R.id.tv_submit:
                    type= 0;
                    if(StringUtil.isEmpty(bankId)) {
                        Toast.makeText(BWApplication.getInstance(),"请选择银行卡",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String stolnum = et_score.getText().toString();
                    if (!StringUtil.isEmpty(stolnum)) inputNum = Long.parseLong(stolnum);
                    else inputNum = 0;
                    if (inputNum < 10) {
                        Toast.makeText(BWApplication.getInstance(),"积分兑换数量至少为10",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // inputNum is widened to double for this comparison, so an input equal to the
                    // limit passes.
                    if (inputNum > pointNum) {
                        Toast.makeText(BWApplication.getInstance(),"积分兑换数量不能超过目前可用积分",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (FunctionHelper.isDoubleClick()) {
                        ViewHub.showShortToast(PointApplyActivity.this,"点击太快");
                        return;
                    }
                    // Runs on the application's shared executor instead of the default serial
                    // AsyncTask executor.
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),new String[0]);
                    break;
                // Same sequence as the personal submit, but on the team field and pointNum_t; type
                // 1 makes the task send inputNum_t.
                case R.id.tv_submit_t:
                    type= 1;
                    if(StringUtil.isEmpty(bankId)) {
                        Toast.makeText(BWApplication.getInstance(),"请选择银行卡",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String stolnum_t = et_score_t.getText().toString();
                    if (!StringUtil.isEmpty(stolnum_t)) inputNum_t = Long.parseLong(stolnum_t);
                    else inputNum_t = 0;
                    if (inputNum_t < 10) {
                        Toast.makeText(BWApplication.getInstance(),"积分兑换数量至少为10",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (inputNum_t > pointNum_t) {
                        Toast.makeText(BWApplication.getInstance(),"积分兑换数量不能超过目前可用积分",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (FunctionHelper.isDoubleClick()) {
                        ViewHub.showShortToast(PointApplyActivity.this,"点击太快");
                        return;
                    }
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),new String[0]);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_score_apply);
        findViews();
        setViews();
        // getData and the bank-card task run independently, and either may finish first.
        getData();
        view_t = findViewById(R.id.view_t);
        // The team section is shown only when Constants.isTeamManager() is true.
        if(Constants.isTeamManager()) view_t.setVisibility(View.VISIBLE);
        else  view_t.setVisibility(View.GONE);
        new BankDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),new String[0]);
    }

    private void getData(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Requests the current user's point statistics after the authorization step;
                // CommonSubscriber is created with a loading message.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getPersonalStatics(BWApplication.getCurrentUserId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PersonalBean>(XHThis,true,"加载中...") {
                            @Override
                            public void onNext(PersonalBean t) {
                                super.onNext(t);
                                if(null !=t) {
                                    // The Ky values become the submit limits and the "最多可兑换"
                                    // hints, while getTeamScore and getScore are only shown as
                                    // totals.
                                    pointNum_t =FunctionHelper.getStoDouble (t.getTeamKyScore());
                                    tv_score_total_t.setText(""+t.getTeamScore());
                                    tv_01_t.setText("最多可兑换"+t.getTeamKyScore());

                                    pointNum = FunctionHelper.getStoDouble (t.getKyScore());
                                    tv_score_total.setText(""+t.getScore());
                                    tv_01.setText("最多可兑换"+t.getKyScore());
                                    // The personal section shows when the personal score parses
                                    // above 0. When the score is empty or zero, it is hidden for
                                    // team members and shown otherwise. E.g. score "0" for a team
                                    // member hides it.
                                    if(!StringUtil.isEmpty(t.getScore())&&Long.parseLong(t.getScore())>0){
                                        line_person.setVisibility(View.VISIBLE);
                                    }else if(Constants.isTeamer()){
                                        line_person.setVisibility(View.GONE);
                                    }else{
                                        line_person.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    // With a null response, only the labels are reset to 0;
                                    // pointNum and pointNum_t keep their earlier values, which
                                    // start at 0.
                                    tv_score_total_t.setText("0");
                                    tv_01_t.setText("最多可兑换0");
                                    tv_score_total.setText("0");
                                    tv_01.setText("最多可兑换0");
                                }
                            }
                        }));
                return null;
            }
        },XHThis);
    }

    private void findViews() {
        TextView titleTv = ((TextView) findViewById(R.id.title_tv));
        titleTv.setText("申请提现");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mTopRightTv = (TextView) findViewById(R.id.right_tv);
        // The history entry is hidden, though its listener is still attached.
        mTopRightTv.setVisibility(View.GONE);
        mTopRightTv.setText("提现历史");
        mTopRightTv.setOnClickListener(onClick);
        line_person=(LinearLayout) findViewById(R.id.line_person);
        tv_score_total = (TextView) findViewById(R.id.tv_score_total);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_score_total_t = (TextView) findViewById(R.id.tv_score_total_t);
        tv_submit_t = (TextView) findViewById(R.id.tv_submit_t);


        et_bank = (EditText) findViewById(R.id.et_bank);
        et_score = (EditText) findViewById(R.id.et_score);
        et_score_t = (EditText) findViewById(R.id.et_score_t);
        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_01_t = (TextView) findViewById(R.id.tv_01_t);
        iv_score_check = (ImageView) findViewById(R.id.iv_score_check);
        iv_score_check_t = (ImageView) findViewById(R.id.iv_score_check_t);
    }

    private void setViews() {

        tv_submit_t.setOnClickListener(onClick);
        tv_submit.setOnClickListener(onClick);
        et_bank.setOnClickListener(onClick);
        et_score.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes inputNum on every edit and swaps the check icon: wrong when above
                // pointNum, ok otherwise. The minimum of 10 is enforced only on submit, so 5 still
                // shows the ok icon.
                String stolnum = et_score.getText().toString();
                if (!StringUtil.isEmpty(stolnum)) inputNum = Long.parseLong(stolnum);
                else inputNum = 0;
                if (inputNum > pointNum) {
                    iv_score_check.setImageResource(R.drawable.ic_acc_wrong_blue);
                } else {
                    iv_score_check.setImageResource(R.drawable.ic_acc_ok);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_score_t.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same live check for the team field against pointNum_t.
                String stolnumt = et_score_t.getText().toString();
                if (!StringUtil.isEmpty(stolnumt)) inputNum_t = Long.parseLong(stolnumt);
                else inputNum_t = 0;
                if (inputNum_t > pointNum_t) {
                    iv_score_check_t.setImageResource(R.drawable.ic_acc_wrong_blue);
                } else {
                    iv_score_check_t.setImageResource(R.drawable.ic_acc_ok);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker keeps the previous bankId and card
        // text.
        switch (resultCode) {
            case RESULT_OK:// 返回
                if (requestCode == BANK_RESULT) {
                    bankId = data.getStringExtra("bankId");
                    String bankstr = data.getStringExtra("showInfo");
                    // The empty-string prefix makes a null showInfo appear as the text "null".
                    et_bank.setText(""+bankstr);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;

            default:
                break;
        }

    }

    /**
     * 异步提交积分兑换申请
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Each task owns its DoctorApi, and getDataContent is read from that same instance after
         * the post, so the response belongs to this request.
         */
        DoctorApi restApi = new DoctorApi();
        public DataGetAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is dismissed in onPostExecute.
            BWApplication.getInstance().showDialog(PointApplyActivity.this, BWApplication.getInstance().resourceString(R.string.tips_loading));
        }

        protected String doInBackground(String... value) {
            // type and the input counts are read here on the worker thread, after the click
            // handler has set them.
            if(type==0)return restApi.pointExchangePost(bankId, inputNum ,type);
            else return restApi.pointExchangePost(bankId, inputNum_t ,type);
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            // Only the exact string "Request Success" counts as success; any other result is shown
            // to the user as the error text.
            if (result.equals("Request Success")) {
                String dataStr = restApi.getDataContent();
                Intent intent = new Intent(PointApplyActivity.this, PointApplySuccessActivity.class);
                intent.putExtra("dataStr", dataStr);
                startActivity(intent);
            } else {
                Toast.makeText(BWApplication.getInstance(), result,Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Loads the user's bank cards and preselects one; it opens no dialog of its own, yet
     * onPostExecute still dismisses the shared one.
     */
    private class BankDataGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();
        public BankDataGetAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... value) {
            return restApi.BanklistGet();
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            if (result.equals("Request Success")) {
                List<BankData> bankList = restApi.getBankList();
                // An empty list leaves bankId and the card field untouched. Otherwise the last
                // card flagged default wins, falling back to the first card; e.g. cards A,
                // B(default), C picks B.
                if(bankList.size()>0) {
                    BankData data = bankList.get(0);
                    for(int i=0;i<bankList.size();i++){
                        if(bankList.get(i).isIs_default()){
                            data =  bankList.get(i);
                        }
                    }
                    bankId=data.getPkid();
                    String bankstr =data.getBank();
                    String card_no = data.getCard_no();
                    // Shows the last four digits and the bank name, e.g. a card ending 1234 at
                    // bank X becomes "尾号1234(X)".
                    et_bank.setText("尾号"+card_no.substring(card_no.length()-4)+"("+bankstr+")");
                }
            }
            super.onPostExecute(result);
        }

    }
    /**
     * Sets the whole window's alpha, where 1.0 is opaque and lower values dim it.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
