/*
 * Shows the detail of one points record. onCreate reads a label, a record id and a personal/team
 * flag from the intent, finds the text views, then has getData request the record through
 * goAuthorization. The response callback writes the record's fields into those views, so findViews
 * must run before getData. The flag sets the title and decides which of view_01 and view_02 is
 * visible. mInstance holds the live activity and is cleared when that same instance is destroyed.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.PointDetailBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

/**
 * 积分详情
 */
public class RecommendDoctorInfoAty extends BaseActivity {

	private TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv11;
	public static RecommendDoctorInfoAty mInstance;
	private String typeName = "";
	private String pkid = "";
	private int type;
	private  View view_02,view_01;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_recommend_doctorinfo);
		mInstance = this;
		// The "type" extra is a display label that goes into tv0; it is separate from the int
		// "type1" flag read below.
		typeName = getIntent().getStringExtra("type");
		pkid = getIntent().getStringExtra("pkid");
		// getIntExtra falls back to 0, so a missing flag gives the personal layout.
		type=getIntent().getIntExtra("type1",0);
		view_01=findViewById(R.id.view_01);
		view_02=findViewById(R.id.view_02);
		findViews();
		setViews();
		getData();
		// This runs after findViews, so the title set here replaces the generic one set there.
		if (type==0){
			((TextView) findViewById(R.id.title_tv)).setText("个人积分详情");
			view_01.setVisibility(View.GONE);
			view_02.setVisibility(View.VISIBLE);
		}else {
			((TextView) findViewById(R.id.title_tv)).setText("团队积分详情");
			view_01.setVisibility(View.VISIBLE);
			view_02.setVisibility(View.GONE);
		}

	}

	/**
	 * @description 初始化控件
	 */
	private void findViews() {
		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText("积分详情");
		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv11 = (TextView) findViewById(R.id.tv11);

	}

	private void getData() {
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
			@Override
			public Object onGo() {
				addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPointDetail(pkid)
						.compose(RxUtil.rxSchedulerHelper())//指定了线程
						.compose(RxUtil.handleResult())
						.subscribeWith(new CommonSubscriber<PointDetailBean>(mContext, true, "获取信息中....") {
							@Override
							public void onNext(PointDetailBean info) {
								super.onNext(info);
								// A null result leaves every field showing its layout text.
								if (info != null) {
									tv0.setText(typeName);
									tv1.setText(info.getServiceTime());
									tv2.setText(info.getJfCreateTime());
									tv3.setText(info.getDrName());
									tv4.setText(info.getDrHospital());
									tv5.setText(info.getReferrer());
									tv6.setText(info.getTopReferrer());
									// Appending "" makes the argument a String, so a number is
									// shown as text instead of going to setText(int), which
									// expects a resource id.
									tv7.setText(info.getIntegralPoints() + "");
									tv11.setText(info.getBus_developer());

								}
							}

							@Override
							public void onError(Throwable e) {
								super.onError(e);
							}
						}));

				return null;
			}
		}, XHThis);

	}


	private void setViews() {
	}


	@Override
	protected void onPause() {
		super.onPause();
		// The app-wide dialog is dismissed on both pause and resume, and any exception is
		// swallowed so the lifecycle call still completes.
		try {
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
		// The static is cleared only if no newer instance has replaced it, so destroying an old
		// screen does not wipe the reference to a live one.
		if (mInstance == this) mInstance = null;
	}


}
