/*
 * Lists the hospitals of the agent whose user info is stored in preferences, rather than data
 * passed in the intent. setViews fills the list once, in onCreate, and then shows either the list
 * container or an empty tip, never both. The back arrow finishes the screen, and pausing or
 * resuming dismisses the application-wide dialog.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.adapter.AgentHospAdapter;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class AgentHospAty extends BaseActivity implements View.OnClickListener {
	public static AgentHospAty mInstance;

	private ListView listview;
	AgentHospAdapter adapter;
	/**
	 * A field initializer runs when the activity object is constructed, before onCreate, so the
	 * screen uses the stored user as it was at that moment.
	 */
	UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();

	List<UserBean.HospitalItemsBean> mList = new ArrayList<>();
	private RelativeLayout rl_empty_tip;
	private LinearLayout all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_agenthosp);
		mInstance = this;
		findViews();
		setViews();
	}

	private void findViews() {
		listview = (ListView) findViewById(R.id.listview);
		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText("代理医院");
		all = findViewById(R.id.all);
		rl_empty_tip = findViewById(R.id.rl_empty_tip);
	}

	private void setViews() {
		mList.clear();
		// A null user, a null hospital list or an empty one all leave mList empty, which leads to
		// the empty-tip branch below.
		if (userBean != null && userBean.getHospitalItems()!=null && userBean.getHospitalItems().size()>0) {
			mList.addAll(userBean.getHospitalItems());
		}
		adapter = new AgentHospAdapter(mContext,mList);

		listview.setAdapter(adapter);

		// If the list is empty, rl_empty_tip becomes VISIBLE and the all container GONE; otherwise
		// the reverse. Each view is changed only when its current visibility differs, so calling
		// this again leaves the views already in the right state untouched.
		if(mList.size()==0){
			if(rl_empty_tip.getVisibility()!= View.VISIBLE){
				rl_empty_tip.setVisibility(View.VISIBLE);
			}
			if(all.getVisibility()!= View.GONE){
				all.setVisibility(View.GONE);
			}
		}else{
			if(rl_empty_tip.getVisibility()!=View.GONE){
				rl_empty_tip.setVisibility(View.GONE);
			}
			if(all.getVisibility()!= View.VISIBLE){
				all.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any exception from dismissDialog is swallowed so the lifecycle callback still completes.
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

}
