/*
 * Lets the user set a consultation fee for the visit type passed in the "caseType" extra and
 * submit it for the patients held in the shared BWApplication.selectUserHm map. A LoopView wheel
 * stages the chosen price in payMoneyTmp, and its Done button commits that value to payMoney; if
 * the custom entry was chosen, Done instead opens a text-input panel whose text becomes payMoney.
 * Patients are picked in ChoosePatientActivity, and this screen only reads the size and keys of
 * the shared map. Save builds a JSON body with visit_type, pay_money and mids, then posts it
 * through RequestAsyncTask on the application's executor. The screen finishes when the reply is
 * "Request Success".
 */
package com.dordafen.agency.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.dordafen.agency.act.common.ChoosePatientActivity;
import com.dordafen.agency.presenter.api.VisitApi;
import com.dordafen.agency.presenter.data.PatientData;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseFeeAddActivity extends BaseActivity {

	// titlebar
	private ImageView mTopLeftIv;
	private TextView mRightTv;

    private TextView tv_intro;
    private EditText et_price;
    private EditText et_patient;
    private RelativeLayout rl_intro;

    // loopview
    private RelativeLayout rl_bottom_pop;
    private TextView tv_done;
    private TextView tv_cancel;
    private LoopView loopView;

    // pop input
    private RelativeLayout rl_bottom_input_pop;
    private TextView tv_done_input;
    private EditText et_input;

	// const
    private final static int PATIENT_RESULT = 2004;
    /**
     * Committed fee that Save sends; "-1" means the service is not opened, and it starts at "0" so
     * saving without picking sends 0.
     */
    private String payMoney = "0";
    /**
     * Wheel selection held until Done, so Cancel leaves payMoney unchanged; "-2" marks the
     * custom-price entry and "-1" the last entry.
     */
    private String payMoneyTmp = "0";
    /**
     * Wheel labels; the listener maps positions to values, so the last two entries must stay the
     * custom and not-opened labels.
     */
    private List<String> priceList = new ArrayList<String>();
    /**
     * Values 1, 2 and 3 pick the title and intro text; any other value keeps the layout defaults
     * but is still sent as visit_type.
     */
    private int caseType = 1;
	// const

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_case_fee_imagetxt);

        // Read before initData and findViews because findViews switches on it.
        caseType = getIntent().getIntExtra("caseType", 1);
        initData();
		findViews();
		setViews();
	}

	private void initData() {

        // Cleared first so a repeated call does not append a second copy of the labels.
        priceList.clear();
        priceList.add("0");
        priceList.add("9");
        priceList.add("19");
        priceList.add("29");
        priceList.add("39");
        priceList.add("自定义价格");
        priceList.add("未开通");
    }

	private void findViews() {
        switch (caseType) {
            case 1:
                ((TextView)findViewById(R.id.title_tv)).setText("图文咨询");
                break;
            case 2:
                ((TextView)findViewById(R.id.title_tv)).setText("电话咨询");
                break;
            case 3:
                ((TextView)findViewById(R.id.title_tv)).setText("线下咨询");
                break;
            default:
                break;
        }
        // titlebar
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("保存");
        mRightTv.setOnClickListener(onClick);

        tv_intro = (TextView) findViewById(R.id.tv_intro);
        et_price = (EditText) findViewById(R.id.et_price);
        et_patient = (EditText) findViewById(R.id.et_patient);
        rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);

        // loopview
        rl_bottom_pop = (RelativeLayout) findViewById(R.id.rl_bottom_pop);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        loopView = (LoopView) findViewById(R.id.loopView);

        // pop input
        rl_bottom_input_pop = (RelativeLayout) findViewById(R.id.rl_bottom_input_pop);
        tv_done_input = (TextView) findViewById(R.id.tv_done_input);
        et_input = (EditText) findViewById(R.id.et_input);

        // Both bottom panels start hidden; only a tap on et_price or choosing the custom entry
        // shows them.
        rl_bottom_pop.setVisibility(View.GONE);
        rl_bottom_input_pop.setVisibility(View.GONE);

        switch (caseType) {
            case 1:
                tv_intro.setText("图文咨询介绍");
                break;
            case 2:
                tv_intro.setText("电话咨询介绍");
                break;
            case 3:
                tv_intro.setText("线下咨询介绍");
                break;
            default:
                break;
        }
	}

	private void setViews() {
        et_price.setOnClickListener(onClick);
        et_patient.setOnClickListener(onClick);
        rl_intro.setOnClickListener(onClick);
        tv_done.setOnClickListener(onClick);
        tv_cancel.setOnClickListener(onClick);
        tv_done_input.setOnClickListener(onClick);

        // Uses the list filled by initData, so initData must run before setViews.
        loopView.setItems(priceList);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Guard against an empty list, where the index arithmetic below would have no
                // meaning.
                if (priceList.size() == 0) {
                    return;
                }
                // 倒数第二项为自定义价格，最后一项为未开通
                if ((index + 1) == priceList.size() - 1) {
                    payMoneyTmp = "-2";
                }
                else if ((index + 1) == priceList.size()) {
                    payMoneyTmp = "-1";
                }
                else {
                    payMoneyTmp = priceList.get(index);
                }
            }
        });
        // Starts on "0", which matches the initial payMoneyTmp, so Done without scrolling commits
        // "0".
        loopView.setInitPosition(0);
	}

	// event listener
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
                case R.id.et_price:
                    // The price field acts as a button that opens the wheel instead of taking
                    // typed input.
                    rl_bottom_pop.setVisibility(View.VISIBLE);
                    break;
                case R.id.et_patient:
                    {
                        Intent intent = new Intent(CaseFeeAddActivity.this, ChoosePatientActivity.class);
                        intent.putExtra("showLabel", false);
                        // The chosen patients come back through onActivityResult under
                        // PATIENT_RESULT; the selection itself lives in selectUserHm.
                        startActivityForResult(intent, PATIENT_RESULT);
                    }
                    break;
                case R.id.rl_intro:
                    {
                        Intent intent = new Intent(CaseFeeAddActivity.this, CaseFeeIntroActivity.class);
                        intent.putExtra("caseType", caseType);
                        startActivity(intent);
                    }
                    break;

                case R.id.tv_done:
                    {
                        // Custom entry: swap the wheel for the input panel; payMoney is only set
                        // when that panel's done button is pressed.
                        if (payMoneyTmp.equals("-2")) {
                            rl_bottom_input_pop.setVisibility(View.VISIBLE);
                            rl_bottom_pop.setVisibility(View.GONE);
                        }
                        else {
                            payMoney = payMoneyTmp;
                            // Not opened is shown as its label rather than as "-1 元/次".
                            if (payMoney.equals("-1")) {
                                et_price.setText("未开通");
                            }
                            else {
                                et_price.setText(payMoney + " 元/次");
                            }
                            rl_bottom_pop.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.tv_cancel:
                    rl_bottom_pop.setVisibility(View.GONE);
                    break;
                case R.id.tv_done_input:
                    {
                        // The panel hides before the empty check, so empty input closes it and
                        // keeps the previous payMoney.
                        rl_bottom_input_pop.setVisibility(View.GONE);
                        String money = et_input.getText().toString();
                        if (StringUtil.isEmpty(money)) {
                            return;
                        }
                        payMoney = money;
                        et_price.setText(payMoney + " 元/次");
                    }
                    break;

				case R.id.left_iv:
					finish();
					break;
				case R.id.right_tv:
                    {
                        // At least one patient must be selected before anything is sent.
                        if (BWApplication.selectUserHm.size() == 0) {
                            Toast.makeText(getApplicationContext(), "请选择患者", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // servers data
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("visit_type", caseType);
                            // The fee goes as an integer, so the not-opened marker is sent as -1.
                            jsonData.put("pay_money", Integer.valueOf(payMoney));

                            JSONArray array = new JSONArray();
                            // Map keys are patient ids stored as strings; each is converted to an
                            // int in the map's iteration order.
                            for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                                array.put(Integer.valueOf(entry.getKey()));
                            }
                            jsonData.put("mids", array);
                        } catch (JSONException e) {
                            // After a JSONException the trace is printed and whatever was already
                            // put into jsonData is still sent.
                            e.printStackTrace();
                        }
                        // Runs on the application's shared executor rather than AsyncTask's
                        // default one.
                        new RequestAsyncTask().executeOnExecutor(
                                BWApplication.getInstance().getExecutorService(),
                                jsonData.toString());
                    }
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PATIENT_RESULT:
                // An empty "content" extra means nothing was chosen; the label counts the shared
                // map rather than parsing the extra.
                if (StringUtil.isEmpty(data.getStringExtra("content"))) {
                    return;
                }
                et_patient.setText("已选择" + BWApplication.selectUserHm.size() + "个患者");
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Clears any loading dialog left up; errors from dismissing are ignored.
			BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// async task
	private class RequestAsyncTask extends AsyncTask<String, String, String> {
		VisitApi restApi = new VisitApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the request starts; onPostExecute dismisses it.
			BWApplication.getInstance().showDialog(CaseFeeAddActivity.this,
					resourceString(R.string.logon_loading));
		}

		/**
		 * 在onPreExecute()完成后立即执行，用于执行较为耗时的操作，此方法接收输入参数和返回计算结果。在执行过程中可以调用
		 * publishProgress(Progress ... values)来更新进度信息。
		 **/
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the JSON string built by the Save handler.
			return restApi.saveVisitForPatientsPost(params[0]);
		}

		/**
		 * 当doInBackground()完成后，系统会自动调用此方法，并将doInBackground()方法返回的值传入此方法。
		 **/
		@Override
		protected void onPostExecute(String result) {
			BWApplication.getInstance().dismissDialog();
			// "Request Success" is the success marker returned by VisitApi; any other string is
			// shown to the user as the error text.
			if (result.equals("Request Success")) {
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
			super.onPostExecute(result);
		}
	}
}
