package com.dordafen.agency.activity;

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
import com.dordafen.agency.act.index.NoticeDetailActivity;
import com.dordafen.agency.act.index.adapter.NoticeListAdapter;
import com.dordafen.agency.presenter.api.MessageApi;
import com.dordafen.agency.presenter.data.NoticeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices, newest first; a notice opens NoticeDetailActivity.
 */
public class NoticesListActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView dataLv;
    private View rl_empty_tip;
    private NoticeListAdapter adapter;
    private List<NoticeData> mData4Show = new ArrayList<>();
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_list);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("公告");
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new NoticeListAdapter(this, mData4Show);
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setXListViewListener(this);
        // The list has a header row at position 0.
        dataLv.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, NoticeDetailActivity.class).putExtra("itemId", mData4Show.get(position - 1).getPkid())));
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
        MessageApi restApi = new MessageApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return restApi.NoticeListGet(page);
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
                mData4Show.addAll(restApi.getNoticeList());
                adapter.notifyDataSetChanged();
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                rl_empty_tip.setVisibility(mData4Show.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
