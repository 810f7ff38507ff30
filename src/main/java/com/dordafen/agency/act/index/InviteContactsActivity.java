/*
 * Shows the phone's contacts in a searchable, letter-indexed list and sends an SMS invitation to
 * the ticked ones. onCreate asks for contacts permission, loads the contacts once through
 * initDatas, then binds views and listeners. mData4ShowAll keeps every loaded contact, and
 * filterContacts rebuilds mData4Show, which is what the adapter shows, from it. Row taps flip each
 * contact's isSelected flag and keep selectedHm in step. The confirm button joins the selected
 * numbers and hands them with the invitation text to CommonUtils.SendSMS.
 */
package com.dordafen.agency.act.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.adapter.InviteContactsAdapter;
import com.dordafen.agency.presenter.data.ContactInfo;
import com.dordafen.agency.presenter.data.UserData;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.ContactUtils;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteContactsActivity extends BaseActivity{

	private ListView list_view;
	private TextView search_tv;
	private EditText search_et;
	private TextView tv_input_phone;
	private TextView tv_confirm;
	private SideBar side_bar;
	ImageView mTopLeftIv;

	InviteContactsAdapter dataAdapter;
	/**
	 * Both lists hold the same ContactInfo objects, so a tick set while a filtered view is shown
	 * is still set in the full list after another search.
	 */
	List<ContactInfo> mData4Show = new ArrayList<ContactInfo>();
	List<ContactInfo> mData4ShowAll = new ArrayList<ContactInfo>();
	/**
	 * Keyed by contact name, so two contacts with the same name share one entry, and unticking
	 * either one removes it.
	 */
	HashMap<String,String> selectedHm = new HashMap<>();
	String shortUrl = "";

	/**
	 * Updated on every keystroke, but filtering only uses it when the search button is pressed.
	 */
	String keywordStr = "";

	InviteContactsActivity thisActivity=this;

	static String[] PERMISSIONS_CONTACTS = { Manifest.permission.READ_CONTACTS};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_invite_contacts);
		// The permission request does not block, so initDatas below runs at once either way; if
		// the user grants access, onRequestPermissionsResult runs it again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> PermisList = new ArrayList<>();
			for (String p : PERMISSIONS_CONTACTS) {
				int permission = ContextCompat.checkSelfPermission(thisActivity, p);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					PermisList.add(p);
				}
			}
			if (!PermisList.isEmpty()) {
				ActivityCompat.requestPermissions(thisActivity, PermisList.toArray(new String[PermisList.size()]), 1);
			}
		}
		initDatas();
		findViews();
		setViews();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 matches the one passed in onCreate, and only the first result is checked
		// because only one permission is requested.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initDatas();
			} else {
				Toast.makeText(thisActivity, "您不给该权限会出问题的", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Appends the contacts to both lists rather than replacing them; any exception from the
	 * contact query is printed and leaves the lists as they were.
	 */
	private void initDatas() {
		try {
			List<ContactInfo> contactList = ContactUtils.getAllContacts(this);
			if (contactList.size()>0) {
				mData4Show.addAll(contactList);
				mData4ShowAll.addAll(contactList);
				contactList.clear();
				// On the call from onCreate the adapter is still null because setViews runs
				// afterwards and builds it over the filled list; on the call after a permission
				// grant it exists and is told to redraw.
				if (dataAdapter != null){
					dataAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("邀请联系人");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		side_bar = (SideBar) findViewById(R.id.side_bar);
		list_view=(ListView)findViewById(R.id.list_view);


		search_et = (EditText)findViewById(R.id.search_et);
		search_tv=(TextView)findViewById(R.id.search_tv);

		tv_input_phone=(TextView)findViewById(R.id.tv_input_phone);
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
	}

	private void setViews() {
		search_tv.setOnClickListener(onClick);
		tv_input_phone.setOnClickListener(onClick);
		tv_confirm.setOnClickListener(onClick);

		dataAdapter = new InviteContactsAdapter(this,mData4Show);
		list_view.setAdapter(dataAdapter);
		// Positions index mData4Show directly, so after a search they refer to the filtered rows,
		// not the full list.
		list_view.setOnItemClickListener((parent, view, position, id) -> {
				mData4Show.get(position).isSelected = !mData4Show.get(position).isSelected;
				dataAdapter.notifyDataSetChanged();
				if (mData4Show.get(position).isSelected) {
					selectedHm.put(mData4Show.get(position).name,mData4Show.get(position).phone);
				} else {
					selectedHm.remove(mData4Show.get(position).name);
				}
				// The confirm button turns blue while at least one contact is selected and grey
				// once none are.
				if (selectedHm.size()>0) {
					tv_confirm.setBackgroundColor(Color.BLUE);
				}else{
					tv_confirm.setBackgroundColor(Color.parseColor("#999999"));
				}
		});

		// Jumps to the first row whose firstLetter equals the touched letter, ignoring case; if no
		// contact starts with it, the list does not move.
		side_bar.setOnStrSelectCallBack((index, selectStr) -> {
			if (mData4Show!=null) {
				for (int m=0;m<mData4Show.size();m++){
					if (selectStr.equalsIgnoreCase(mData4Show.get(m).firstLetter)){
						list_view.setSelection(m);
						return;
					}
				}
			}
		});

		search_et.addTextChangedListener(new TextWatcher() {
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

	/**
	 * Matching is a case-sensitive substring test on the name, so keyword "Li" keeps "Li Ming" but
	 * not "lily"; contacts with an empty name are always dropped.
	 */
	private void filterContacts(){
		mData4Show.clear();
		for (int m=0;m<mData4ShowAll.size();m++){
			String tmpName = mData4ShowAll.get(m).name;
			if (!StringUtil.isEmpty(tmpName) && tmpName.contains(keywordStr)){
				mData4Show.add(mData4ShowAll.get(m));
			}
		}
		if (dataAdapter != null){
			dataAdapter.notifyDataSetChanged();
		}
	}

	View.OnClickListener onClick = (v)-> {
			int id = v.getId();
			if (id == R.id.left_iv) {
				finish();
			}else if (id == R.id.search_tv) {
				// An empty keyword is stopped here with a toast, so filterContacts never runs with
				// it.
				if (StringUtil.isEmpty(keywordStr)){
					Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
					return;
				}
				filterContacts();
			} else if (id == R.id.tv_confirm) {
				if (selectedHm.size() == 0) {
					Toast.makeText(getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show();
					return;
				}
				// Numbers are joined with ';' in HashMap order, not in the order they were ticked,
				// and selected contacts with an empty phone are skipped.
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : selectedHm.entrySet()) {
					if (!StringUtil.isEmpty(entry.getValue())) {
						sb.append(entry.getValue());
						sb.append(";");
					}
				}
				StringBuilder phoneNums = sb;
				// Drops the trailing separator, so "111;222;" becomes "111;222"; if no number was
				// collected the string stays empty.
				if (sb.length() > 0) {
					phoneNums = new StringBuilder(sb.substring(0, sb.length() - 1));
				}
				UserData userTmp = BWApplication.getInstance().getUserData();
				String doctor_name = "";
				if (userTmp != null) doctor_name = userTmp.getName();
				// The doctor name is empty when there is no user data, and the link carries the
				// current user id with type=0.
				String msgContent = "我是示例医院的"+ doctor_name + "医生，我在示例平台上开通了云端诊所，让我成为您的私人医生可好？关注请点击链接：" + ConstData.Host_URL + "/yy/views/scan.html#/?drid=" + BWApplication.getCurrentUserId() + "&type=0" + "。";
				CommonUtils.SendSMS(InviteContactsActivity.this, phoneNums.toString(), msgContent);
				// The activity closes right after handing off the SMS, so the selection is not
				// kept.
				finish();
			} else if (id == R.id.tv_input_phone) {
				startActivity(new Intent(InviteContactsActivity.this, InviteContactMobieActivity.class));
			}
	};

}
