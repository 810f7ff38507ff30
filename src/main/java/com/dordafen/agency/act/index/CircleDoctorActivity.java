package com.dordafen.agency.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.adapter.DoctorAdapter;
import com.dordafen.agency.http.DocotorDetailActivity;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.DoctorData;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctors of the agent's circle ("numStr" = their count from RoomCircleActivity); a doctor opens
 * its details.
 */
public class CircleDoctorActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView dataLv;
    private View rl_empty_tip;
    private DoctorAdapter adapter;
    private List<DoctorData> mData4Show = new ArrayList<>();
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_list);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("医生");
        TextView tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setText("共" + getIntent().getStringExtra("numStr") + "人");
        tv_total.setVisibility(View.VISIBLE);
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new DoctorAdapter(this, mData4Show);
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setXListViewListener(this);
        // The list has a header row at position 0.
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            DoctorData d = mData4Show.get(position - 1);
            startActivity(new Intent(this, DocotorDetailActivity.class).putExtra("doctorId", d.getdId()).putExtra("name", d.getName()));
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(pageNum + 1);
    }

    private void load(int page) {
        DoctorApi restApi = new DoctorApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return restApi.doctorListGet(1, page);
            }

            @Override
            protected void onPostExecute(String result) {
                dataLv.stopRefresh();
                dataLv.stopLoadMore();
                if (!result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                    return;
                }
                pageNum = page;
                if (page == 1) mData4Show.clear();
                mData4Show.addAll(restApi.getDoctorList());
                adapter.notifyDataSetChanged();
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                rl_empty_tip.setVisibility(mData4Show.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
