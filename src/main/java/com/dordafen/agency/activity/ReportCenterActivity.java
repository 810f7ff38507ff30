/*
 * Presents the report centre menu: five rows, each opening its own report screen through one
 * shared click handler, plus a back icon that closes the activity. The fifth row is enabled and
 * shows form_iv4 only when Constants.isTeamer() returns true at creation time. Otherwise it is
 * disabled and shows form_iv4_un, so its taps are not delivered to onClick.
 */
package com.dordafen.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.PatientFormAty;
import com.dordafen.agency.act.form.SalesmanPointAty;
import com.dordafen.agency.act.form.SalesmanPrefAty;
import com.dordafen.agency.act.form.VarietyListAty;
import com.dordafen.agency.constants.Constants;

public class ReportCenterActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout tv_01,tv_02,tv_03,tv_04,tv_05;
	private ImageView iv4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_center);
		((TextView)findViewById(R.id.title_tv)).setText("报表中心");
		ImageView iv = (ImageView) findViewById(R.id.left_iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.topbar_back);
		iv.setOnClickListener(this);

		tv_01 = (RelativeLayout) findViewById(R.id.tv_01);
		tv_02 = (RelativeLayout) findViewById(R.id.tv_02);
		tv_03 = (RelativeLayout) findViewById(R.id.tv_03);
		tv_04 = (RelativeLayout) findViewById(R.id.tv_04);
		tv_05 = (RelativeLayout) findViewById(R.id.tv_05);
		iv4 = (ImageView) findViewById(R.id.iv4);

		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
		tv_04.setOnClickListener(this);
		tv_05.setOnClickListener(this);

		// The role check runs once in onCreate, so the fifth row's state does not change while
		// this screen stays open.
		if(Constants.isTeamer()){
			iv4.setBackgroundResource(R.drawable.form_iv4);
			tv_05.setEnabled(true);
		}else{
			iv4.setBackgroundResource(R.drawable.form_iv4_un);
			tv_05.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v){
		// Each row id maps to one destination activity; ids not listed fall through and do
		// nothing.
		switch (v.getId()){
			case R.id.left_iv:
				finish();
				break;
			case R.id.tv_01:
				startActivity(new Intent(XHThis, DoctorPerformanceActivity.class)) ;
				break;
			case R.id.tv_02:
				startActivity(new Intent(mContext, SalesmanPrefAty.class)) ;
				break;
			case R.id.tv_03:
				startActivity(new Intent(mContext, VarietyListAty.class)) ;
				break;
			case R.id.tv_04:
				startActivity(new Intent(mContext, PatientFormAty.class)) ;
				break;
			case R.id.tv_05:
				startActivity(new Intent(mContext, SalesmanPointAty.class)) ;
				break;
		}
	}
}
