/*
 * Shows a paged, pull-to-refresh list of point records grouped by year-month, with a right-hand
 * drawer of filter chips. onCreate reads the starting filters from the intent, builds the chip
 * grid, wires the list listeners and requests the first page. getData sends the current page and
 * filter fields to getPointStatisticsDetail; its subscriber either replaces the list (refresh) or
 * merges the page into it (load-more). Every trigger sets page and isReresh before calling
 * getData, and the response handlers read them back. setSortCheckData copies the filter fields
 * onto the chips before the drawer opens, and the confirm button copies the chips back onto the
 * fields.
 */
package com.dordafen.agency.act.form;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lib.common.xlistview.XListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.adapter.SalePointInfoAdapter;
import com.dordafen.agency.act.form.bean.SellChildDetailBean;
import com.dordafen.agency.act.form.bean.SellPointDetailBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.SortQuickAdapter;
import com.dordafen.agency.http.model.SortMultipleBean;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalePointListAty extends BaseActivity implements OnClickListener {
	private TextView title_tv;

	private DrawerLayout mDrawerLayout;
	private View drawer_content; // 右侧筛选的内容
	private RecyclerView rv_sort;
	private SortQuickAdapter sortQuickAdapter;
	private List<SortMultipleBean> sortMultipleList = new ArrayList<>();
	private TextView tv_ok, tv_reset;// 筛选的确定

	/**
	 * True means the next response replaces the list; false means it is merged onto the end. Each
	 * refresh, filter or load-more trigger sets this before calling getData.
	 */
	private boolean isReresh = true;
	private XListView dataLv;
	private RelativeLayout rl_empty_tip;

	private SalePointInfoAdapter adapter;

	/**
	 * 1-based page index: reset to 1 on refresh or filter change, raised by load-more, and lowered
	 * again in onError when a load-more fails.
	 */
	int page = 1;
	int size = 20;
	/**
	 * Groups keyed by year-month, each holding its own item list; the adapter is given this same
	 * list object after every response.
	 */
	List<SellChildDetailBean> data = new ArrayList<>();
	// 初始化 筛选参数
	String point_date = "";// 时间类型
	int record_type = 0;// 积分类型
	/**
	 * 0 is also the id of the "所有状态" chip, so the default value checks that chip in
	 * setSortCheckData.
	 */
	int jf_type = 0;// 积分状态
	String busTypeCode = "";// 积分来源

	private String startDate;// 开始日期
	private String endDate;// 结束日期
	private String leaderId;// 上级领导编号
	private String salemanId;//业务员编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_sale_pointlist);
		if (getIntent() != null) {
			// Falls back to 0 (all statuses) when the extra is absent.
			jf_type = getIntent().getIntExtra("jf_type",0);
		}
		// These extras can be null; they go into the request map unchanged.
		leaderId = getIntent().getStringExtra("leaderId");
		salemanId = getIntent().getStringExtra("salemanId");
		startDate = getIntent().getStringExtra("startDate");
		endDate = getIntent().getStringExtra("endDate");

		title_tv = findViewById(R.id.title_tv);
		title_tv.setText("积分列表");
		ImageView left_iv = findViewById(R.id.left_iv);
		left_iv.setVisibility(View.VISIBLE);
		left_iv.setImageResource(R.drawable.topbar_back);
		left_iv.setOnClickListener(this);
		TextView rightTv = findViewById(R.id.right_tv);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("筛选");
		rightTv.setOnClickListener(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_content = findViewById(R.id.drawer_content);
		drawer_content.setClickable(true);
		rv_sort = findViewById(R.id.rv_sort);
		// Integer arithmetic: on a 1080 px wide screen, 1080 * 5 / 7 = 5400 / 7 = 771 px.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth(this) * 5 / 7, ViewGroup.LayoutParams.MATCH_PARENT); // 控件的宽强制设成屏幕宽度的5/7
		linearParams.weight = 1f;
		rv_sort.setLayoutParams(linearParams);
		tv_ok = findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each CELL chip belongs to a group by getType_Grid (1 status, 2 source, 3 type, 4
				// date); a checked chip copies its value into that group's field. If several chips
				// in a group are checked, the last one in list order wins.
				if (sortQuickAdapter != null) {
					if (!ListUtils.isEmpty(sortQuickAdapter.getData())) {
						boolean statusCheckNo = true;
						boolean fromCheckNo = true;
						boolean typeCheckNo = true;
						boolean dateCheckNo = true;
						for (SortMultipleBean info : sortQuickAdapter.getData()) {
							if (info.getItemType() == SortMultipleBean.CELL) {
								if (info.getType_Grid() == 1) {// 积分状态
									if (info.is_check) {
										jf_type = info.getId();
										statusCheckNo = false;
									}
								} else if (info.getType_Grid() == 2) {
									if (info.is_check) {
										busTypeCode = info.getMyId();// 积分来源
										fromCheckNo = false;
									}
								} else if (info.getType_Grid() == 3) {
									if (info.is_check) {
										record_type = info.getId();
										typeCheckNo = false;
									}
								} else if (info.getType_Grid() == 4) {
									if (info.is_check) {
										point_date = info.getMyId();// 时间类型
										dateCheckNo = false;
									}
								}
							}
						}
						// A group with no checked chip falls back to its default. The list built
						// below has no group 3 or 4 chips, so record_type and point_date always
						// end up at their defaults here.
						if (statusCheckNo) {
							jf_type = 0;
						}
						if (fromCheckNo) {
							busTypeCode = "";
						}
						if (typeCheckNo) {
							record_type = 0;
						}
						if (dateCheckNo) {
							point_date = "";
						}
					}
				}
				// A filter change always restarts from page 1 and replaces the list.
				page = 1;
				isReresh = true;
				getData();
				mDrawerLayout.closeDrawers();
			}
		});
		tv_reset = findViewById(R.id.tv_reset);
		// Clears all four filters and every chip, then reloads page 1; unlike confirm, it leaves
		// the drawer open.
		tv_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				point_date = "";// 时间类型
				busTypeCode = "";// 积分来源
				record_type = 0;// 积分类型
				jf_type = 0;// 积分状态
				page = 1;
				isReresh = true;
				if (sortQuickAdapter != null) {
					sortQuickAdapter.setAllUnCheck();
				}
				getData();
			}
		});
		// 0积分状态
		SortMultipleBean sortType_StatusTitle = new SortMultipleBean(0,
				SortMultipleBean.TITLE, 3, "积分状态");
		// Status chips use int ids 0 to 3, matched against jf_type; the source chips below use
		// string codes matched against busTypeCode, with "" meaning all sources.
		SortMultipleBean sortType_AllIntegral = new SortMultipleBean(0,
				SortMultipleBean.CELL, 1, "所有状态");
		sortType_AllIntegral.setType_Grid(1);
		SortMultipleBean sortType_WaitingIntegral22 = new SortMultipleBean(1,
				SortMultipleBean.CELL, 1, "在途积分");
		sortType_WaitingIntegral22.setType_Grid(1);
		SortMultipleBean sortType_AvailableIntegral22 = new SortMultipleBean(
				2, SortMultipleBean.CELL, 1, "可用积分");
		sortType_AvailableIntegral22.setType_Grid(1);
		SortMultipleBean sortType_ExchangedIntegra22 = new SortMultipleBean(3,
				SortMultipleBean.CELL, 1, "已兑换积分");
		sortType_ExchangedIntegra22.setType_Grid(1);
		// 1积分来源
		SortMultipleBean sourceTitle = new SortMultipleBean(0,
				SortMultipleBean.TITLE, 3, "积分来源");
		SortMultipleBean sourceAll = new SortMultipleBean("",
				SortMultipleBean.CELL, 1, "所有来源");
		sourceAll.setType_Grid(2);
		SortMultipleBean source1 = new SortMultipleBean("DLGDFC",
				SortMultipleBean.CELL, 1, "区域指数");
		source1.setType_Grid(2);
		SortMultipleBean source2 = new SortMultipleBean("DLTJDLJF",
				SortMultipleBean.CELL, 1, "推荐代理");
		source2.setType_Grid(2);
		SortMultipleBean source3 = new SortMultipleBean("DLTJYSJF",
				SortMultipleBean.CELL, 1, "推荐医生");
		source3.setType_Grid(2);
		SortMultipleBean source4 = new SortMultipleBean("DLFXFC",
				SortMultipleBean.CELL, 1, "推荐指数");
		source4.setType_Grid(2);
		SortMultipleBean source5 = new SortMultipleBean("DLGJFC",
				SortMultipleBean.CELL, 1, "跟进指数");
		source5.setType_Grid(2);
		// Insertion order sets the grid order, so source4 and source5 appear before source2 and
		// source3.
		sortMultipleList.add(sortType_StatusTitle);
		sortMultipleList.add(sortType_AllIntegral);
		sortMultipleList.add(sortType_WaitingIntegral22);
		sortMultipleList.add(sortType_AvailableIntegral22);
		sortMultipleList.add(sortType_ExchangedIntegra22);
		sortMultipleList.add(sourceTitle);
		sortMultipleList.add(sourceAll);
		sortMultipleList.add(source1);
		sortMultipleList.add(source4);
		sortMultipleList.add(source5);
		sortMultipleList.add(source2);
		sortMultipleList.add(source3);
		sortQuickAdapter = new SortQuickAdapter(this, sortMultipleList);
		// 设置你的布局管理器（九宫格）
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		rv_sort.setLayoutManager(gridLayoutManager);
		// Looks spans up in sortMultipleList by position; this is the list the adapter was built
		// with, so positions match only while the adapter keeps that list.
		sortQuickAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
			// 这里主要是用于判断 position 的位置去返回 GridLayoutManager 指定的列数
			@Override
			public int getSpanSize(GridLayoutManager gridManager, int position) {
				return sortMultipleList.get(position).getSpanSize();// 根据position 去获取 自定义list中列数
			}
		});
		rv_sort.setAdapter(sortQuickAdapter);
		// Locked closed, the drawer cannot be swiped open; it opens only through openDrawer in
		// onClick.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		rl_empty_tip = findViewById(R.id.rl_empty_tip);
		dataLv = (XListView) findViewById(R.id.data_xlv);

		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		// Replaces the activity listener set on left_iv earlier; both just finish the screen.
		findViewById(R.id.left_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		adapter = new SalePointInfoAdapter(this);
		dataLv.setAdapter(adapter);
		// 激活加载更多
		dataLv.setPullLoadEnable(true);
		dataLv.setPullRefreshEnable(true);
		dataLv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down reloads page 1 and replaces the list; pull-up asks for the next page
				// and merges it.
				isReresh = true;
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				isReresh = false;
				page++;
				getData();
			}
		});
		// The request goes out first; setSortCheckData then checks the chips matching the jf_type
		// passed in the intent.
		getData();
		setSortCheckData();
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever is running, and stamps the
	 * refresh time.
	 */
	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	// 分页——加载更多
	private void getData() {
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
			@Override
			public Object onGo() {
				Map<String, Object> obj = new HashMap<String, Object>();
				// Of the four filter fields, only jfType and busTypeCode go into the request;
				// record_type and point_date are not sent.
				obj.put("leaderId", leaderId);
				obj.put("salemanId", salemanId);
				obj.put("jfType", jf_type);
				obj.put("busTypeCode", busTypeCode);
				obj.put("pageIndex", page);
				obj.put("pageSize", size);
				obj.put("startDate",startDate);
				obj.put("endDate",endDate);


				addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
						.getPointStatisticsDetail(obj)
						.compose(RxUtil.rxSchedulerHelper())
						.compose(RxUtil.handleResult())
						.subscribeWith(
								new CommonSubscriber<SellPointDetailBean>(
										XHThis, true, "加载数据中") {
									@Override
									public void onNext(SellPointDetailBean t) {
										super.onNext(t);
										// A refresh turns paging back on. A load-more that returns
										// nothing, or an empty details list, turns paging off
										// because there are no more pages.
										if (isReresh){
											dataLv.setPullLoadEnable(true);
											dataLv.setPullRefreshEnable(true);
										}else{
											if (t==null){
												dataLv.setPullLoadEnable(false);
											}else{
												if (ListUtils.isEmpty(t.getDetails())){
													dataLv.setPullLoadEnable(false);
												}
											}
										}
										// 停止刷新
										onLoad();
										// Refresh: the old groups are dropped, and the empty tip
										// shows only when the first page has no details.
										if (isReresh) {
											data.clear();
											if (ListUtils
													.isEmpty(t.getDetails())){
												rl_empty_tip
														.setVisibility(View.VISIBLE);
											}else{
												data.addAll(t.getDetails());
												rl_empty_tip
														.setVisibility(View.GONE);
											}
										}else{
											// Load-more: each incoming group is compared with the
											// last group currently held. If the last group is
											// month A and the page brings groups A and B, A's
											// items join the existing A and B is appended; later
											// groups are then compared with B.
											if (!ListUtils
													.isEmpty(t.getDetails())){
												for (SellChildDetailBean entity : t.getDetails()) {
													if (entity.getYearMonth().equals(data.get(data.size()-1).getYearMonth())) {
														data.get(data.size()-1).getItems().addAll(entity.getItems());
													}else {
														data.add(entity);
													}
												}
											}
										}
										// The adapter gets the same list object on every response,
										// so both branches above end up displayed.
										adapter.setData(data);
										adapter.notifyDataSetChanged();
									}

									@Override
									public void onError(Throwable e) {
										super.onError(e);
										// Any error stops the indicators, and a failed load-more
										// gives its page back. A NullPointerException is also
										// treated as "no data": on refresh the list is emptied and
										// the empty tip shown; on load-more paging stops.
										onLoad(); // 停止刷新
										if (!isReresh) page--;
										if (e instanceof NullPointerException) {
											if (isReresh) {
												adapter.setData(null);
												adapter.notifyDataSetChanged();
												rl_empty_tip.setVisibility(View.VISIBLE);
											} else {
												dataLv.setPullLoadEnable(false);
											}
										}
									}
								}));
				return null;
			}

		}, XHThis);
	}

	/**
	 * 设置抽屉筛选状态
	 */
	private void setSortCheckData() {
		// Sets each CELL chip's check state to whether its value equals its group's current filter
		// field. This leaves exactly one status chip checked when jf_type is 0 to 3, and one
		// source chip when busTypeCode matches a code.
		if (sortQuickAdapter != null) {
			if (!ListUtils.isEmpty(sortQuickAdapter.getData())) {
				for (SortMultipleBean info : sortQuickAdapter.getData()) {
					if (info.getItemType() == SortMultipleBean.CELL) {
						if (info.getType_Grid() == 1) {
							if (jf_type == info.getId()) {
								info.is_check = true;
							}else {
								info.is_check = false;
							}
						} else if (info.getType_Grid() == 2) {
							if (busTypeCode.equals(info.getMyId())) {
								info.is_check = true;
							}else {
								info.is_check = false;
							}
						} else if (info.getType_Grid() == 3) {
							if (record_type == info.getId()) {
								info.is_check = true;
							}else {
								info.is_check = false;
							}
						} else if (info.getType_Grid() == 4) {
							if (point_date.equals(info.getMyId())) {
								info.is_check = true;
							}else {
								info.is_check = false;
							}
						}
					}
					sortQuickAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_tv:
			// The top-right button toggles the drawer. Before opening, chips are resynced from the
			// applied filters, so selections left unconfirmed on an earlier open are dropped.
			if(mDrawerLayout.isDrawerOpen(drawer_content)) {
				mDrawerLayout.closeDrawers();
			} else {
				setSortCheckData();
				mDrawerLayout.openDrawer(drawer_content);
			}
			break;
		default:
			break;
		}
	}

}
