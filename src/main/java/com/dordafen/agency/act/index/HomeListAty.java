package com.dordafen.agency.act.index;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the home area's plain list screens: title bar, an XListView with pull-to-refresh and
 * load-more (PAGE_SIZE rows a page), the empty tip, and two-line rows (item_ha_two_lines: tv1 | tv2
 * over tv3 | tv4) unless the screen brings its own adapter.
 */
public abstract class HomeListAty<T> extends BaseActivity {
    public static final int PAGE_SIZE = 20;
    protected XListView dataLv;
    protected List<T> data = new ArrayList<>();
    protected BaseAdapter adapter;
    protected int page = 1;
    private boolean isReresh = true;

    /** One page of rows, already through RxUtil.handleResult(). */
    protected abstract Flowable<List<T>> call(HttpManager.PinHuoApi api, int page);

    /** Fills a two-line row. */
    protected void bind(View row, T item, int pos) {
    }

    protected void onRow(T item) {
    }

    /** False for a screen whose call answers its whole list at once: no load-more then. */
    protected boolean paged() {
        return true;
    }

    /** The text of the loading dialog. */
    protected String loadingText() {
        return "加载中...";
    }

    protected BaseAdapter makeAdapter() {
        return new BaseListAdapter<T>(this, R.layout.item_ha_two_lines, data) {
            @Override
            protected void bind(View row, T item, int position) {
                HomeListAty.this.bind(row, item, position);
            }
        };
    }

    /** Sets tv1..tv4 of a two-line row. */
    public static void texts(View row, String... s) {
        int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) row.findViewById(ids[i])).setText(i < s.length ? s[i] : "");
        }
    }

    /** A drug's name with its common name in brackets, when it has one. */
    public static String drugName(String name, String commonName) {
        return StringUtil.isEmpty(commonName) ? name : name + "(" + commonName + ")";
    }

    /** Shows the layout (title bar, data_xlv, rl_empty_tip) with the title and loads page 1. */
    protected void initList(int layout, String title) {
        setContentView(layout);
        initTitleBar(title);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = makeAdapter();
        dataLv.setAdapter(adapter);
        dataLv.setPullRefreshEnable(true);
        dataLv.setPullLoadEnable(false);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                page++;
                getData();
            }
        });
        // positions count the list's header row
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= 1 && position <= data.size()) {
                onRow(data.get(position - 1));
            }
        });
        reload();
    }

    public void reload() {
        isReresh = true;
        page = 1;
        getData();
    }

    public void getData() {
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(call(HttpManager.getInstance().getPinHuoNoCacheApi(TAG), page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new CommonSubscriber<List<T>>(XHThis, true, loadingText()) {
                        @Override
                        public void onNext(List<T> list) {
                            super.onNext(list);
                            onLoad();
                            if (isReresh) {
                                data.clear();
                            }
                            data.addAll(list);
                            // a full page may have a next one
                            dataLv.setPullLoadEnable(paged() && list.size() >= PAGE_SIZE);
                            findViewById(R.id.rl_empty_tip).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            onLoad();
                        }
                    }));
            return null;
        }, XHThis);
    }

    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }
}
