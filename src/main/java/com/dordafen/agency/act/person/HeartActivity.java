/*
 * Shows the patient-appreciation list with paging, plus three totals above it. onCreate starts two
 * independent tasks: DataGetAsyncTask loads page 1 of the list, and DataNumInfoGetAsyncTask reads
 * the counts into tv_num_1 to tv_num_3. Pull-to-refresh and load-more on the XListView start new
 * DataGetAsyncTask runs. pageTmpNum holds the page being requested and is copied into pageNum only
 * on success, so a failed load leaves the confirmed page unchanged. Each successful response also
 * updates the empty views and the load-more switch.
 */
package com.dordafen.agency.act.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.person.adapter.HeartAdapter;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.HeartData;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 - 患者心意
 */
public class HeartActivity extends BaseActivity implements XListView.IXListViewListener{
    private ImageView mTopLeftIv;

    private TextView tv_num_1;
    private TextView tv_num_2;
    private TextView tv_num_3;

    private XListView dataLv;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private TextView tv_empty_tip;
    private List<HeartData> mData4Show = new ArrayList<>();
    HeartAdapter dataAdapter;

    /**
     * Last page loaded successfully; onLoadMore asks for the one after it.
     */
    private int pageNum = 1;
    /**
     * Page number the next DataGetAsyncTask sends. It is read in doInBackground, so it must be set
     * before the task is executed.
     */
    private int pageTmpNum = 1;

    /**
     * Passed unchanged to every heartsGet call; nothing in this class changes it.
     */
    private int itemType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_heart);
        findViews();
        setViews();

        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"0");
        new DataNumInfoGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        TextView mTitleTv = (TextView) this.findViewById(R.id.title_tv);
        mTitleTv.setText("患者心意");

        mTopLeftIv = (ImageView) this.findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);


        tv_num_1 = (TextView) this.findViewById(R.id.tv_num_1);
        tv_num_2 = (TextView) this.findViewById(R.id.tv_num_2);
        tv_num_3 = (TextView) this.findViewById(R.id.tv_num_3);

        dataLv = (XListView) this.findViewById(R.id.data_xlv);
        rl_empty_tip = (RelativeLayout) this.findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) this.findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) this.findViewById(R.id.tv_empty_tip);
    }

    private void setViews() {

        dataAdapter = new HeartAdapter(HeartActivity.this, mData4Show);
        dataLv.setAdapter(dataAdapter);

        // Load-more stays off until a response reports a next page, so the footer cannot trigger
        // before page 1 has arrived.
        dataLv.setPullLoadEnable(false);// 是否上啦加载触发
        dataLv.setPullRefreshEnable(true);// 是否初始化下拉刷新
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the refresh time. It runs
     * after success and failure alike, so the list does not stay in a loading state.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and passes "0", the same type as the first load, so the
        // list is replaced.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"0");
    }

    @Override
    public void onLoadMore() {
        // Example: with pageNum 2 this requests page 3 with type "2". If that load fails, pageNum
        // stays 2 and the next load-more asks for page 3 again.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),"2");
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            int id = v.getId();
            if (id == R.id.left_iv) {
                HeartActivity.this.finish();
            } 
        }
    };

    /**
     * Pause and resume both close the shared loading dialog and catch any exception from it, so a
     * dialog from an unfinished task is not left over the screen.
     */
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

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        // 0/1 replace the list, 2 appends the next page
        int refreshType=ConstData.REFRESH_TYPE_NORMAL;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(
                    HeartActivity.this,
                    resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            // The type arrives as a string and is parsed on the worker thread. It is read only
            // later, in onPostExecute.
            refreshType = Integer.valueOf(params[0]);
            return restApi.heartsGet(itemType, pageTmpNum);
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            onLoad();

            if (result.equals("Request Success")) {
                List<HeartData> newList = restApi.getHeartList();

                // Committing the page only here is what lets a failed request be retried with the
                // same page number.
                pageNum = pageTmpNum;
                if(refreshType==ConstData.REFRESH_TYPE_NORMAL || refreshType==ConstData.REFRESH_TYPE_PULLREFRESH){
                    mData4Show.clear();
                }
                // A null or empty page appends nothing, so a load-more that returns no items keeps
                // the existing rows.
                if (newList != null && newList.size() > 0) {
                    mData4Show.addAll(newList);
                }

                // The two layouts are swapped. rl_empty_tip, with its "暂无数据" text, shows only when
                // the list has no rows at all after clearing or appending.
                if (mData4Show.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无数据");
                }

                // Only the server's next-page flag decides whether load-more is offered; on the
                // last page it is switched off.
                if (restApi.hasNextPage()) {
                    dataLv.setPullLoadEnable(true);
                } else {
                    dataLv.setPullLoadEnable(false);
                }

                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }
            } else {
                // On failure the status string is shown, and the list, page number and empty views
                // stay as they were.
                Toast.makeText(getApplicationContext(), result,
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the three totals once at start. A failed request or an empty body leaves the number
     * views as they are laid out.
     */
    private class DataNumInfoGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.xinyiNumGet();
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();

            if (result.equals("Request Success")) {
                String data = restApi.getDataContent();
                if (!StringUtil.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        // optInt gives 0 for a missing or non-numeric key, so an incomplete body
                        // shows zeros instead of throwing.
                        int mind_count = jsonObject.optInt("mind_count");
                        int flower_count = jsonObject.optInt("flower_count");
                        int pennant_count = jsonObject.optInt("pennant_count");

                        // Appending "" passes a String, because TextView.setText(int) would treat
                        // the number as a string resource id.
                        tv_num_1.setText(mind_count+"");
                        tv_num_2.setText(flower_count+"");
                        tv_num_3.setText(pennant_count+"");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }
}
