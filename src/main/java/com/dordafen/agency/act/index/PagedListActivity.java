package com.dordafen.agency.act.index;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of act_record_list read through a presenter/api call: pull to refresh reloads page 1,
 * load-more asks for the next page while the call reports one.
 */
public abstract class PagedListActivity<T> extends BaseActivity implements XListView.IXListViewListener {

    protected XListView dataLv;
    protected List<T> mData4Show = new ArrayList<>();
    private View rl_empty_tip;
    private BaseAdapter adapter;
    private int pageNum = 1;
    /** Set by fetch: the page's rows and whether another page follows. */
    protected List<T> rows = new ArrayList<>();
    protected boolean hasNext;

    /** Runs off the main thread: asks for one page, sets rows and hasNext, returns the call's result. */
    protected abstract String fetch(int page);

    /** Shows the title bar and the list (total, when given, above it) and loads page 1. */
    protected void initList(String title, String total, BaseAdapter adapter) {
        setContentView(R.layout.act_record_list);
        initTitleBar(title);
        if (total != null) {
            TextView tv_total = (TextView) findViewById(R.id.tv_total);
            tv_total.setText(total);
            tv_total.setVisibility(View.VISIBLE);
        }
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        this.adapter = adapter;
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setXListViewListener(this);
        onRefresh();
    }

    /** Fills an item_record row. */
    public static void record(View row, String name, String right, String sub) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_right)).setText(right);
        ((TextView) row.findViewById(R.id.tv_sub)).setText(sub);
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
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return fetch(page);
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
                mData4Show.addAll(rows);
                adapter.notifyDataSetChanged();
                dataLv.setPullLoadEnable(hasNext);
                rl_empty_tip.setVisibility(mData4Show.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
