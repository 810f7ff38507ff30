/*
 * Shows the details of one points entry whose id arrives in the "itemId" extra. onCreate binds the
 * views, attaches PointItemDetailAdapter to the drug list and starts a DataGetAsyncTask on the
 * application's executor. On success the task stores the parsed PointDetailData, and refreshUI
 * fills the text fields and drug rows from it.
 */
package com.dordafen.agency.act.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.PointItemDetailAdapter;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.DrugData;
import com.dordafen.agency.presenter.data.PointDetailData;
import com.dordafen.agency.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class PointItemDetailActivity extends BaseActivity{
	String itemId;
	PointDetailData itemData;
	List<DrugData> mDataDrug4Show = new ArrayList<DrugData>();
	PointItemDetailAdapter dataAdapter;
	
	ListViewForScrollView lv_drugs;

	TextView tv_name,tv_sex,tv_age,tv_detail,tv_point_src,tv_point_get,tv_note,tv_time;
	
	ImageView 	mTopLeftIv;//头部返回图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_point_item_detail);

		// Sent to PointDetailGet; PointDetailActivity supplies the prescription id here.
		itemId = getIntent().getStringExtra("itemId");
		
		findViews();
		setViews();

		// Started without arguments, because doInBackground ignores its params and uses itemId.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService());
	}

	private void findViews() {
		((TextView) findViewById(R.id.title_tv)).setText("积分详情");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		tv_point_src = (TextView) findViewById(R.id.tv_point_src);
		tv_point_get = (TextView) findViewById(R.id.tv_point_get);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);

		lv_drugs = (ListViewForScrollView) findViewById(R.id.lv_drugs);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
	}

	private void setViews() {
		dataAdapter = new PointItemDetailAdapter(this, mDataDrug4Show);
		lv_drugs.setAdapter(dataAdapter);
	}

	/**
	 * Only called after itemData is known to be non-null. Concatenating with "" turns each
	 * getter's value into display text even when it is not a String.
	 */
	private void refreshUI() {
		tv_point_src.setText(""+itemData.getPointSrc());
		tv_point_get.setText(""+itemData.getPoints());
		tv_note.setText(""+itemData.getNote());
		tv_time.setText(""+itemData.getServer_time());
		
		tv_name.setText("姓名：" + itemData.getMember_name());
		tv_sex.setText("性别：" + itemData.getGender());
		tv_age.setText("年龄：" + itemData.getAge());
		tv_detail.setText("临床诊断：" + itemData.getRcd_result());

		// Drug rows are appended to the list the adapter already holds, and only when the detail
		// has at least one; otherwise the list stays empty.
		if (itemData.getItemList() != null && itemData.getItemList().size() > 0) {
			mDataDrug4Show.addAll(itemData.getItemList());
			dataAdapter.notifyDataSetChanged();
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_iv:
				PointItemDetailActivity.this.finish();
				break;
			}
		}
	};
	/** 获取数据--异步线程 */
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * The parsed detail is read back from this same instance after PointDetailGet reports
		 * success.
		 */
		DoctorApi restApi = new DoctorApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.PointDetailGet(itemId);
		}

		@Override
		protected void onPostExecute(String result) {
			BWApplication.getInstance().dismissDialog();
			// A success with no parsed detail shows a toast and closes the screen. A failed
			// request shows the returned message and leaves the screen open with its fields
			// unfilled.
			if (result.equals("Request Success")) {
				itemData = restApi.getPointDetailData();
				if (itemData != null)
					refreshUI();
				else {
					Toast.makeText(PointItemDetailActivity.this.getApplicationContext(),
							"获取数据失败", Toast.LENGTH_SHORT).show();
					PointItemDetailActivity.this.finish();
				}
			} else {
				Toast.makeText(PointItemDetailActivity.this.getApplicationContext(),
						result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
