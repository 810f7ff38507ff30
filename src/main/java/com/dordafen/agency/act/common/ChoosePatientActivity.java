/*
 * Lets the user pick patients from a list and returns their ids to the caller. On creation two
 * background tasks fetch the patients and the filter labels. Patients land in a full list and a
 * shown list; the row adapter holds the shown list by reference, and it is rebuilt from the full
 * one whenever the search text or the chosen label changes. Picks live in the static
 * BWApplication.selectUserHm keyed by mid, so row icons, select-all and the count text all read
 * the same map. The confirm button joins the picked mids and finishes with RESULT_OK.
 */
package com.dordafen.agency.act.common;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.LabelData;
import com.dordafen.agency.presenter.data.PatientData;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener only to register it; pull refresh and load more are switched
 * off, so its callbacks do nothing.
 */
public class ChoosePatientActivity extends BaseActivity implements XListView.IXListViewListener {


    private ImageView mTopLeftIv;
    private TextView mRightTv;
    private XListView dataLv;
    private RelativeLayout rl_empty_tip, rl_empty_none, ll_patient_sort;
    private TextView tv_empty_tip, tv_select_num, tv_select_all, tv_search, tv_patient_sort;
    private EditText et_search;

    /**
     * Labels for the filter popup; after a successful load, index 0 is the added "全部患者" entry,
     * followed by the server's labels.
     */
    private List<LabelData> mLabelList = new ArrayList<LabelData>();
    /**
     * Rows now shown; the adapter holds this same list, so it is only cleared and refilled in
     * place.
     */
    private List<PatientData> mData4Show = new ArrayList<PatientData>();
    /**
     * Every row the server returned, kept so each filter pass starts over from the full set.
     */
    private List<PatientData> mData4ShowAll = new ArrayList<PatientData>();
    ChoosePatientAdapter dataAdapter;
    private String keyStr = "";
    private String labelStr = "";
    /**
     * Position of the picked label in mLabelList: -1 until one is picked, 0 for the all-patients
     * entry.
     */
    private int lablePos = -1;
    private boolean isShowLabel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_common_patient);

        // The caller's "showLabel" extra decides whether patient rows show their label name or
        // their prices.
        isShowLabel = getIntent().getBooleanExtra("showLabel", false);

        findViews();
        setViews();
        // The popup lists no labels until the label task has succeeded.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
        new LabelDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
    }

    private void findViews() {
        TextView titleTv = (TextView) this.findViewById(R.id.title_tv);
        titleTv.setText("选择患者");
        mTopLeftIv = (ImageView) this.findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) this.findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("确定");
        mRightTv.setOnClickListener(onClick);

        dataLv = (XListView) this.findViewById(R.id.data_xlv);

        et_search = (EditText) this.findViewById(R.id.et_search);
        tv_search = (TextView) this.findViewById(R.id.tv_search);
        ll_patient_sort = (RelativeLayout) this.findViewById(R.id.ll_patient_sort);
        tv_patient_sort = (TextView) this.findViewById(R.id.tv_patient_sort);
        tv_select_num = (TextView) this.findViewById(R.id.tv_select_num);
        tv_select_all = (TextView) this.findViewById(R.id.tv_select_all);

        rl_empty_tip = (RelativeLayout) this.findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) this.findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) this.findViewById(R.id.tv_empty_tip);
    }

    private void setViews() {
        tv_search.setOnClickListener(onClick);
        ll_patient_sort.setOnClickListener(onClick);
        tv_select_all.setOnClickListener(onClick);

        // The count reflects picks already in the static map when the screen opens, before any row
        // is tapped.
        if (BWApplication.selectUserHm.size() > 0) {
            tv_select_num.setText("已选择" + BWApplication.selectUserHm.size() + "个患者");
        } else {
            tv_select_num.setText("请选择");
        }

        dataAdapter = new ChoosePatientAdapter(ChoosePatientActivity.this, mData4Show, isShowLabel);
        dataLv.setAdapter(dataAdapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(false);
        dataLv.setXListViewListener(this);

        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions run one ahead of mData4Show, so position 1 is the first row. A
                // tap toggles that patient in or out of the selection; letter header rows are skipped.
                if (mData4Show.get(position - 1).getDataType() != 1) return;
                // The map is keyed by mid, so two rows with the same mid toggle one shared entry.
                if (!BWApplication.selectUserHm.containsKey(mData4Show.get(position - 1).getMid())) {
                    BWApplication.selectUserHm.put(mData4Show.get(position - 1).getMid(), mData4Show.get(position - 1));
                } else {
                    BWApplication.selectUserHm.remove(mData4Show.get(position - 1).getMid());
                }

                dataAdapter.notifyDataSetChanged();
                tv_select_num.setText("已选择" + BWApplication.selectUserHm.size() + "个患者");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the shown rows from the full list, with the current
                // label still applied.
                keyStr = s.toString();
                resetData4Show();
                refreshAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds mData4Show from a copy of mData4ShowAll using keyStr and labelStr. The shown list
     * is filled in place, so the adapter sees the result after notifyDataSetChanged.
     */
    private void resetData4Show() {

        List<PatientData> tmpListData = new ArrayList<PatientData>();
        tmpListData.addAll(mData4ShowAll);
        mData4Show.clear();

        //获取全部搜索到的数据
        if (lablePos == 0) {
            // "all patients" label: filter by the search keyword only
            for (int i = 0; i < tmpListData.size(); i++) {
                // This branch is needed because labelStr then holds the all-patients name, which
                // the label test below would otherwise require in each labelname. Here, rows with
                // an empty name still show while the keyword is empty.
                String patient_name = tmpListData.get(i).getPatient_name();
                if (StringUtil.isEmpty(keyStr)
                        || (!StringUtil.isEmpty(patient_name) && patient_name.contains(keyStr))) {
                    mData4Show.add(tmpListData.get(i));
                }
            }
        } else {
            // Before any label is picked (-1), or for a real label, a row needs a non-empty name
            // containing keyStr; an empty keyStr always matches. With a label picked, its
            // labelname must also contain labelStr. This is a substring match, so label "A" also
            // keeps patients labelled "AB".
            for (int i = 0; i < tmpListData.size(); i++) {
                String patient_name = tmpListData.get(i).getPatient_name();
                String labelname = tmpListData.get(i).getLabelname();

                if (!StringUtil.isEmpty(patient_name)) {
                    if (patient_name.contains(keyStr)) {
                        if (StringUtil.isEmpty(labelStr)) {
                            mData4Show.add(tmpListData.get(i));
                        } else if (!StringUtil.isEmpty(labelname) && labelname.contains(labelStr)) {
                            mData4Show.add(tmpListData.get(i));
                        }
                    }
                }
            }
        }


        tmpListData.clear();

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Ends any pull animation and stamps the refresh time; called once the patient fetch returns,
     * whether it succeeded or not.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    /**
     * When no row passes the filter, shows the empty tip and hides rl_empty_none; otherwise does
     * the reverse. Then redraws the list.
     */
    private void refreshAdapter() {
        if (mData4Show.size() == 0) {
            rl_empty_tip.setVisibility(View.VISIBLE);
            rl_empty_none.setVisibility(View.GONE);
            tv_empty_tip.setText("暂无患者信息");
        } else {
            rl_empty_tip.setVisibility(View.GONE);
            rl_empty_none.setVisibility(View.VISIBLE);
        }

        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the label picker at the bottom of the screen over a dimmed window. Picking a label
     * stores its position and name, refilters the rows and closes the popup.
     */
    private void showLabelPopWindow() {

        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_label_right, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView dateLv = (ListView) contentView.findViewById(R.id.data_xlv);
        // The popup's adapter shares mLabelList and is given the current lablePos, so the label
        // picked last time stays marked.
        final ChoosePatientLabelAdapter adapter = new ChoosePatientLabelAdapter(this, mLabelList);
        dateLv.setAdapter(adapter);
        adapter.setSelectItem(lablePos);

        dateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // This is a plain ListView with no header row, so position indexes mLabelList
                // directly, unlike the patient list.
                lablePos = position;
                adapter.setSelectItem(lablePos);
                adapter.notifyDataSetChanged();

                labelStr = mLabelList.get(position).getName();
                tv_patient_sort.setText(labelStr + "");
                tv_select_num.setText("已选择" + BWApplication.selectUserHm.size() + "个患者");

                resetData4Show();
                refreshAdapter();
                popupWindow.dismiss();
            }
        });

        // A background set together with setOutsideTouchable lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        try {
            // Measures the content with unspecified specs before showing it; any exception here is
            // ignored.
            contentView.measure(0, 0);
        } catch (Exception e) {

        }

        // Dims the window to 0.7 while the popup is up; the dismiss listener below sets it back to
        // 1.
        backgroundAlpha(0.7f);
        // 设置好参数之后再show
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.ll_patient_sort:
                    showLabelPopWindow();
                    break;

                case R.id.tv_select_all:
                    // isAll turns false as soon as one shown patient row (dataType 1) is missing
                    // from the map. With no patient rows shown it stays true, so the tap adds
                    // nothing.
                    boolean isAll = true;
                    for (int i = 0; i < mData4Show.size(); i++) {
                        if (mData4Show.get(i).getDataType() == 1 && !BWApplication.selectUserHm.containsKey(mData4Show.get(i).getMid())) {
                            isAll = false;
                            break;
                        }
                    }

                    // If every shown patient is already picked, the shown patients are unpicked;
                    // picks hidden by the filter stay. Otherwise all shown patients are added.
                    if (isAll) {
                        for (int i = 0; i < mData4Show.size(); i++) {
                            BWApplication.selectUserHm.remove(mData4Show.get(i).getMid());
                        }
                    } else {
                        for (int i = 0; i < mData4Show.size(); i++) {
                            if (mData4Show.get(i).getDataType() == 1) {
                                BWApplication.selectUserHm.put(mData4Show.get(i).getMid(), mData4Show.get(i));
                            }
                        }
                    }

                    tv_select_num.setText("已选择" + BWApplication.selectUserHm.size() + "个患者");
                    dataAdapter.notifyDataSetChanged();
                    break;

                case R.id.left_iv:
                    ChoosePatientActivity.this.finish();
                    break;

                case R.id.tv_search:
                    et_search.setVisibility(View.VISIBLE);
                    tv_search.setVisibility(View.GONE);
                    break;

                case R.id.right_tv:
                    // With nothing picked, a toast asks for a choice and the screen stays open.
                    if (BWApplication.selectUserHm.size() == 0) {
                        Toast.makeText(getApplicationContext(), "请选择患者", Toast.LENGTH_SHORT).show();
                    } else {

                        // Joins the mids of the picked patients, shown or not, each followed by a
                        // comma, so two picks give "12,34,". Empty mids are left out.
                        String mids = "";

                        for (String mid : BWApplication.selectUserHm.keySet()) {
                            if (!StringUtil.isEmpty(mid)) {
                                mids += mid + ",";
                            }
                        }

                        // The joined mids go back under the "content" key with RESULT_OK; this
                        // screen leaves selectUserHm as it is.
                        Intent retIntent = new Intent();
                        Bundle bl = new Bundle();
                        bl.putString("content", mids);
                        retIntent.putExtras(bl);
                        ChoosePatientActivity.this.setResult(RESULT_OK, retIntent);
                        ChoosePatientActivity.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Loads the patients behind a loading dialog. DrPatientGet returns a status text, and only
     * "Request Success" means getPatientList holds the rows.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        final DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(ChoosePatientActivity.this, resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DrPatientGet();
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            onLoad();

            // On success both lists are replaced with the fetched rows, unfiltered. Search text or
            // a label chosen before the data arrived takes effect only at the next change of
            // either. Any other result text is shown as a toast.
            if (result.equals("Request Success")) {

                List<PatientData> tmpList = restApi.getPatientList();

                mData4Show.clear();
                mData4ShowAll.clear();
                if (tmpList != null && tmpList.size() > 0) {
                    mData4Show.addAll(tmpList);
                    mData4ShowAll.addAll(tmpList);
                }
                refreshAdapter();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Loads the filter labels without a dialog of its own; on failure mLabelList keeps its earlier
     * contents and nothing is shown.
     */
    private class LabelDataGetAsyncTask extends AsyncTask<String, String, String> {
        final DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.LabelListGet();
        }

        @Override
        protected void onPostExecute(String result) {
            // Also calls dismissDialog, as the patient task does, so whichever of the two finishes
            // first makes that call.
            BWApplication.getInstance().dismissDialog();

            if (result.equals("Request Success")) {

                List<LabelData> tmpList = restApi.getLabelList();

                mLabelList.clear();

                // A synthetic entry with label -1 goes first, which is why lablePos 0 in
                // resetData4Show means no label filter.
                LabelData labelData = new LabelData();
                labelData.setLabel(-1);
                labelData.setName("全部患者");
                mLabelList.add(labelData);

                if (tmpList != null && tmpList.size() > 0) {
                    mLabelList.addAll(tmpList);
                }
            }

            super.onPostExecute(result);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from dismissDialog is swallowed here and in onResume.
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
