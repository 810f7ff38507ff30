/*
 * Lets the user pick one or more hospitals and hands them back to the calling screen. onCreate
 * reads a province/city tree from an asset and starts DataGetAsyncTask with flags "0","0", which
 * fetches a default hospital list with paging turned off. Searching, choosing a city and pull
 * refresh restart the task with "1","0", and load-more restarts it with "1","2". The task reads
 * the shared fields keywordStr, cityNameShow, cityIdShow and pageTmpNum, then merges its results
 * into mData4Show, the same list the adapter draws. Tapping rows flips each HospitalData's
 * is_check, and the confirm button returns the checked ones as a serializable list under "bean".
 */
package com.dordafen.agency.act.common;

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
import android.view.WindowManager;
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
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.LoadingDialog;
import com.dordafen.agency.presenter.api.MasterApi;
import com.dordafen.agency.presenter.data.CityData;
import com.dordafen.agency.presenter.data.HospitalData;
import com.dordafen.agency.presenter.data.ProvinceData;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择医院
 *
 */
public class ChooseHospitalActivity extends BaseActivity implements XListView.IXListViewListener {

    //自定义标题
    TextView mRightTv;
    ImageView mTopLeftIv;

    private XListView dataLv;
    private EditText searchEt;
    private TextView searchTv,cityShowTv;

    /**
     * Backing list shared with dataAdapter by reference; it is cleared and refilled in place, so
     * the adapter only needs notifyDataSetChanged to show new data.
     */
    List<HospitalData> mData4Show = new ArrayList<HospitalData>();
    ChooseHospitalAdapter dataAdapter;
    /**
     * Page number of the last successful hospital-list load; onLoadMore requests pageNum + 1.
     */
    int pageNum = 1;
    /**
     * Page the next task should fetch; it is copied into pageNum only when that fetch succeeds, so
     * a failed load-more asks for the same page again.
     */
    int pageTmpNum = 1;
    /**
     * Kept in step with the search box on every keystroke, so any later list request uses the
     * current text even if the search button was not pressed.
     */
    String keywordStr = "";
    String provinceNameShow= "";
    /**
     * City chosen in the popup; its name and id filter every non-default list request, and both
     * stay empty until a city row is tapped.
     */
    String cityNameShow="";
    String cityIdShow ="";
    /**
     * Province highlighted in the popup but not yet confirmed; it becomes provinceNameShow only
     * when a city row is tapped.
     */
    String provinceNameTmp = "";

