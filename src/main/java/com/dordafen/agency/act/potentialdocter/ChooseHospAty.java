/*
 * Lets the user pick one hospital and returns it to the calling screen. On start it parses a
 * province/city tree from a local asset and loads a default hospital list in the background. The
 * search button, the city popup and the list's pull gestures instead load keyword- and
 * city-filtered pages. Every load runs a DataGetAsyncTask whose result replaces or extends
 * mData4Show, the one list shared with the adapter. Row clicks mark at most one hospital, and the
 * confirm button returns the marked rows under the extra "bean" with RESULT_OK.
 */
package com.dordafen.agency.act.potentialdocter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ChooseHospitalAdapter;
import com.dordafen.agency.act.common.CommonAreaAdapter;
import com.dordafen.agency.act.common.CommonCityAdapter;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.presenter.api.MasterApi;
import com.dordafen.agency.presenter.data.CityData;
import com.dordafen.agency.presenter.data.HospitalData;
import com.dordafen.agency.presenter.data.ProvinceData;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医院选择
 */
public class ChooseHospAty extends BaseActivity implements XListView.IXListViewListener {
    private TextView mRightTv;
    private ImageView mTopLeftIv;
    private XListView dataLv;
    ChooseHospitalAdapter dataAdapter;
    private List<HospitalData> mData4Show = new ArrayList<>();
    /**
     * pageNum is the last page that loaded successfully; pageTmpNum is the page the next task
     * requests, copied into pageNum only on success, so a failed load leaves pageNum unchanged.
     */
    private int pageNum = 1;
    private int pageTmpNum = 1;
    /**
     * Updated on every keystroke but read only when a filtered load runs, so typing alone does not
     * search.
     */
    private String keywordStr = "";//输入框内容
    private EditText searchEt;
    private TextView searchTv;
    private String provinceNameShow = "";//省名字
    private String cityNameShow = "";//市名字
    /**
     * These stay "" until a city is picked in the popup, and are sent as they are in every
     * filtered request.
     */
    private String cityIdShow = "";//市id
    private TextView cityShowTv;
    /**
     * Both are cleared after each successful load and each city pick.
     */
    private String selectId;
    private String selectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_choosehosp);
        mData4Show.clear();
        findViews();
        setViews();
        initProvinceDatas();//读取本地市
        // "0","0" asks for the default list with refresh type 0; a default result turns both pull
        // gestures off.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", "0");
    }

    /**
     * @{# findViews() 加载布局文件到框架中
     */
    private void findViews() {

        ((TextView) this.findViewById(R.id.title_tv)).setText("选择医院");
        mTopLeftIv = (ImageView) this.findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) this.findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("确定");
        mRightTv.setOnClickListener(onClick);

        dataLv = (XListView) this.findViewById(R.id.data_xlv);
        searchEt = (EditText) this.findViewById(R.id.search_et);
        searchTv = (TextView) this.findViewById(R.id.search_tv);
        cityShowTv = (TextView) this.findViewById(R.id.city_tv);
    }

    /**
     * @{# setViews() 加载数据到控件中
     */
    private void setViews() {
        searchTv.setOnClickListener(onClick);
        cityShowTv.setOnClickListener(onClick);
        dataAdapter = new ChooseHospitalAdapter(this);
        // The adapter is given the same list instance, so in-place changes to mData4Show appear
        // after notifyDataSetChanged.
        dataAdapter.setmDataList(mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Both gestures stay off until a filtered result turns them on.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(false);
        dataLv.setXListViewListener(this);

        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every mark first keeps at most one hospital marked; the clicked row is
                // then toggled from false, so clicking an already marked row leaves it marked.
                for (HospitalData hospital : mData4Show) {
                    hospital.setIs_check(false);
                }
                // 列表带有头部，位置需减一
                int sPosition = position - 1;
                // Example: a click at position 3 gives index 2, so only item 2 is marked; a click
                // at position 0 gives -1, matches no row, and leaves nothing marked.
                for (int i = 0; i < mData4Show.size(); i++) {
                    HospitalData mContent = mData4Show.get(i);
                    if (sPosition == i) {
                        mContent.is_check = !mContent.is_check;
                        break;
                    }
                }
                dataAdapter.notifyDataSetChanged();
            }
        });


        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                keywordStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * @{# onLoad()设置加载更多
     */
    private void onLoad() {
        // Stops both indicators whichever gesture started the load, and is called on success and
        // on failure alike.
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the filtered list with the current keyword and city.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "0");
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last successful one, e.g. pageNum 3 requests 4, and pageNum
        // becomes 4 only if that load succeeds.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "2");
    }


    /**
     * params[0] picks the request ("0" default list, "1" filtered) and params[1] the refresh type.
     * The dialog is shown on the main thread, the request runs on the app's executor, and the
     * result is applied back on the main thread.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Each task has its own API object, and onPostExecute reads the parsed hospitals and
         * next-page flag from that same instance.
         */
        MasterApi restApi = new MasterApi();
        int defaultFlag = 0;//是否为默认取值，0-是，1-否
        int refreshType = 0;//0、1-重新获取，2-上拉加载更多

        public DataGetAsyncTask() {

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(ChooseHospAty.this, resourceString(R.string.logon_loading));

        }

        @Override
        protected String doInBackground(String... params) {
            defaultFlag = Integer.valueOf(params[0]);
            refreshType = Integer.valueOf(params[1]);
            if (defaultFlag == 0) {
                return restApi.defaultHospitalsGet();
            } else {
                refreshType = Integer.valueOf(params[1]);
                // The keyword, city and page are read from the activity when the background step
                // runs, not when the task was created.
                return restApi.hospitallistGet(keywordStr, cityNameShow
                        , cityIdShow, pageTmpNum);
            }

        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            onLoad();
            // Only this exact string counts as success; any other returned text is shown to the
            // user as a toast.
            if (result.equals("Request Success")) {
                selectId = "";
                selectName = "";

                List<HospitalData> hospitalList = restApi.getHospitalList();
                // Commits the requested page as the current one, which is what lets onLoadMore
                // compute the following page.
                pageNum = pageTmpNum;
                // Every caller here passes refresh type "0" except onLoadMore, which passes "2".
                // The list is cleared only for the normal and pull-refresh types; otherwise the
                // new page is appended after the rows already shown.
                if (refreshType == ConstData.REFRESH_TYPE_NORMAL || refreshType == ConstData.REFRESH_TYPE_PULLREFRESH) {
                    mData4Show.clear();
                    // The no-match toast appears only for a keyword search that replaces the list
                    // and returns nothing.
                    if (!StringUtil.isEmpty(keywordStr) && hospitalList.size() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无搜索到符合记录的医院，请确认是否输入正确。", Toast.LENGTH_SHORT).show();
                    }
                }

                if (hospitalList != null && hospitalList.size() > 0) {
                    mData4Show.addAll(hospitalList);
                }


                // Filtered results turn on pull-to-refresh, and turn on load-more only when the
                // API reports a next page; default results turn both off.
                if (defaultFlag == 1) {
                    dataLv.setPullRefreshEnable(true);
                    boolean isNextPage = restApi.hasNextPage();
                    if (isNextPage) {
                        dataLv.setPullLoadEnable(true);
                    } else {
                        // 隐藏"加载更多"
                        dataLv.setPullLoadEnable(false);
                    }
                } else {
                    // 隐藏"加载更多"
                    dataLv.setPullLoadEnable(false);
                    dataLv.setPullRefreshEnable(false);
                }
                if (dataAdapter != null) {
                    // This passes the same list the adapter already holds, and the notify call
                    // redraws the rows.
                    dataAdapter.setmDataList(mData4Show);
                    dataAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * @{# onClick 图片标签等点击监听器 控件点击监听器
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.search_tv:
                    // A search always restarts at page 1 with the current keyword and city.
                    pageTmpNum = 1;
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "0");
                    break;
                case R.id.city_tv:
                    showCityPopWindow();
                    break;
                case R.id.right_tv:
                    // Collects the checked hospitals. Row clicks allow at most one.
                    List<HospitalData> checkedList = new ArrayList<>();
                    // An empty list and a list with nothing marked both show the same prompt and
                    // keep the screen open.
                    if (ListUtils.isEmpty(mData4Show)) {
                        Toast.makeText(getApplicationContext(), "请选择医院", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (HospitalData hospital : mData4Show) {
                        if (hospital.is_check) {
                            checkedList.add(hospital);
                        }
                    }

                    if (ListUtils.isEmpty(checkedList)) {
                        Toast.makeText(getApplicationContext(), "请选择医院", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The checked rows are collected into an ArrayList, which implements
                    // Serializable, so the cast holds.
                    bundle.putSerializable("bean", (Serializable) checkedList);
                    intent.putExtras(bundle);
                    // The back arrow finishes without setting a result, so only this path gives
                    // the caller RESULT_OK and data.
                    setResult(RESULT_OK, intent);
                    finish();


                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 显示选择城市PopupWindos
     */
    private void showCityPopWindow() {
        // Builds a full-screen, focusable popup with a province list and a city list.
        // provinceNameTmp tracks the province being browsed, and it is copied into
        // provinceNameShow only when a city is picked.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_city_select, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final TextView provinceTv = (TextView) popupView.findViewById(R.id.tv_province);
        final TextView cityTv = (TextView) popupView.findViewById(R.id.tv_area);
        final ListView provinceListView = (ListView) popupView.findViewById(R.id.city_xlv);
        final ListView areaListView = (ListView) popupView.findViewById(R.id.area_xlv);
        final CommonCityAdapter provinceAdapter = new CommonCityAdapter(this, provinceListA);
        provinceListView.setAdapter(provinceAdapter);
        provinceAdapter.setSelectItem(provinceNameShow);

        // areaList persists between openings; it is seeded with the first province's cities only
        // when empty, so later openings show the cities of the last province browsed.
        if (areaList.size() == 0) {
            provinceNameTmp = provinceListA.get(0).getName();
            List<CityData> cityList = provinceListA.get(0).getCityList();
            if (cityList != null && cityList.size() > 0) {
                areaList.addAll(cityList);
            }
        }
        final CommonAreaAdapter cityAdapter = new CommonAreaAdapter(this, areaList);
        areaListView.setAdapter(cityAdapter);
        cityAdapter.setSelectItem(cityNameShow);
        provinceTv.setText("" + provinceNameShow);
        // Shows the "请选择" placeholder until a city has been chosen.
        cityTv.setText(StringUtil.isEmpty(cityNameShow) ? "请选择" : cityNameShow);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Browsing a province only refills areaList in place, which cityAdapter shares,
                // and resets the city label; the filter is not changed yet.
                provinceNameTmp = provinceListA.get(position).getName();
                provinceTv.setText(provinceNameTmp);
                provinceAdapter.setSelectItem(provinceNameTmp);
                areaList.clear();
                List<CityData> cityList = provinceListA.get(position).getCityList();
                if (cityList != null && cityList.size() > 0) {
                    areaList.addAll(cityList);
                }
                cityTv.setText("请选择");
                cityAdapter.notifyDataSetChanged();
            }
        });

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // provinceNameTmp is the first province until one is clicked, matching the seeded
                // cities.
                provinceNameShow = provinceNameTmp;

                // Picking a city commits the province, city name and id, restarts at page 1, and
                // starts a filtered load before closing the popup.
                cityNameShow = areaList.get(position).getName();
                cityIdShow = areaList.get(position).getId();
                cityShowTv.setText(provinceNameShow + "  " + cityNameShow);
                pageTmpNum = 1;
                selectId = "";
                selectName = "";
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "0");

                popupWindow.dismiss();
            }
        });


        View ll_popup = popupView.findViewById(R.id.ll_popup);
        // A semi-transparent black backdrop covers the screen behind the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;


        // The y offset is half the screen height minus half of popupView's current top-to-bottom
        // span.
        int popupViewTop = popupView.getTop();
        int popupViewBottom = popupView.getBottom();
        popupWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, screenHeight / 2 - (popupViewBottom - popupViewTop) / 2);


        // Every touch reaching the full-screen view is consumed. On finger-up above or below the
        // ll_popup content bounds the popup closes, and if ll_popup is absent any touch closes it.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (null == ll_popup) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return true;
                }

                int top = ll_popup.getTop();
                int bottom = ll_popup.getBottom();
                int y = (int) event.getY();
                Log.e("yu", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);
                // 点击弹窗内容区域以外时关闭
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

    }


    /**
     * 所有省
     */
    private List<ProvinceData> provinceListA = new ArrayList<>();

    /**
     * 解析省市
     */
    private void initProvinceDatas() {
        // The asset holds a JSON array of provinces, each with "v" id, "n" name and a "c" array of
        // cities of the same shape; missing keys become "" through optString.
        try {
            String jsonStr = CommonUtils.readAssetsTxt(getApplicationContext(), "district");// 读取城市数据
            // The list is cleared first and filled one province at a time, so if parsing throws,
            // the provinces parsed before the error remain.
            provinceListA.clear();
            JSONArray ja = new JSONArray(jsonStr);
            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject provinceObj = ja.optJSONObject(i);
                    ProvinceData provinceBean = new ProvinceData();
                    provinceBean.setId(provinceObj.optString("v"));
                    provinceBean.setName(provinceObj.optString("n"));

                    JSONArray cityArray = provinceObj.optJSONArray("c");
                    // A province without a "c" array gets an empty city list, never null.
                    List<CityData> cityList = new ArrayList<CityData>();
                    if (cityArray != null && cityArray.length() > 0) {
                        for (int j = 0; j < cityArray.length(); j++) {
                            JSONObject cityObj = cityArray.optJSONObject(j);
                            CityData cityBean = new CityData();
                            cityBean.setId(cityObj.optString("v"));
                            cityBean.setName(cityObj.optString("n"));
                            cityList.add(cityBean);
                        }

                    }
                    provinceBean.setCityList(cityList);
                    provinceListA.add(provinceBean);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置添加屏幕的透明度
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the opacity of the whole activity window, from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * areaList is shared by the popup and its city adapter across openings, and provinceNameTmp
     * holds the province browsed but not yet committed.
     */
    List<CityData> areaList = new ArrayList<>();
    String provinceNameTmp = "";

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception from dismissing is ignored, so a pause with no dialog showing does not
            // fail.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The task started in onCreate shows its dialog synchronously in onPreExecute, before
            // onResume runs, so that dialog is dismissed here.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
