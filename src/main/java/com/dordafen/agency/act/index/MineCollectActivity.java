/*
 * Lists the doctor's favourite drugs with pull-to-refresh, paging and keyword search, and lets
 * them be removed in an edit mode. DataGetAsyncTask fetches a page and, depending on its refresh
 * type, replaces or extends mData4Show; DataOptionGetAsyncTask deletes the ticked favourites and
 * then reloads page one. pageTmpNum is the page being requested and pageNum the last page loaded
 * successfully, so every caller sets pageTmpNum before starting a fetch. isEditFlag decides
 * whether a row tap ticks it or opens the drug's detail screen.
 */
package com.dordafen.agency.act.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.activity.AgentAddDetailActivity;
import com.dordafen.agency.act.index.adapter.MineCollectDrugAdapter;
import com.dordafen.agency.http.LoadingDialog;
import com.dordafen.agency.presenter.api.DrugApi;
import com.dordafen.agency.presenter.data.DrugData;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MineCollectActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView mTopLeftIv;
	private TextView mRightTv;

	private TextView tv_confirm;
	private TextView tv_add;
	private RelativeLayout rl_empty_tip;
	private RelativeLayout rl_empty_none;
	private TextView tv_empty_tip;

	private XListView dataLv;
	private EditText searchEt;
	private TextView searchTv;

	MineCollectDrugAdapter dataAdapter;

	private List<DrugData> mData4Show = new ArrayList<DrugData>();

	/**
	 * pageNum only moves when a fetch succeeds, so a failed load-more leaves it unchanged: with
	 * pageNum 2, a failed request for page 3 means the next pull asks for page 3 again.
	 */
	private int pageNum = 1;
	private int pageTmpNum = 1;

	private String keywordStr = "";
	private String classId = "";

	/**
	 * Keys and values are both the favourite id; only the keys are sent for deletion.
	 */
	private HashMap<String, String> selectHm = new HashMap<>();

	/**
	 * Leaving edit mode does not clear selectHm, so ticks stay until the next replacing load.
	 */
	private boolean isEditFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_mine_collect);

		findViews();
		setViews();

		// The first load uses refresh type "0", which replaces the list.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"0");
	}

	private void findViews() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("常用药");


		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		mRightTv = (TextView) findViewById(R.id.right_tv);
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("编辑");
		mRightTv.setOnClickListener(onClick);

		tv_confirm = (TextView)findViewById(R.id.tv_confirm);

		tv_add = (TextView)findViewById(R.id.tv_add);
		dataLv = (XListView) findViewById(R.id.data_xlv);
		searchEt = (EditText)findViewById(R.id.search_et);
		searchTv=(TextView)findViewById(R.id.search_tv);

		rl_empty_tip = (RelativeLayout)findViewById(R.id.rl_empty_tip);
		rl_empty_none = (RelativeLayout)findViewById(R.id.rl_empty_none);
		tv_empty_tip = (TextView)findViewById(R.id.tv_empty_tip);
	}

	private void setViews() {
		searchTv.setOnClickListener(onClick);
		tv_confirm.setOnClickListener(onClick);
		tv_add.setOnClickListener(onClick);

		dataAdapter = new MineCollectDrugAdapter(this,mData4Show);
		dataLv.setAdapter(dataAdapter);
		// Load-more stays off until a response reports a further page.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(this);

		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are one ahead of mData4Show, so each lookup subtracts one.
				if (isEditFlag) {
					mData4Show.get(position-1).setSelected(!mData4Show.get(position-1).isSelected());
					if (mData4Show.get(position-1).isSelected()) {
						selectHm.put(mData4Show.get(position-1).getFav_id(),mData4Show.get(position-1).getFav_id());
					} else {
						selectHm.remove(mData4Show.get(position-1).getFav_id());
					}
					if (selectHm.size()>0) {
						tv_confirm.setBackgroundColor(Color.BLUE);
					}else{
						tv_confirm.setBackgroundColor(Color.parseColor("#cbcbcb"));
					}
					dataAdapter.notifyDataSetChanged();
				}else{
					Intent intent = new Intent(MineCollectActivity.this, AgentAddDetailActivity.class);
					intent.putExtra("drugId",mData4Show.get(position-1).getDrugId());
					startActivity(intent);
				}
			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keywordStr = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	View.OnClickListener onClick = (v)-> {
			int id = v.getId();
			if (id == R.id.left_iv) {
				finish();
			}else if (id == R.id.search_tv) {
				// 搜索
				pageTmpNum = 1;
				// Search restarts from page 1 with type 1 so the results replace the list; the
				// second argument is not read by the task.
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"1","0");
			} else if (id == R.id.right_tv) {
				isEditFlag = !isEditFlag;
				refreshEditUI();
			} else if (id == R.id.tv_add) {
				startActivity(new Intent(MineCollectActivity.this,DrugSortActivity.class));
			} else if (id == R.id.tv_confirm) {
				if (selectHm.size() == 0) {
					Toast.makeText(getApplicationContext(), "请选择药品", Toast.LENGTH_SHORT).show();
					return;
				}
				// Collects the ticked favourite ids into a JSON array, e.g. ids 12 and 15 become
				// ["12","15"], and sends its text form in one delete request.
				JSONArray jArr = new JSONArray();
				for (Map.Entry<String, String> entry : selectHm.entrySet()) {
					if (!StringUtil.isEmpty(entry.getKey())) {
						jArr.put(entry.getKey());
					}
				}
				new DataOptionGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),jArr.toString());
			}
	};

	private class DataGetAsyncTask extends AsyncTask<String, String, String> {

		DrugApi restApi = new DrugApi();
		/**
		 * Set from the first argument in doInBackground and read in onPostExecute.
		 */
		int refreshType = 0; // 刷新方式 0:只刷新 1:搜索重刷 2:上拉加载

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("正在加载中...");
		}

		@Override
		protected String doInBackground(String... param) {
			refreshType = Integer.valueOf(param[0]);
			// keywordStr and pageTmpNum are read on the worker thread at request time, so typing
			// after the fetch starts does not affect it.
			return restApi.DrFavDrugsGet(classId, keywordStr, pageTmpNum);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).dismiss();
			onLoad();
			// Success is signalled by this exact string; any other result is shown to the user as
			// a toast.
			if (result.equals("Request Success")) {
				List<DrugData> dataList = restApi.getDrugList();
				// The requested page becomes the current page only here.
				pageNum = pageTmpNum;

				// 搜索重刷或只刷新
				if (refreshType==0 || refreshType==1) {
					// Types 0 and 1 replace the list, while type 2 appends the new page. The
					// replaced items' ticks go with them.
					mData4Show.clear();
					selectHm.clear();
				}
				if (dataList!=null && dataList.size()>0) {
					mData4Show.addAll(dataList);
				}
				// rl_empty_none is shown when there are rows, and rl_empty_tip with its message
				// when there are none.
				if (mData4Show.size()>0) {
					rl_empty_tip.setVisibility(View.GONE);
					rl_empty_none.setVisibility(View.VISIBLE);
				}else{
					rl_empty_tip.setVisibility(View.VISIBLE);
					rl_empty_none.setVisibility(View.GONE);
					tv_empty_tip.setText("暂无收藏药品");
				}
				if (restApi.hasNextPage()) {
					dataLv.setPullLoadEnable(true);
				} else {
					dataLv.setPullLoadEnable(false);
				}
				if (dataAdapter != null){
					dataAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	private class DataOptionGetAsyncTask extends AsyncTask<String, String, String> {
		DrugApi restApi = new DrugApi();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BWApplication.getInstance().showDialog(MineCollectActivity.this,
					resourceString(R.string.logon_loading));
		}

		@Override
		protected String doInBackground(String... param) {
			return restApi.DelDrFavDrugPost(param[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			BWApplication.getInstance().dismissDialog();
			// Stops any refresh or load-more indicator here too, since a delete can overlap a pull
			// gesture.
			onLoad();
			if (result.equals("Request Success")) {
				// Reloading page 1 with type 0 clears the list and the ticks, so the deleted items
				// disappear from the screen.
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"0");
			} else {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Called after every fetch or delete, whatever the outcome, so the list's indicators never
	 * stay spinning.
	 */
	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	@Override
	public void onRefresh() {
		pageTmpNum = 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"0");
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one that loaded successfully, not after the last one
		// requested.
		pageTmpNum = pageNum + 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"2");
	}



	/**
	 * Only changes the adapter flag, the right button text and the confirm button's visibility; it
	 * leaves the rows and ticks as they are.
	 */
	private void refreshEditUI() {
		dataAdapter.setEditFlag(isEditFlag);
		if (isEditFlag) {
			mRightTv.setText("确定");
			tv_confirm.setVisibility(View.VISIBLE);
		}else{
			mRightTv.setText("编辑");
			tv_confirm.setVisibility(View.GONE);
		}
	}

}
