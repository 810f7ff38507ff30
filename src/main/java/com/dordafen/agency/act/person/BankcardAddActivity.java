/*
 * Collects a card holder name, card number, sub-branch and a bank picked from a wheel list, then
 * submits them as a new bank card. On creation it starts a background fetch of bank names that
 * fills mData4Show and the LoopView. The wheel writes its current pick into bankNameTmp, and only
 * the done button copies that into bankName, which saving requires. Saving validates the fields in
 * order and then runs the add request on the application's executor. On success it broadcasts a
 * refresh of the bank card list and closes the screen.
 */
package com.dordafen.agency.act.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.loopview.LoopView;
import cn.lib.common.loopview.OnItemSelectedListener;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.api.MasterApi;
import com.dordafen.agency.presenter.data.BankData;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BankcardAddActivity extends BaseActivity{
    private ImageView mTopLeftIv;
    private TextView mRightTv;
    private EditText et_name;
    private EditText et_bankno;//卡号
    private ImageView iv_bankno;
    private EditText et_bank_sub;
    private TextView et_bank;

    /**
     * Bank names for the wheel, in the order the server returns them, filled by BanksGetAsyncTask
     * and indexed by the wheel's selected position.
     */
    private List<String> mData4Show = new ArrayList<String>();
    private String bankNameTmp;//临时存放选择的银行名称
    private String bankName;//存放确定选择的银行名称

    private RelativeLayout rl_bottom_pop;//银行选择面板
    private TextView tv_done;
    private LoopView loopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViews, which looks up every widget by id.
        super.setContentView(R.layout.act_bankcard_add);
        this.findViews();
        this.setViews();

        // The bank list is fetched once per creation; until it returns, the wheel has no items and
        // bankNameTmp stays null.
        new BanksGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

    }
    private void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("添加银行卡");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("保存");
        mRightTv.setOnClickListener(onClick);

        et_name = (EditText) findViewById(R.id.et_name);
        et_bank_sub = (EditText) findViewById(R.id.et_bank_sub);
        et_bank = (TextView) findViewById(R.id.et_bank);
        et_bankno = (EditText) findViewById(R.id.et_bankno);
        iv_bankno = (ImageView) findViewById(R.id.iv_bankno);

        rl_bottom_pop = (RelativeLayout) findViewById(R.id.rl_bottom_pop);
        tv_done = (TextView) findViewById(R.id.tv_done);
        loopView = (LoopView) findViewById(R.id.loopView);
        // The picker panel starts hidden and appears only when the bank field is tapped.
        rl_bottom_pop.setVisibility(View.GONE);
    }

    private void setViews() {
        et_bank.setOnClickListener(onClick);
        tv_done.setOnClickListener(onClick);
        // TYPE_NULL keeps the keyboard from opening on the bank field, whose text comes only from
        // the picker.
        et_bank.setInputType(InputType.TYPE_NULL);
        // Prefills the holder name from the current user data held by the application.
        et_name.setText(""+BWApplication.getInstance().getUserData().getName());

        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // Guards against a selection before the bank list arrives, when get(index) on the
                // empty list would throw.
                if (mData4Show.size() == 0) {
                    return;
                }
                bankNameTmp = mData4Show.get(index);
            }
        });
        loopView.setInitPosition(0);

        et_bankno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the ok icon only for a trimmed length of 15 to 19 characters: 16 digits
                // gives the ok icon, while 14 or 20 gives the wrong icon.
                if(charSequence.toString().trim().length() <15 || charSequence.toString().trim().length()>=20){
                    iv_bankno.setImageResource(R.drawable.ic_acc_wrong);
                } else{
                    iv_bankno.setImageResource(R.drawable.ic_acc_ok);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.right_tv://保存银行卡信息
                    // The checks run in the order name, card number, sub-branch, card length,
                    // bank; the first that fails shows its toast and stops the save.
                    String name = et_name.getText().toString();
                    String subBank = et_bank_sub.getText().toString();
                    String bankNo = et_bankno.getText().toString();
                    if(StringUtil.isEmpty(name)){
                        Toast.makeText(getApplicationContext(),"姓名不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(StringUtil.isEmpty(bankNo)){
                        Toast.makeText(getApplicationContext(),"卡号不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(StringUtil.isEmpty(subBank)){
                        Toast.makeText(getApplicationContext(),"支行不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                   // This is the same trimmed-length rule as the live icon, so a 14-digit number
                   // is rejected here even though it is not empty.
                   if(bankNo.trim().length() <15 || bankNo.trim().length()>=20){
                       Toast.makeText(getApplicationContext(),"卡号格式不正确",Toast.LENGTH_SHORT).show();
                       return;
                    }
                    // bankName is set only by the done button, so a bank that is highlighted on
                    // the wheel but never confirmed still fails this check.
                    if(StringUtil.isEmpty(bankName)){
                        Toast.makeText(getApplicationContext(),"请选择银行",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Name, card number and sub-branch are passed as params 0, 1 and 2; the bank
                    // name is read from the bankName field inside doInBackground instead.
                    new RequestAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),name,bankNo,subBank);
                    break;
                case R.id.et_bank:

                    // Hides any keyboard still open for another field before the picker panel is
                    // shown.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_bank.getWindowToken(), 0);
                    rl_bottom_pop.setVisibility(View.VISIBLE);

                    break;
                case R.id.tv_done://选择银行完成

                    // If the bank list never loaded, bankNameTmp is still null. bankName then
                    // stays null, the field stays empty and saving keeps asking for a bank.
                    bankName = bankNameTmp;
                    et_bank.setText(bankName != null ? bankName : "");
                    rl_bottom_pop.setVisibility(View.GONE);
                    break;

            }

        }
    };
    private  void requestSuccess(){
        // Sent through the application context, so a receiver registered for this action can
        // reload the card list.
        Intent i = new Intent("BROADCAST_REFRESH_BANKLIST"); // 通知刷新银行卡列表
        BWApplication.getInstance().sendBroadcast(i);

        Toast.makeText(getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 异步方法，添加银行卡信息
     */
    private class RequestAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(BankcardAddActivity.this, resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {

            // AddBankPost takes the name, bank name, card number and sub-branch in that order, so
            // bankName is placed between params 0 and 1.
            return restApi.AddBankPost(params[0], bankName,params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            // Success is signalled by the exact string "Request Success"; any other result string
            // is shown to the user as the message.
            if (result.equals("Request Success")) {

                requestSuccess();

            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }



    /**
     * 异步方法，获取银行列表
     */
    private class BanksGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(BankcardAddActivity.this, resourceString(R.string.logon_loading));

        }

        @Override
        protected String doInBackground(String... params) {

            return restApi.banklistGet();
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            // The list is read from restApi only after the same success string as the add request.
            if (result.equals("Request Success")) {

                List<BankData> banklist = restApi.getBankList();

                // A null or empty list leaves the earlier names and the null bankNameTmp as they
                // were, but the wheel is still handed mData4Show.
                if (banklist != null && banklist.size() > 0) {
                    mData4Show.clear();

                    for (int i = 0; i < banklist.size(); i++) {

                        mData4Show.add("" + banklist.get(i).getBank());
                    }
                    bankNameTmp = mData4Show.get(0);//默认选中第一个
                }
                loopView.setItems(mData4Show);

            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Removes any loading dialog when the screen is left, and ignores any exception the
            // dismissal throws.
            BWApplication.getInstance().dismissDialog();
        }catch(Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Clears a dialog that is still up when the screen comes back, with exceptions again
            // ignored.
            BWApplication.getInstance().dismissDialog();
        }catch(Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
