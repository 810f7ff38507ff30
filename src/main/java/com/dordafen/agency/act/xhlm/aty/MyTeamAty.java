/*
 * Shows a paged list of team members for the agent id passed in the intent, with pull-to-refresh
 * and load-more. The list listener sets isReresh and page, then getMyteamList fetches that page
 * behind the authorization step. On success, onNext either replaces or extends mList and hands it
 * to the adapter; onError stops the indicators and rolls back paging state. Tapping a row opens
 * one of two detail screens, chosen by the showSex flag, which the adapter also receives.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.adapter.MyTeamAdapter;
import com.dordafen.agency.act.xhlm.bean.MyTeamBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队
 */
public class MyTeamAty extends BaseActivity implements View.OnClickListener{
	private XListView dataLv;
	public static MyTeamAty mInstance = null;
	MyTeamAdapter adapter;

	/**
	 * Agent whose team is listed, sent as the first argument of every list request; it is null if
	 * the "agid" extra is absent.
	 */
	private String agid = "";
	private String name = "";
	private RelativeLayout rl_empty_none;
	private RelativeLayout rl_empty_tip;
	private TextView tv_empty_tip;
	/**
	 * Backing data for the adapter and the source for row clicks: cleared on each refresh that
	 * returns a list, appended to on each load-more that returns items.
	 */
	private List<MyTeamBean> mList=new ArrayList<>();
	/**
	 * True while the request in flight came from a refresh or the first load, false for load-more;
	 * both onNext and onError branch on it.
	 */
	private boolean isReresh=true;
	/**
	 * 1-based page number sent with each request. Refresh resets it to 1 and load-more increments
	 * it before fetching. A failed load-more decrements it, so a failure on page 3 leaves page at
	 * 2 and the next load-more asks for 3 again.
	 */
	private int page=1;
	private int size=20;
	/**
	 * Picks the screen opened on tap and is passed to the adapter; false when the extra is
	 * missing.
	 */
	private boolean showSex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_myteam);

		agid = getIntent().getStringExtra("agid");
		name = getIntent().getStringExtra("name");
		showSex = getIntent().getBooleanExtra("showSex",false);
		mList.clear();
		findViews();
		setViews();
	}


	private void findViews() {
		dataLv = ((XListView)findViewById(R.id.data_xlv));

		rl_empty_tip = (RelativeLayout)findViewById(R.id.rl_empty_tip);
		rl_empty_none = (RelativeLayout)findViewById(R.id.rl_empty_none);
		tv_empty_tip = (TextView)findViewById(R.id.tv_empty_tip);
		((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title_tv)).setText("团队");
	}

	private void setViews() {

		// Only pull-to-refresh starts enabled. Each refresh turns load-more on.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(true);
		adapter=new MyTeamAdapter(mContext,showSex);
		dataLv.setAdapter(adapter);
		dataLv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isReresh=true;
				page=1;
				getMyteamList();
			}

			@Override
			public void onLoadMore() {
				isReresh=false;
				page++;
				getMyteamList();
			}
		});
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The click position is reduced by one before indexing mList, so position 0 is
				// treated as a non-data row. With showSex the member screen gets id and name;
				// otherwise the agent screen gets them plus showYj as the string "false".
				if (showSex) {
					startActivity(new Intent(mContext, MyTeaminfoAty.class).putExtra("id", String.valueOf(mList.get(i - 1).getAgentId())).putExtra("name",mList.get(i - 1).getName()));
				}else {
					startActivity(new Intent(mContext, AgentinfoAty.class).putExtra("showYj","false").putExtra("id", String.valueOf(mList.get(i - 1).getAgentId())).putExtra("name",mList.get(i - 1).getName()));
				}
			}
		});
		// First load: isReresh is still true and page is 1, so it takes the refresh path.
		getMyteamList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the application-wide dialog whenever this screen pauses or resumes; any exception
		// from that call is ignored.
		try{
			BWApplication.getInstance().dismissDialog();
		}catch(Exception e){

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			BWApplication.getInstance().dismissDialog();
		}catch(Exception e){

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			default:
				break;
		}
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the current date as the last
	 * refresh time; onNext and both onError branches call it.
	 */
	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}


	//获取团队成员列表
	public void getMyteamList() {
		// The request runs inside the onGo callback that goAuthorization receives, and
		// addSubscribe registers the subscription. The API handle is keyed by this class's simple
		// name.
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

			@Override
			public Object onGo() {
				try {
					addSubscribe(HttpManager.getInstance()
							.getPinHuoNetCacheApi(MyTeamAty.class.getSimpleName())
							.getMyteamList(agid,page,size)
							.compose(RxUtil.rxSchedulerHelper())
							.compose(RxUtil.handleResult())
							.subscribeWith(new CommonSubscriber<List<MyTeamBean>>(MyTeamAty.this, false, "加载数据...") {

								@Override
								public void onNext(List<MyTeamBean> list) {
									super.onNext(list);
									// After a refresh, load-more is switched on. A load-more that
									// returns no items switches it off, so paging stops at the
									// first empty page.
									if (isReresh) {

										dataLv.setPullLoadEnable(true);
										dataLv.setPullRefreshEnable(true);
									} else {
										if(ListUtils.isEmpty(list)){
											dataLv.setPullLoadEnable(false);
										}
									}
									onLoad();
									// A null list only stops the indicators and leaves the data as
									// it was. A refresh that returns an empty list empties mList
									// and shows the empty tip.
									if (list != null) {
										if (isReresh) {
											mList.clear();
											if(ListUtils.isEmpty(list)){
												rl_empty_tip.setVisibility(View.VISIBLE);
											}else{
												mList.addAll(list);
												rl_empty_tip.setVisibility(View.GONE);
											}
										} else {
											if(!ListUtils.isEmpty(list)){
												mList.addAll(list);
											}
										}
										// The adapter is handed the same mList every time and then
										// told to redraw.
										adapter.setData(mList);
										adapter.notifyDataSetChanged();

									}





								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									// The indicators stop. On a NullPointerException, refresh hides
									// the list in favour of the empty tip and load-more switches
									// paging off; any other failed load-more gives its page back.
									if (e instanceof NullPointerException) {
										onLoad();
										if (isReresh) {
											rl_empty_tip.setVisibility(View.VISIBLE);
											dataLv.setVisibility(View.GONE);
										} else {
											dataLv.setPullLoadEnable(false);
										}
									} else {
										onLoad();
										if (!isReresh) {
											page--;
										}
									}
								}
							}));

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}, XHThis);


	}

}
