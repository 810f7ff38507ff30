/*
 * Lists a user's point records page by page in an XListView, filtered by three choices picked from
 * bottom popups: the kind in detailType, the type in recordType and a month offset in recordDate.
 * Every fetch runs as a DataGetAsyncTask on the application's executor and reads those filter
 * fields plus pageTmpNum, the page being requested. On success onPostExecute commits pageTmpNum
 * into pageNum, then either replaces or extends mData4Show and notifies the adapter. A filter
 * change or refresh resets pageTmpNum to 1, while load-more asks for pageNum + 1. Tapping a
 * prescription row opens PointItemDetailActivity with its id.
 */
package com.dordafen.agency.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.PointDetailAdapter;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.PointData;
import com.dordafen.agency.presenter.data.PointItem;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PointDetailActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Backing list shared with PointDetailAdapter; it is only cleared and appended in
	 * onPostExecute, which then calls notifyDataSetChanged.
	 */
	private List<PointItem> mData4Show = new ArrayList<PointItem>();
	PointDetailAdapter dataAdapter;
	private XListView dataLv;
	private RelativeLayout rl_empty_tip, rl_empty_none;
	private TextView tv_empty_tip;

	private RelativeLayout record_kind_rl, record_type_rl, record_date_rl;
	private TextView record_kind_tv, record_type_tv, record_date_tv;
	/**
	 * Record type filter sent to myPointsPost; the type popup sets it to 0, 1 or -1.
	 */
	private int recordType = 0;
	/**
	 * Month filter sent to myPointsPost: empty for the first date choice, "0" for the second, and
	 * "-1" to "-6" matching the getMonthAgo offsets that label the other choices.
	 */
	private String recordDate = "";
	/**
	 * Month of the last page-leading header kept, used to drop a repeated header when a further
	 * page is appended; emptied whenever the list is cleared.
	 */
	private String lastYearStr = "";
	/**
	 * Kind filter; onCreate replaces it with the "type" extra, which is null when that extra is
	 * absent.
	 */
	private String detailType = "all";

	/**
	 * Last page actually loaded; only updated after a successful fetch, so a failed load-more asks
	 * for the same page next time.
	 */
	private int pageNum = 1;
	/**
	 * Page the next fetch asks for. Example: with pageNum at 3, onLoadMore sets this to 4, and
	 * pageNum becomes 4 only if that request succeeds.
	 */
	private int pageTmpNum = 1;

	private ImageView mTopLeftIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_score_detail);

		detailType = getIntent().getStringExtra("type");

		findViews();
		setViews();

		// Initial load of page 1; the "0" argument becomes refreshType, which decides whether the
		// list is cleared first.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService(), "0");
	}

	private void findViews() {
		((TextView) findViewById(R.id.title_tv)).setText("积分明细");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		record_kind_rl = (RelativeLayout) findViewById(R.id.record_kind_rl);
		record_type_rl = (RelativeLayout) findViewById(R.id.record_type_rl);
		record_date_rl = (RelativeLayout) findViewById(R.id.record_date_rl);

		record_kind_tv = (TextView) findViewById(R.id.record_kind_tv);
		record_type_tv = (TextView) findViewById(R.id.record_type_tv);
		record_date_tv = (TextView) findViewById(R.id.record_date_tv);

		rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
		dataLv = (XListView) findViewById(R.id.data_xlv);
	}

	private void setViews() {
		refreshLeftUI();
		record_kind_rl.setOnClickListener(onClick);
		record_type_rl.setOnClickListener(onClick);
		record_date_rl.setOnClickListener(onClick);

		record_kind_tv.setOnClickListener(onClick);
		record_type_tv.setOnClickListener(onClick);
		record_date_tv.setOnClickListener(onClick);

		dataAdapter = new PointDetailAdapter(this, mData4Show);
		dataLv.setAdapter(dataAdapter);
		// Both pull gestures start disabled; onPostExecute switches them on once results come
		// back.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(false);
		dataLv.setXListViewListener(this);

		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long id) {
				// the list has a header view, so data positions are shifted by one
				int itemIndex = pos - 1;
				String id4Call = mData4Show.get(itemIndex).getPrescriptionId();
				// Rows without a prescription id ignore the tap. Of the rest, only those whose
				// description contains 处方 open the detail screen, which reads the id from the
				// "itemId" extra.
				if (StringUtil.isEmpty(id4Call))
					return;
				if (mData4Show.get(itemIndex).getDetail_description().contains("处方")) {
					Intent intent = new Intent(PointDetailActivity.this,
							PointItemDetailActivity.class);
					intent.putExtra("itemId", id4Call);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Only the "zaiTu" kind changes the label at start; any other value leaves the layout's
	 * default text.
	 */
	private void refreshLeftUI() {
		if (StringUtil.isEmpty(detailType))
			return;

		if (detailType.equals("zaiTu"))
			record_kind_tv.setText("在途积分");

	}

	/**
	 * Ends both pull animations and stamps the refresh time; onPostExecute calls it first, so the
	 * spinners stop on failure too.
	 */
	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	// refresh
	@Override
	public void onRefresh() {
		// Pull-down restarts from page 1 with the same "0" argument as the first load.
		pageTmpNum = 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService(), "0");
	}

	// load
	@Override
	public void onLoadMore() {
		// Asks for the page after the last successful one. The "2" becomes refreshType, and the
		// list is cleared only when refreshType equals REFRESH_TYPE_NORMAL or
		// REFRESH_TYPE_PULLREFRESH; otherwise this page is appended.
		pageTmpNum = pageNum + 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService(), "2");
	}

	/**
	 * Shared by the back icon and each filter row and its label, so tapping either the row or its
	 * text opens the same popup.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_iv:
				PointDetailActivity.this.finish();
				break;
			case R.id.record_kind_rl:
			case R.id.record_kind_tv:
				showRecordKindPopWindow();
				break;
			case R.id.record_type_rl:
			case R.id.record_type_tv:
				showRecordTypePopWindow();
				break;
			case R.id.record_date_rl:
			case R.id.record_date_tv:
				showRecordDatePopWindow();
				break;
			}
		}
	};

	/**
	 * Kind popup: the first three choices set detailType to all, zaiTu or keYong, copy the
	 * choice's text into the label and reload from page 1; the fourth only closes it. The other
	 * two popups follow the same dim-and-restore pattern.
	 */
	private void showRecordKindPopWindow() {
		// PopupWindow浮动下拉框布局
		View view = LayoutInflater.from(PointDetailActivity.this).inflate(
				R.layout.pop_record_kind, null);
		// Focusable popup; with outside touch enabled below, a tap outside closes it and fires the
		// dismiss listener.
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		final TextView item_popupwindows_1 = (TextView) view
				.findViewById(R.id.item_popupwindows_1);
		final TextView item_popupwindows_2 = (TextView) view
				.findViewById(R.id.item_popupwindows_2);
		final TextView item_popupwindows_3 = (TextView) view
				.findViewById(R.id.item_popupwindows_3);
		final TextView item_popupwindows_4 = (TextView) view
				.findViewById(R.id.item_popupwindows_4);

		item_popupwindows_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record_kind_tv.setText(item_popupwindows_1.getText()
						.toString());
				detailType = "all";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication
						.getInstance().getExecutorService(), "0");
				pop.dismiss();
			}
		});
		item_popupwindows_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record_kind_tv.setText(item_popupwindows_2.getText()
						.toString());
				detailType = "zaiTu";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication
						.getInstance().getExecutorService(), "0");
				pop.dismiss();
			}
		});
		item_popupwindows_3.setOnClickListener(v -> {
				record_kind_tv.setText(item_popupwindows_3.getText().toString());
				detailType = "keYong";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_4.setOnClickListener(v -> pop.dismiss());

		pop.setOutsideTouchable(true);

		try {
			// Measures the content at its unconstrained size before it is shown; a failure is only
			// logged and the popup still opens.
			view.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundAlpha(0.7f); // 设置屏幕透明度
		pop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		// Restores full window opacity however the popup closes: by a choice, by the cancel item
		// or by an outside tap.
		pop.setOnDismissListener(() -> {
				backgroundAlpha(1f);
		});
	}

	/**
	 * Type popup: the first three choices set recordType to 0, 1 and -1 and reload from page 1;
	 * the fourth only closes it.
	 */
	private void showRecordTypePopWindow() {
		View view = LayoutInflater.from(PointDetailActivity.this).inflate(
				R.layout.pop_record_type, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		final TextView item_popupwindows_1 = (TextView) view
				.findViewById(R.id.item_popupwindows_1);
		final TextView item_popupwindows_2 = (TextView) view
				.findViewById(R.id.item_popupwindows_2);
		final TextView item_popupwindows_3 = (TextView) view
				.findViewById(R.id.item_popupwindows_3);
		final TextView item_popupwindows_4 = (TextView) view
				.findViewById(R.id.item_popupwindows_4);

		item_popupwindows_1.setOnClickListener(v -> {
				record_type_tv.setText(item_popupwindows_1.getText().toString());
				recordType = 0;
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_2.setOnClickListener(v -> {
				record_type_tv.setText(item_popupwindows_2.getText().toString());
				recordType = 1;
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_3.setOnClickListener(v -> {
				record_type_tv.setText(item_popupwindows_3.getText().toString());
				recordType = -1;
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_4.setOnClickListener(v -> pop.dismiss());

		pop.setOutsideTouchable(true);

		try {
			view.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundAlpha(0.7f); // 设置屏幕透明度
		pop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		pop.setOnDismissListener(() -> {
				backgroundAlpha(1f);
		});
	}

	/**
	 * Date popup with nine items: the first two keep their layout text, items 3 to 8 are
	 * relabelled with the month one to six months back, and item 9 only closes it.
	 */
	private void showRecordDatePopWindow() {
		View view = LayoutInflater.from(PointDetailActivity.this).inflate(
				R.layout.pop_record_date, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		final TextView item_popupwindows_1 = (TextView) view
				.findViewById(R.id.item_popupwindows_1);
		final TextView item_popupwindows_2 = (TextView) view
				.findViewById(R.id.item_popupwindows_2);
		final TextView item_popupwindows_3 = (TextView) view
				.findViewById(R.id.item_popupwindows_3);
		final TextView item_popupwindows_4 = (TextView) view
				.findViewById(R.id.item_popupwindows_4);
		final TextView item_popupwindows_5 = (TextView) view
				.findViewById(R.id.item_popupwindows_5);
		final TextView item_popupwindows_6 = (TextView) view
				.findViewById(R.id.item_popupwindows_6);
		final TextView item_popupwindows_7 = (TextView) view
				.findViewById(R.id.item_popupwindows_7);
		final TextView item_popupwindows_8 = (TextView) view
				.findViewById(R.id.item_popupwindows_8);
		final TextView item_popupwindows_9 = (TextView) view
				.findViewById(R.id.item_popupwindows_9);

		// These label offsets must stay in step with the recordDate strings set below; for
		// example, item 3 shows getMonthAgo(-1) and sends "-1".
		item_popupwindows_3.setText(getMonthAgo(-1));
		item_popupwindows_4.setText(getMonthAgo(-2));
		item_popupwindows_5.setText(getMonthAgo(-3));
		item_popupwindows_6.setText(getMonthAgo(-4));
		item_popupwindows_7.setText(getMonthAgo(-5));
		item_popupwindows_8.setText(getMonthAgo(-6));

		item_popupwindows_1.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_1.getText().toString());
				// The first choice sends an empty month filter.
				recordDate = "";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_2.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_2.getText().toString());
				recordDate = "0";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_3.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_3.getText().toString());
				recordDate = "-1";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_4.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_4.getText().toString());
				recordDate = "-2";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_5.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_5.getText().toString());
				recordDate = "-3";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_6.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_6.getText().toString());
				recordDate = "-4";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_7.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_7.getText().toString());
				recordDate = "-5";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_8.setOnClickListener(v -> {
				record_date_tv.setText(item_popupwindows_8.getText().toString());
				recordDate = "-6";
				pageTmpNum = 1;
				new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
						.getExecutorService(), "0");
				pop.dismiss();
		});
		item_popupwindows_9.setOnClickListener(v -> pop.dismiss());

		pop.setOutsideTouchable(true);

		try {
			view.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundAlpha(0.7f); // 设置屏幕透明度
		pop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		pop.setOnDismissListener(() -> {
				backgroundAlpha(1f);
		});
	}

	/**
	 * Dims or restores the activity window by setting its alpha. The popups use 0.7 while open and
	 * 1 on dismiss.
	 */
	@Override
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Formats the current month shifted by pre months as a Chinese-style year and month.
	 * Calendar.add carries into the year, so pre = -1 in January gives December of the previous
	 * year.
	 */
	private String getMonthAgo(int pre) {
		Date currDate = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月",
				Locale.CHINA);
		Calendar currCal = Calendar.getInstance();
		currCal.setTime(currDate);
		currCal.add(Calendar.MONTH, pre);
		return df.format(currCal.getTime());
	}

	/**
	 * 获取数据--异步线程
	 */
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * Each task owns its DoctorApi; onPostExecute reads the parsed page back from this same
		 * instance after myPointsPost reports success.
		 */
		DoctorApi restApi = new DoctorApi();
		/**
		 * Overwritten from params[0] in doInBackground; onPostExecute uses it to decide whether
		 * the list is cleared before adding the page.
		 */
		int refreshType = ConstData.REFRESH_TYPE_NORMAL;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a loading dialog that onPostExecute dismisses on every outcome.
			BWApplication.getInstance().showDialog(
					PointDetailActivity.this,
					BWApplication.getInstance().resourceString(
							R.string.tips_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			refreshType = Integer.valueOf(params[0]);

			// Reads the filter fields and pageTmpNum as they stand when the background work runs.
			// Returns a status string, "Request Success" when the call succeeded.
			return restApi.myPointsPost(detailType, recordType, recordDate,
					pageTmpNum);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoad();
			BWApplication.getInstance().dismissDialog();
			// Any other status string is shown as a toast, and the list, page number and pull
			// states stay as they were.
			if (result.equals("Request Success")) {
				PointData data = restApi.getPointData();
				// A success with no data also leaves the list and pageNum untouched.
				if (data == null)
					return;
				List<PointItem> thisPageData = data.getItemList();
				pageNum = pageTmpNum;

				// A fresh load also forgets the last month header, so the first header of the new
				// list is always kept.
				if (refreshType == ConstData.REFRESH_TYPE_NORMAL || refreshType == ConstData.REFRESH_TYPE_PULLREFRESH) {
					lastYearStr = "";
					mData4Show.clear();
				}

				// An empty page turns load-more off. Any non-empty page turns it back on, so
				// paging continues until the server returns an empty page.
				if (thisPageData == null || thisPageData.size() <= 0) {
					dataLv.setPullLoadEnable(false);// 没有更多数据
				} else {
					int startIndex = 0;
					// skip the leading month header when it repeats the last one shown
					if (thisPageData.get(0).getDateType() == 0) {
						String tmpStr = thisPageData.get(0).getYearMonth();
						// Example: page 1 was shown under a header for some month, and page 2
						// starts with the header for that same month. startIndex becomes 1, so the
						// duplicate header is not added. Only each page's first item is compared,
						// and only when its dateType is 0.
						if (StringUtil.isEmpty(lastYearStr)) {
							lastYearStr = tmpStr;
						} else {
							if (tmpStr.equals(lastYearStr)) {
								startIndex = 1;
							} else {
								lastYearStr = tmpStr;
							}
						}
					}
					for (int i = startIndex; i < thisPageData.size(); i++) {
						mData4Show.add(thisPageData.get(i));
					}
					dataLv.setPullLoadEnable(true);// 有更多数据
				}
				if (dataAdapter != null)
					dataAdapter.notifyDataSetChanged();
				// The empty tip and pull-down refresh depend on the whole accumulated list, not
				// only on this page.
				if (mData4Show.size() == 0) {
					rl_empty_tip.setVisibility(View.VISIBLE);// 有提示内容
					tv_empty_tip.setText("暂无积分记录信息");
					dataLv.setPullRefreshEnable(false);// 不可下拉刷新
				} else {
					rl_empty_tip.setVisibility(View.GONE);// 没有提示内容
					rl_empty_none.setVisibility(View.VISIBLE);
					dataLv.setPullRefreshEnable(true);// 可下拉刷新
				}
			} else
				Toast.makeText(BWApplication.getInstance(), result,
						Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
	}
}
