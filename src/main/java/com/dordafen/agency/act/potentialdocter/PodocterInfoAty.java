/*
 * Shows one doctor's details. Seven text fields are filled from string extras of the launching
 * intent, and the title is built from the doctor's name. The back arrow closes the screen, and the
 * static mInstance gives other code a reference to the live screen.
 */
package com.dordafen.agency.act.potentialdocter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;

/**
 * 医生详情
 */
public class PodocterInfoAty extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set to the latest instance in onCreate; cleared in onDestroy while it is still that one.
	 */
	public static PodocterInfoAty mInstance = null;


	private String drname="";//医生名称
	private String gender="";//性别
	private String mobile="";//手机号
	private String title="";//职称
	private String cust="";
	private String hosptical="";//医院
	private String remark="";//备注

	TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_qianlipodocterinfo);
		// Overwrites any previous reference, so mInstance always names the most recently created
		// screen.
		mInstance = this;

        // getStringExtra returns null for a missing key, which replaces the "" default.
        // setText(null) then shows an empty field, and the title leaves the name out.
        drname = getIntent().getStringExtra("drname");
        gender = getIntent().getStringExtra("gender");
        mobile = getIntent().getStringExtra("mobile");
        title = getIntent().getStringExtra("title");
        cust = getIntent().getStringExtra("cust");
        hosptical = getIntent().getStringExtra("hosptical");
        remark = getIntent().getStringExtra("remark");
		findViews();
	}

	/**
	 * @{# findViews() 加载布局文件到框架中
	 */
	private void findViews() {
		((ImageView) PodocterInfoAty.this.findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText((drname == null ? "" : drname) + "医生详情");
		
		
		// tv1 to tv7 show, in order, drname, gender, mobile, title, cust, hosptical and remark.
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		tv5=(TextView) findViewById(R.id.tv5);
		tv6=(TextView) findViewById(R.id.tv6);
		tv7=(TextView) findViewById(R.id.tv7);
        tv1.setText(drname);
        tv2.setText(gender);
        tv3.setText(mobile);
        tv4.setText(title);
        tv5.setText(cust);
        tv6.setText(hosptical);
        tv7.setText(remark);
	}


	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Any exception from dismissing the shared loading dialog is ignored, so pausing never
			// fails on it.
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
		// The identity check keeps an older screen's late onDestroy from clearing a newer screen's
		// reference.
		if (mInstance == this) mInstance = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}



}
