/*
 * Shows a set of agent provinces and cities, and lets the user edit it when the screen is opened
 * from registration. The confirmed selection lives in mselList and is shown through adapter1; it
 * starts from the "list" JSON extra, or else from the stored user's areas. The picker popup works
 * on provinceListA, a catalogue parsed from the district.json asset. initProList marks that
 * catalogue from the confirmed list, taps toggle select flags, and 确定 copies the selected
 * catalogue provinces back into mselList. The confirm button posts mselList in an EvSelArea event
 * and closes the screen.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lib.common.wheel.model.CityModel;
import cn.lib.common.wheel.model.ProvinceModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.CommonAreaAdapter2;
import com.dordafen.agency.act.common.CommonCityAdapter2;
import com.dordafen.agency.act.xhlm.adapter.SelAgentAreaAdapter;
import com.dordafen.agency.act.xhlm.eventbus.EvSelArea;
import com.dordafen.agency.http.GsonHelper;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.http.utils.AssetsUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改代理区域列表
 *
 */
public class SelAgentAreaAty extends BaseActivity implements View.OnClickListener{
	TextView right_tv,addorupdate;
	ListView listview;
	SelAgentAreaAdapter adapter1;
	String from = "";String list = "";
	List<ProvinceModel> provinceListA = new ArrayList<>();
	/**
	 * This runs when the activity object is constructed, before onCreate, so it reads whatever
	 * user info is stored at that moment.
	 */
	UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
	List<UserBean.AreasBean> aReas = new ArrayList<>();
	List<CityModel> areaList = new ArrayList<>();
	String province = "", city = "";
	String _province = "", _city = "";
	/**
	 * Message 0 opens the picker. It is sent with a 500 ms delay when a registering user has no
	 * areas yet, so the popup appears after onCreate has returned, and onDestroy removes it if it
	 * is still pending.
	 */
	Handler popupHandler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showCityPopWindow();
			}
		}
	};
	List<UserBean.AreasBean> mlist = new ArrayList<>();
	List<ProvinceModel> mselList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_selagentarea);
		from = getIntent().getStringExtra("from");
		list = getIntent().getStringExtra("list");
		reSetProList();
		findViews();
	}

	/**
	 * @description 初始化控件
	 */
	private void findViews() {
		aReas.clear();
		right_tv = (TextView) findViewById(R.id.right_tv);
		addorupdate = (TextView) findViewById(R.id.addorupdate);
		listview = (ListView) findViewById(R.id.listview);
		
		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		right_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(view -> finish());
		right_tv.setText("确定");
		adapter1 = new SelAgentAreaAdapter(mContext,mselList);
		// Only the "Regist" entry shows the add/edit and confirm buttons; from anywhere else the
		// list is read-only.
		if (!TextUtils.isEmpty(from)&&from.equals("Regist")){
			addorupdate.setVisibility(View.VISIBLE);
			right_tv.setVisibility(View.VISIBLE);
		}else{
			addorupdate.setVisibility(View.GONE);
			right_tv.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.title_tv)).setText("代理区域");

		if (userBean!=null&&userBean.getAreas().size()>0){
			aReas.addAll(userBean.getAreas());
		}
		// A non-empty "list" extra takes priority over the stored areas. If neither has data and
		// the entry is "Regist", the picker opens by itself.
		if (!StringUtil.isEmpty(list)){
			initArea(list);
		}else{
			if (aReas.size()==0){
				if (!TextUtils.isEmpty(from)&&from.equals("Regist")){
					popupHandler.sendEmptyMessageDelayed(0, 500);
				}
			}else{
				initList(aReas);
			}
		}

		
		right_tv.setOnClickListener(this);
		addorupdate.setOnClickListener(this);
	}
	/**
	 * Converts stored areas into ProvinceModel and CityModel objects with every entry marked
	 * selected. The numeric pid and cid become strings so initProList can compare them with
	 * catalogue ids.
	 */
	private void initList(List<UserBean.AreasBean> list){
		mlist = new   ArrayList<>();
		mlist.addAll(list);
		List<ProvinceModel> mlist1 = new ArrayList<ProvinceModel>();
		for (int i = 0; i < list.size(); i++) {
			ProvinceModel model1 = new ProvinceModel();
			model1.setSelect(true);
			model1.setProvinceId(
					list.get(i).getPid() + "");
			model1.setName(list.get(i).getName());
			List<CityModel> cityList = new ArrayList<>();
			for (UserBean.AreasBean.CitysBean cityBean : list.get(i).getCitys()) {
				CityModel cityModel = new CityModel();
				cityModel.setSelect(true);
				cityModel.setCityId(cityBean.getCid() + "");
				cityModel.setName(cityBean.getName());
				cityList.add(cityModel);
			}
			model1.setCityList(cityList);
			mlist1.add(model1);
		}
		mselList = new ArrayList<>();
		mselList.addAll(mlist1);
		adapter1 = new SelAgentAreaAdapter(mContext,mselList);
		listview.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
	}
	/**
	 * Parses the JSON into ProvinceModel objects and marks every province and city selected, so
	 * the whole passed-in list counts as chosen. The local mlist shadows the field of the same
	 * name.
	 */
	private void initArea(String _member_areas){
		Gson gson = new Gson();
		List<ProvinceModel> mlist = gson.fromJson(_member_areas,
				new TypeToken<List<ProvinceModel>>(){}.getType());
		mselList = new ArrayList<>();
		mselList.addAll(mlist);

		for ( ProvinceModel proModel :mselList){
			proModel.setSelect(true);
			for ( CityModel cityModel:proModel.getCityList()){
				cityModel.setSelect(true);
			}
		}
		adapter1 = new SelAgentAreaAdapter(mContext,mselList);
		listview.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
	}
	/**
	 * Replaces provinceListA with a freshly parsed catalogue, which drops every select flag. If
	 * reading or parsing throws, the previous list is kept because the assignment is never
	 * reached.
	 */
	private void reSetProList() {
		try {
			List<ProvinceModel> nodes = GsonHelper.jsonToObject(AssetsUtils.readText(this,"district.json"), new TypeToken<List<ProvinceModel>>() {
			});
			provinceListA = new ArrayList<>();
			if (!ListUtils.isEmpty(nodes)) {
				provinceListA.addAll(nodes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 选择市
	 */
	private List<ProvinceModel> selCityList(List<ProvinceModel> mselList) {
		List<ProvinceModel> mlist1 = new ArrayList<ProvinceModel>();
		for (ProvinceModel source : mselList) {
			ProvinceModel model1 = new ProvinceModel();
			model1.setSelect(source.isSelect());
			model1.setProvinceId(source.getProvinceId());
			model1.setName(source.getName());
			List<CityModel> subGradeList = new ArrayList<>();
			for (CityModel cityModel : source.getCityList()) {
				if (cityModel.isSelect()) {
					subGradeList.add(cityModel);
				}
			}
			model1.setCityList(subGradeList);
			mlist1.add(model1);
		}
		return mlist1;
	}

	/**
	 * 初始化省份和市
	 */
	private void initProList() {
		// Reads the confirmed selection from the adapter now on screen, which holds mselList.
		List<ProvinceModel> mList1 = selCityList(adapter1.getmList());
		if (mList1.size() == 0) {

			return;
		}
		// A province matches on equal id and either an equal name or a saved name containing the
		// catalogue name. For example, a saved "ABC" matches a catalogue "AB" with the same id.
		// The city loop runs for every catalogue province, so a city is marked wherever both its
		// id and its name match.
		for (ProvinceModel saved : mList1) {
			for (ProvinceModel catalogued : provinceListA) {
				if (catalogued.getProvinceId().equals(saved.getProvinceId())) {
					if (catalogued.getName().equals(saved.getName())
							|| saved.getName().contains(catalogued.getName())) {
						catalogued.setSelect(true);
					}
				}
				for (CityModel cityModel : saved.getCityList()) {
					for (CityModel cityModel1 : catalogued.getCityList()) {
						if (cityModel1.getCityId().equals(
								cityModel.getCityId())
								&& cityModel1.getName().equals(
								cityModel.getName())) {
							cityModel1.setSelect(true);
						}
					}
				}

			}
		}
	}
	/**
	 * proPos is the catalogue index whose cities fill the right-hand list. firstSelProPos is the
	 * index of the first province selected at the last confirm; it sets the initial scroll
	 * position and the initial city list.
	 */
	private int proPos = 0;
	private int firstSelProPos = 0;

	@SuppressLint("ClickableViewAccessibility")
	private void showCityPopWindow() {
		initProList();
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_city_select2, null);
		final PopupWindow pop = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		final TextView tv_province = (TextView) view
				.findViewById(R.id.tv_province);
		final TextView tv_area = (TextView) view.findViewById(R.id.tv_area);
		ListView province_lv = (ListView) view.findViewById(R.id.city_xlv);
		final ListView city_lv = (ListView) view.findViewById(R.id.area_xlv);
		final CommonCityAdapter2 proAdapter = new CommonCityAdapter2(SelAgentAreaAty.this, provinceListA);
		province_lv.setAdapter(proAdapter);
		province_lv.setSelection(firstSelProPos);

		// areaList is a field reused across shows. The first time it is empty, so it is filled
		// from province 0; on later shows it is refilled from firstSelProPos.
		if (areaList.size()==0){
			List<CityModel> cModelList =provinceListA.get(0).getCityList();
			if (cModelList != null
					&& cModelList.size() > 0) {
				areaList.addAll(cModelList);
			}
		}else {
			areaList.clear();
			List<CityModel> cModelList =provinceListA.get(firstSelProPos).getCityList();
			if (cModelList != null
					&& cModelList.size() > 0) {
				areaList.addAll(cModelList);
			}
			proPos = firstSelProPos;
		}
		final CommonAreaAdapter2 cityAdapter = new CommonAreaAdapter2(SelAgentAreaAty.this, areaList);
		city_lv.setAdapter(cityAdapter);

		tv_province.setText("" + province);
		tv_area.setText(StringUtil.isEmpty(city) ? "请选择" : city);

		// 监听listview的item点击
		province_lv.setOnItemClickListener((parent, view1, position1, id) -> {
			_province = provinceListA.get(position1).getName();
			_city = "";
			// This is measured before any flag changes below, so it reflects the cities as they
			// were when the row was tapped.
			boolean	hasCitySelect = hasCitySelect(provinceListA.get(position1).getCityList());
			// Tapping the open province toggles it, and deselecting it also clears all its cities.
			// Tapping a different province selects it if it was unselected. If it was already
			// selected, it stays selected only if one of its cities is selected. So a selected
			// province with no chosen cities is deselected on its first tap from elsewhere.
			if (proPos == position1){
				if (provinceListA.get(position1).isSelect()){
					provinceListA.get(position1).setSelect(false);
					for (CityModel cityModel:provinceListA.get(position1).getCityList()){
						cityModel.setSelect(false);
					}
				}else{
					provinceListA.get(position1).setSelect(true);
				}
			}else{
				if (provinceListA.get(position1).isSelect()){
					provinceListA.get(position1).setSelect(hasCitySelect);
				}else{
					provinceListA.get(position1).setSelect(true);
				}
			}
			proPos = position1;
			tv_province.setText(_province);
			areaList.clear();
			List<CityModel> cModelList =provinceListA.get(position1).getCityList();
			if (cModelList != null
					&& cModelList.size() > 0) {
				areaList.addAll(cModelList);
			}
			tv_area.setText("请选择");
			proAdapter.notifyDataSetChanged();
			cityAdapter.notifyDataSetChanged();
		});
		// Toggles a city of the open province. Selecting a city also selects its province, but
		// deselecting the last city leaves the province selected.
		city_lv.setOnItemClickListener((parent, view12, position12, id) -> {

			if (provinceListA.get(proPos).getCityList().get(position12).isSelect()){
				provinceListA.get(proPos).getCityList().get(position12).setSelect(false);
			}else{
				provinceListA.get(proPos).getCityList().get(position12).setSelect(true);
				if (!provinceListA.get(proPos).isSelect()){
					provinceListA.get(proPos).setSelect(true);
					proAdapter.notifyDataSetChanged();
				}
			}
			cityAdapter.notifyDataSetChanged();
		});

		tv_ok.setOnClickListener(view13 -> {
			// The list holds the catalogue objects themselves, each with its full city list and
			// flags. indexOf therefore finds the first one's position, and this must happen before
			// reSetProList swaps the catalogue out.
			List<ProvinceModel> glist = new ArrayList<>(getSelectAreaList(provinceListA));

			if (glist.size()>0){
				firstSelProPos = provinceListA.indexOf(glist.get(0));
			}else{
				firstSelProPos = 0;
			}
			mselList = new ArrayList<>();
			mselList.addAll(glist);
			adapter1 = new SelAgentAreaAdapter(mContext,mselList);
			listview.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
			pop.dismiss();
			reSetProList();
		});

		View popupView = view.findViewById(R.id.ll_popup);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		pop.setAnimationStyle(R.style.LightPopDialogAnim);

		pop.setOutsideTouchable(true);
		// However the picker closes without 确定, its unconfirmed choices are dropped with the old
		// catalogue; the next show marks the confirmed list again.
		pop.setOnDismissListener(this::reSetProList);
		// The inflated view has not been laid out yet, so getTop and getBottom return 0 and the
		// margin is 0. On a 1920-pixel-high screen, for example, the popup is shown with a y
		// offset of 960.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int popupTop = view.getTop();
		int popupBottom = view.getBottom();
		int popupTopMargin = (popupBottom - popupTop) / 2;
		pop.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, ((screenHeight/2)-popupTopMargin ));
		// 点击弹窗内容区域以外时关闭
		view.setOnTouchListener((v, event) -> {
			int top = popupView.getTop();
			int bottom = popupView.getBottom();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (y < top || y > bottom) {
					pop.dismiss();
				}
			}
			return true;
		});
	}
	/**
	 * 获取被选中的地区
	 * 
	 * @param provinceAllList
	 *            所有地区列表
	 */
	private List<ProvinceModel> getSelectAreaList(List<ProvinceModel> provinceAllList) {
		List<ProvinceModel> provinceModelList = new ArrayList<>();
		for (ProvinceModel provinceModel : provinceAllList) {
			if (provinceModel.isSelect()) {
				provinceModelList.add(provinceModel);
			}
		}
		return provinceModelList;
	}
	/**
	 * 是否有城市的选择
	 */
	private boolean hasCitySelect(List<CityModel>cityModels) {
		boolean	hascitySelect = false;
		for (CityModel cityModel : cityModels) {
			if (cityModel.isSelect()) {
				hascitySelect = true;
				break;
			}
		}
		return hascitySelect;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.right_tv) {
			// After a picker confirm, each posted province carries its full city list with select
			// flags, not only the chosen cities.
			EvSelArea evSelArea = new EvSelArea();
			evSelArea.setList(mselList);
			EventBus.getDefault().post(evSelArea);
			finish();
		} else if (id == R.id.addorupdate) {
			showCityPopWindow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This drops a pending delayed open so the picker is never shown for a destroyed activity.
		popupHandler.removeCallbacksAndMessages(null);
	}


}
