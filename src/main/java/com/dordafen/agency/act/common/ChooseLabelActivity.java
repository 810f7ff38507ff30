/*
 * Lists labels (groups) from DoctorApi and lets the user toggle several of them. The task runs on
 * create and on pull refresh, replacing mData4Show and switching the empty-state views. Tapping a
 * row adds or removes that label in the static map BWApplication.selectLabelHm, which outlives
 * this screen. The confirm button needs at least one entry and returns an empty bundle, so the
 * choice is carried only by that map.
 */
package com.dordafen.agency.act.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.LabelData;
import com.dordafen.agency.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseLabelActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView mTopLeftIv;
	private TextView mTopRightTv;

	private XListView dataLv;

	private RelativeLayout rl_empty_tip, rl_empty_none;
	private TextView tv_empty_tip;

	/**
	 * Filled in place by the task; ChooseLabelAdapter was built with this same list.
	 */
	private List<LabelData> mData4Show = new ArrayList<>();
	ChooseLabelAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_choose_label);
		findViews();
		setViews();
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[0]);
	}

	//点击监听
	View.OnClickListener onClick = view -> {
        int vId = view.getId();
        if (vId == R.id.left_iv) {
            finish();
        } else if (vId == R.id.right_tv) {
            // The selection is checked in the shared map, not in mData4Show, so labels chosen on
            // an earlier visit still count.
            if (BWApplication.selectLabelHm.size() == 0) {
                Toast.makeText(getApplicationContext(), "请选择分组", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtras(new Bundle());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

	private void findViews() {
		// 自定义标题
		TextView mTopPageTitle = (TextView) this.findViewById(R.id.title_tv);
		mTopPageTitle.setText("选择分组");

		mTopLeftIv = (ImageView) this.findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		mTopRightTv = (TextView) this.findViewById(R.id.right_tv);
		mTopRightTv.setVisibility(View.VISIBLE);
		mTopRightTv.setText("确定");
		mTopRightTv.setOnClickListener(onClick);

		rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
		dataLv = (XListView) this.findViewById(R.id.data_xlv);
	}

	private void setViews() {

		dataAdapter = new ChooseLabelAdapter(this, mData4Show);
		dataLv.setAdapter(dataAdapter);
		dataLv.setPullLoadEnable(false);
		// Only pull refresh is offered; the whole label list comes in one request, so onLoadMore
		// does nothing.
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 skips the XListView header row. The map is keyed by the label
				// itself: a tap removes the label if it is present and otherwise adds it.
				if (BWApplication.selectLabelHm.containsKey(mData4Show.get(position - 1).getLabel())) {
					BWApplication.selectLabelHm.remove(Integer.valueOf(mData4Show.get(position - 1).getLabel()));
				} else {
					BWApplication.selectLabelHm.put(mData4Show.get(position - 1).getLabel(), mData4Show.get(position - 1).getLabel());
				}
				dataAdapter.notifyDataSetChanged();
			}
		});
	}

	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	@Override
	public void onRefresh() {
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[0]);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog left by the task when the screen leaves or returns to the
		// foreground; errors from dismissing are ignored.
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
	}

	//异步获取数据
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the application-wide loading dialog, which onPostExecute, onPause and onResume
			// all close.
			BWApplication.getInstance().showDialog(ChooseLabelActivity.this, BWApplication.getInstance().resourceString(R.string.tips_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.LabelListGet();
		}

		@Override
		protected void onPostExecute(String result) {
			onLoad();
			BWApplication.getInstance().dismissDialog();
			// Any other result text is shown as a toast and the current list is kept.
			if (result.equals("Request Success")) {
				List<LabelData> list = restApi.getLabelList();
				mData4Show.clear();
				if (null != list && list.size() > 0) {
					mData4Show.addAll(list);
				}
				if (null != dataAdapter) {
					dataAdapter.notifyDataSetChanged();
				}
				// An empty list shows the tip with a no-groups message; otherwise the tip is
				// hidden and rl_empty_none is shown.
				if (mData4Show.size() == 0) {
					rl_empty_tip.setVisibility(View.VISIBLE);
					tv_empty_tip.setText("暂无分组信息");
				} else {
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}


	}
}