    String selectId;
    String selectName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_common_hospital);
        mData4Show.clear();
        findViews();
        setViews();
        initProvinceDatas();
        // Flag "0" selects the default hospital request, which ignores keyword, city and page; the
        // second value is still parsed as the refresh type.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"0", "0"});
    }
    //点击监听
    View.OnClickListener onClick = view -> {
        int vId = view.getId();
        if (vId == R.id.left_iv) {
            finish();
        } else if (vId == R.id.search_tv) {
            // A search restarts at page 1; keywordStr already holds the box text through the
            // TextWatcher.
            pageTmpNum = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"1", "0"});
        } else if (vId == R.id.city_tv) {
            showCityPopWindow();
        } else if (vId == R.id.right_tv) {
            // Checked rows are gathered from mData4Show; a toast and early return keep the screen
            // open when the list is empty or no row is checked.
            List<HospitalData> hosDatas = new ArrayList<>();
            if (ListUtils.isEmpty(mData4Show)) {
                Toast.makeText(getApplicationContext(), "请选择医院", Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (HospitalData data : mData4Show) {
                    if (data.is_check) {
                        hosDatas.add(data);
                    }
                }
                //没有选择
                if (ListUtils.isEmpty(hosDatas)) {
                    Toast.makeText(getApplicationContext(), "请选择医院", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The ArrayList is cast to Serializable so the whole selection travels in the result
            // Intent under the key "bean".
            bundle.putSerializable("bean", (Serializable) hosDatas);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void findViews() {
        // 自定义标题
        TextView mTopPageTitle = (TextView) this.findViewById(R.id.title_tv);
        mTopPageTitle.setText("填写信息");

        mTopLeftIv = (ImageView) this.findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) this.findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("确定");
        mRightTv.setOnClickListener(onClick);

        dataLv = (XListView) this.findViewById(R.id.data_xlv);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchTv = (TextView) findViewById(R.id.search_tv);
        cityShowTv = (TextView)findViewById(R.id.city_tv);

    }

    private void setViews() {
        searchTv.setOnClickListener(onClick);
        cityShowTv.setOnClickListener(onClick);
        dataAdapter = new ChooseHospitalAdapter(this);
        dataAdapter.setmDataList(mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Pull gestures stay off until a keyword or city load succeeds, and the default list turns
        // them off again.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(false);
        dataLv.setXListViewListener(this);
        this.dataLv.setOnItemClickListener((adapterView, view, position, longPosition) -> {
            // 列表第一项是下拉刷新的头部
            int dataIndex = position - 1;
            // Only the tapped row flips, so several hospitals can stay checked at once; for
            // example position 3 toggles mData4Show.get(2). A dataIndex outside 0..size-1, such as
            // the header or a footer row, matches nothing and leaves every row as it was.
            for (int i = 0; i < mData4Show.size(); i++) {
                HospitalData hospitalData = mData4Show.get(i);
                if (dataIndex == i) {
                    hospitalData.is_check = !hospitalData.is_check;
                    break;
                }
            }
            dataAdapter.notifyDataSetChanged();
        });

        //搜索
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                keywordStr = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Ends the XListView's refresh and load-more indicators and stamps the refresh time;
     * onPostExecute calls it after every result, success or not.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // Pull refresh reloads from page 1 with the current keyword and city.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"1", "0"});
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded; pageNum itself moves only once the task
        // succeeds. The "2" becomes refreshType, and onPostExecute clears the list only when that
        // value equals one of the ConstData normal or pull-refresh constants.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"1", "2"});
    }

    /**
     * Provinces parsed from the district asset, each with its cities; filled once in onCreate and
     * reused by every popup.
     */
    List<ProvinceData> provinceListA = new ArrayList<ProvinceData>();
    /**
     * Cities of the province showing in the popup; kept across popups and changed in place because
     * CommonAreaAdapter holds this same list.
     */
    List<CityData> areaList = new ArrayList<>();

    /**
     * Builds a full-screen popup with a province column and a city column for the tapped province;
     * choosing a city commits the province name, the city name and the city id, then reloads the
     * hospital list from page 1.
     */
    private void showCityPopWindow() {
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_city_select, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        final TextView provinceTv = view.findViewById(R.id.tv_province);
        final TextView areaTv = view.findViewById(R.id.tv_area);

        final ListView cityLv = view.findViewById(R.id.city_xlv);
        final ListView areaLv = view.findViewById(R.id.area_xlv);

        final CommonCityAdapter mProvinceAdapter = new CommonCityAdapter(this, provinceListA);
        cityLv.setAdapter(mProvinceAdapter);
        mProvinceAdapter.setSelectItem(provinceNameShow);

        // On first open no province has been tapped, so the city column is seeded with the first
        // province's cities and that province becomes the pending one.
        if (areaList.size() == 0) {
            provinceNameTmp = provinceListA.get(0).getName();
            List<CityData> list = provinceListA.get(0).getCityList();
            if (list != null && list.size() > 0) {
                areaList.addAll(list);
            }
        }

        final CommonAreaAdapter mAreaAdapter = new CommonAreaAdapter(this, areaList);
        areaLv.setAdapter(mAreaAdapter);
        mAreaAdapter.setSelectItem(cityNameShow);

        provinceTv.setText(FunctionHelper.getNotNullString(provinceNameShow));
        areaTv.setText((StringUtil.isEmpty(cityNameShow)) ? "请选择" : cityNameShow);

        cityLv.setOnItemClickListener((parent, v12, position, id) -> {

            // Only the pending province changes here; the committed selection and the hospital
            // list stay as they are until a city is chosen.
            provinceNameTmp = provinceListA.get(position).getName();
            provinceTv.setText(provinceNameTmp);
            mProvinceAdapter.setSelectItem(provinceNameTmp);
            // Cleared and refilled rather than replaced, since mAreaAdapter keeps a reference to
            // areaList.
            areaList.clear();

            List<CityData> list = provinceListA.get(position).getCityList();
            if (list != null && list.size() > 0) {
                areaList.addAll(list);
            }

            areaTv.setText("请选择");
            mAreaAdapter.notifyDataSetChanged();
        });
        areaLv.setOnItemClickListener((parent, v1, position, id) -> {

            // Commits the last province tapped in any popup, or the first province (whose cities
            // are seeded) if none has been tapped yet.
            provinceNameShow = provinceNameTmp;
            cityNameShow = areaList.get(position).getName();
            cityIdShow = areaList.get(position).getId();
            cityShowTv.setText(FunctionHelper.getNotNullString(provinceNameShow + "  " + cityNameShow));
            //重新刷新列表显示
            pageTmpNum = 1;
            selectId = "";
            selectName = "";
            // Flag "1" sends keywordStr together with the newly chosen city name and id.
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"1", "0"});
            popupWindow.dismiss();
        });

        final View ll_popup = view.findViewById(R.id.ll_popup);
        // Semi-transparent black fills the area around the popup content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int viewTop = view.getTop();
        int viewBottom = view.getBottom();
        // The offset is measured up from the bottom edge. The freshly inflated view has not been
        // laid out, so getTop and getBottom are normally 0 and the offset is half the screen
        // height; on a 1920-pixel screen that is 960.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, screenHeight / 2 - (viewBottom - viewTop) / 2);

        // Every touch on the full-screen root is consumed. Lifting a finger above or below
        // ll_popup's vertical bounds closes the popup, since only the y position is tested, and if
        // ll_popup is missing any touch closes it.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null == ll_popup) {
                    popupWindow.dismiss();
                    return true;
                }
                int top = ll_popup.getTop();
                int bottom = ll_popup.getBottom();

                int y = (int) event.getY();
                Log.e("dev", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);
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
     * Parses the district asset as a JSON array of provinces, each with id "v", name "n" and a
     * city array "c" of the same id/name shape; a province without cities gets an empty list. Any
     * error is printed and swallowed, leaving whatever provinces were added before it.
     */
    private void initProvinceDatas() {
        try {
            String str = CommonUtils.readAssetsTxt(getApplicationContext(), "district");
            provinceListA.clear();
            JSONArray provinceArr = new JSONArray(str);
            if (provinceArr.length() > 0) {
                for (int i = 0; i < provinceArr.length(); i++) {
                    JSONObject provinceObj = provinceArr.optJSONObject(i);
                    ProvinceData province = new ProvinceData();
                    province.setId(provinceObj.optString("v"));
                    province.setName(provinceObj.optString("n"));

                    JSONArray cityArr = provinceObj.optJSONArray("c");
                    List<CityData> city_list = new ArrayList<CityData>();
                    if (cityArr != null && cityArr.length() > 0) {
                        for (int j = 0; j < cityArr.length(); j++) {
                            JSONObject cityObj = cityArr.optJSONObject(j);
                            CityData city = new CityData();
                            city.setId(cityObj.optString("v"));
                            city.setName(cityObj.optString("n"));
                            city_list.add(city);
                        }
                    }
                    province.setCityList(city_list);
                    provinceListA.add(province);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the opacity of the whole activity window; 1.0 is fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 异步获取数据
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * One MasterApi per task; the parsed hospitals and hasNextPage are read back from it in
         * onPostExecute.
         */
        MasterApi restApi = new MasterApi();
        /**
         * Set from params[0]: 0 selects the default hospital request, 1 the keyword/city paged
         * request. params[1] is parsed into refreshType.
         */
        int defaultFlag = 0;
        int refreshType = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown before every request and stopped first thing in
            // onPostExecute.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // keywordStr, cityNameShow, cityIdShow and pageTmpNum are read here on the executor
            // thread when the request starts, not when the task was created.
            defaultFlag = Integer.parseInt(params[0]);
            refreshType = Integer.parseInt(params[1]);
            if (defaultFlag == 0) {
                return restApi.defaultHospitalsGet();
            } else {
                refreshType = Integer.parseInt(params[1]);
                return restApi.hospitallistGet(keywordStr, cityNameShow, cityIdShow, pageTmpNum);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            // Any result other than this success text is treated as an error message and shown in
            // a toast, leaving the current list untouched.
            if (result.equals("Request Success")) {
                selectId = "";
                selectName = "";
                List<HospitalData> list = restApi.getHospitalList();
                // Committing the page only on success lets the next load-more ask again for a page
                // that failed.
                pageNum = pageTmpNum;
                // Normal loads and pull refresh replace the list, and any other refresh type
                // appends to it. An empty result while a keyword is set shows a no-match toast.
                if (refreshType == ConstData.REFRESH_TYPE_NORMAL || refreshType == ConstData.REFRESH_TYPE_PULLREFRESH) {
                    mData4Show.clear();
                    if (!StringUtil.isEmpty(keywordStr)) {
                        if (list.size() == 0) {
                            Toast.makeText(getApplicationContext(), "暂无搜索到符合记录的医院，请确认是否输入正确。", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (list != null && list.size() > 0) {
                    mData4Show.addAll(list);
                }
                // Only keyword/city loads enable pull refresh, and they enable load-more only when
                // the server reports another page; the default list disables both.
                if (defaultFlag == 1) {
                    dataLv.setPullRefreshEnable(true);
                    dataLv.setPullLoadEnable(restApi.hasNextPage());
                } else {
                    dataLv.setPullLoadEnable(false);
                    dataLv.setPullRefreshEnable(false);
                }
                if (dataAdapter != null) {
                    dataAdapter.setmDataList(mData4Show);
                    dataAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
