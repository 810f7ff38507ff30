/*
 * Fetches a doctor-circle summary from `DoctorApi` on a background executor and shows it as four
 * counts plus a tree list. Three pairs of count views each open a detail screen and pass along the
 * matching total. `onCreate` runs `findViews`, which binds the views and wires the adapter to
 * `mDataList`, then `setViews`, which adds the click listeners, and only then starts
 * `DataGetAsyncTask`. The task's result lands in `circleData` and `mDataList`, which the click
 * handler and adapter read later.
 */
package com.dordafen.agency.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.circle.TreeAdapter;
import com.dordafen.agency.act.index.circle.TreeNode;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.CircleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生圈
 * @ClassName: RoomCircleActivity
 * 
 */
public class RoomCircleActivity extends BaseActivity {

	private ImageView mTopLeftIv;

	/**
	 * 要显示的数据
	 */
	private List<TreeNode> mDataList = new ArrayList<TreeNode>();

	/**
	 * The fourth count only displays the pass total; `setViews` gives neither of its views a click
	 * listener.
	 */
	private TextView tv_num_1,tv_num_2,tv_num_3,tv_num_4;
	private TextView tv_num_1_left,tv_num_2_left,tv_num_3_left,tv_num_4_left;

	/**
	 * Stays null until a successful load, and each click case returns early while it is null, so
	 * taps before the data arrives do nothing.
	 */
	private CircleData circleData;

	private ListView mListView;
	private TreeAdapter adapter;

	/**
	 * Each count and its left label share one case and open the same screen, passing the total as
	 * a string under "numStr"; for example, a doctor sum of 12 is sent as "12".
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_iv:
				finish();
				break;
			case R.id.tv_num_1:
			case R.id.tv_num_1_left:
				if(circleData==null)return;
				Intent intent1 = new Intent(RoomCircleActivity.this, CircleDoctorActivity.class);
				intent1.putExtra("numStr",""+circleData.getSumDoctor());
				startActivity(intent1);
				break;
			case R.id.tv_num_2:
			case R.id.tv_num_2_left:
				if(circleData==null)return;
				Intent intent2 = new Intent(RoomCircleActivity.this, CircleOrderListActivity.class);
				intent2.putExtra("numStr",""+circleData.getSumOrder());
				startActivity(intent2);
				break;
			case R.id.tv_num_3:
			case R.id.tv_num_3_left:
				if(circleData==null)return;
				Intent intent3 = new Intent(RoomCircleActivity.this, CircleOrderMoneyActivity.class);
				intent3.putExtra("numStr",""+circleData.getSumAmount());
				startActivity(intent3);
				break;


			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_circle_main);
		findViews();
		setViews();
		// Started after the views exist so `onPostExecute` can write to them; it runs on the
		// application's executor, not on `AsyncTask`'s default one.
		new RoomCircleActivity.DataGetAsyncTask().executeOnExecutor(
				BWApplication.getInstance().getExecutorService());
	}

	private void findViews() {
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("医生圈");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		tv_num_1 = (TextView) findViewById(R.id.tv_num_1);
		tv_num_2 = (TextView) findViewById(R.id.tv_num_2);
		tv_num_3 = (TextView) findViewById(R.id.tv_num_3);
		tv_num_4 = (TextView) findViewById(R.id.tv_num_4);

		tv_num_1_left = (TextView) findViewById(R.id.tv_num_1_left);
		tv_num_2_left = (TextView) findViewById(R.id.tv_num_2_left);
		tv_num_3_left = (TextView) findViewById(R.id.tv_num_3_left);
		tv_num_4_left = (TextView) findViewById(R.id.tv_num_4_left);

		mListView = (ListView) findViewById(R.id.listview);
		// The adapter keeps this same list instance, so the task refills it in place and notifies
		// the adapter rather than replacing the field.
		adapter = new TreeAdapter(this, mDataList);
		mListView.setAdapter(adapter);

	}

	private void setViews() {
		tv_num_1.setOnClickListener(onClick);
		tv_num_2.setOnClickListener(onClick);
		tv_num_3.setOnClickListener(onClick);
		tv_num_1_left.setOnClickListener(onClick);
		tv_num_2_left.setOnClickListener(onClick);
		tv_num_3_left.setOnClickListener(onClick);
	}

	@Override
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Lowering alpha dims the whole window; for example, 0.5 halves its opacity and 1.0
		// restores it.
		lp.alpha = bgAlpha; // 0.0-1.0
		this.getWindow().setAttributes(lp);
	}

	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * `doInBackground` fills this instance and `onPostExecute` reads `getCircleData` from the
		 * same one, so both phases must use this field.
		 */
		DoctorApi restApi = new DoctorApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BWApplication.getInstance().showDialog(RoomCircleActivity.this,
					BWApplication.getInstance().resourceString(R.string.tips_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.treeNodesGet();
		}

		@Override
		protected void onPostExecute(String result) {
			BWApplication.getInstance().dismissDialog();

			// Only the exact text "Request Success" counts as success; any other returned text is
			// shown to the user as a toast.
			if (result.equals("Request Success")) {
				circleData = restApi.getCircleData();
				if(circleData!=null) {
					tv_num_1.setText(circleData.getSumDoctor() + "人");
					tv_num_2.setText(circleData.getSumOrder() + "张");
					tv_num_3.setText(circleData.getSumAmount() + "元");
					// The pass count gets no unit suffix, unlike the three counts above it.
					tv_num_4.setText("" + circleData.getSumPass());

					List<TreeNode> list = circleData.getTreeList();
					// Clearing first makes a reload replace rows instead of appending them; a null
					// or empty tree list leaves the list empty.
					mDataList.clear();
					if (list != null && list.size() > 0) {
						mDataList.addAll(list);
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}
	
}
