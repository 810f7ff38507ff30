/*
 * Pages through the product list of the agent whose id arrives in the "agid" extra.
 * Pull-to-refresh and load-more on the XListView set page and isReresh and then call getData.
 * getData runs an authorized request, and its subscriber either replaces or extends the shared
 * data list before handing it to the adapter. onLoad ends both pull indicators after every
 * response or error.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.gyf.immersionbar.ImmersionBar;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.AgentProductAdapter;
import com.dordafen.agency.http.model.ProductAgentBean;
import com.dordafen.agency.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AgentProductAty extends BaseActivity implements View.OnClickListener {
	public static AgentProductAty mInstance;

	private XListView dataLv;

	private AgentProductAdapter adapter;
	private  String agid ="";
	/**
	 * Shared by the list listener and the response callbacks. True means the request in flight is
	 * page 1 and its items replace data; false means the items are appended.
	 */
	private boolean isReresh = true;
	private RelativeLayout rl_empty_none;
	private RelativeLayout rl_empty_tip;
	private String key = "";
	/**
	 * Page numbers start at 1. Refresh resets the page to 1, load-more increments it before the
	 * request, and a failed load-more decrements it again.
	 */
	private int page = 1;
	/**
	 * Number of items asked for per request.
	 */
	private int size = 20;

	List<ProductAgentBean.ItemsBean> data = new ArrayList<>();

	private TextView tv_empty_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_agentproduct);
		agid = getIntent().getStringExtra("agid");
		ImmersionBar.with(this).init();
		findViews();
		setViews();
	}

	private void findViews() {
		dataLv = (XListView) findViewById(R.id.data_xlv);
		rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);

		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText("品种扩展");
	}

	private void setViews() {

		// Load-more stays off until the first successful response, which turns it on in onNext.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		adapter = new AgentProductAdapter(this);
		dataLv.setAdapter(adapter);
		dataLv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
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

		// Initial load. isReresh is already true and page is 1, so this behaves like a refresh.
		getData();

	}

	public void getData() {
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

			@Override
			public Object onGo() {
				addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("Product>>").getAgDrugLst(
								agid
								,1
								,page
								,size )
						.compose(RxUtil.rxSchedulerHelper())
						.compose(RxUtil.handleResult())
						.subscribeWith(new CommonSubscriber<ProductAgentBean>(AgentProductAty.this, true, "获取信息中....") {
							@Override
							public void onNext(ProductAgentBean bean) {
								super.onNext(bean);
								AgentProductAty.this.onLoad();
								// A refresh response always re-enables load-more. A load-more
								// response turns it off when the bean or its item list is empty.
								// For example, if page 3 returns no items, paging stops and data
								// keeps the first two pages.
								if (isReresh) {
									dataLv.setPullLoadEnable(true);
									dataLv.setPullRefreshEnable(true);
								} else {
									if (bean == null) {
										dataLv.setPullLoadEnable(false);
									} else if (ListUtils.isEmpty(bean.getItems())) {
										dataLv.setPullLoadEnable(false);
									}
								}
								if (bean != null) {
									if (isReresh) {
										// A refresh clears data first, so old pages never mix with
										// the new first page. An empty first page shows
										// rl_empty_tip instead.
										data.clear();
										if (ListUtils.isEmpty(bean.getItems())){
											rl_empty_tip.setVisibility(View.VISIBLE);
										}else{
											data.addAll(bean.getItems());
											rl_empty_tip.setVisibility(View.GONE);
										}
									} else {
										// A load-more with no items leaves data unchanged. The
										// adapter is still given data and notified below.
										if (!ListUtils.isEmpty(bean.getItems())) {
											data.addAll(bean.getItems());
										}
									}
									// The same data list is passed on every response, so the
									// adapter always sees the full set of pages loaded so far.
									adapter.setData(data);
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onError(Throwable t) {
								super.onError(t);
								// Only a NullPointerException changes the screen. On refresh it
								// shows the empty tip; on load-more it stops paging. Any other
								// error stops the indicators, and a failed load-more gives its
								// page back so the next one asks for it again.
								if(t instanceof NullPointerException){
									AgentProductAty.this.onLoad();
									if (isReresh) {
										rl_empty_tip.setVisibility(View.VISIBLE);
									} else {
										dataLv.setPullLoadEnable(false);
									}
								}else{
									AgentProductAty.this.onLoad();
									if (!isReresh) {
										page--;
									}
								}
							}
						}));

				return null;
			}
		}, XHThis);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	protected void onPause() {
		super.onPause();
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

	/**
	 * Ends both the refresh and load-more indicators whichever one started the request, and stamps
	 * the current date as the refresh time.
	 */
	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}


}
