/*
 * Shows a read-only list of agent areas that the launching screen passes as a serializable list
 * under the "list" extra. onCreate binds the views and then copies that list into an adapter, so
 * the list is read once per creation. The back arrow finishes the screen, and pausing or resuming
 * dismisses the application-wide dialog.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.adapter.AgentAreaAdapter;
import com.dordafen.agency.act.xhlm.bean.userBean;

import java.util.ArrayList;
import java.util.List;

public class AgentAreainfoAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static AgentAreainfoAty mInstance;

	private ListView listview;
	AgentAreaAdapter adapter;

	private List<userBean.AreasBean> mList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_agentareainfo);
		mInstance = this;
		findViews();
		setViews();
	}

	private void findViews() {
		listview = findViewById(R.id.listview);
		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText("代理区域");
	}

	private void setViews() {
		mList.clear();
		// This is an unchecked cast, so the caller must put a List of AreasBean under "list".
		// AgentinfoAty launches this screen only when that list is non-empty.
		List<userBean.AreasBean> list = (List<userBean.AreasBean>) getIntent().getSerializableExtra("list");
		// The list is copied into mList, so the adapter works on this screen's own list rather
		// than the deserialized one.
		mList.addAll(list);
		adapter = new AgentAreaAdapter(mContext,mList);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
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
