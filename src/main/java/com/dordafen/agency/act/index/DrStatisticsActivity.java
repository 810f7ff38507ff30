/*
 * Loads one page of up to 100 doctors, sorted descending by a field the subclass picks, and shows
 * them through an adapter that hands each row to the subclass's bind. A subclass calls initList
 * from onCreate first, and showTotal and onTotals let it add a total line. When the answer
 * arrives, the subscriber reports the totals, then replaces items and shows the empty tip if there
 * are none. There is no paging or refresh: the request always asks for page 1.
 */
package com.dordafen.agency.act.index;

import android.view.View;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.DprBean;
import com.dordafen.agency.http.model.DrPerfomanceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent's per-doctor statistics (report/drStatistics) as item_record rows of act_record_list.
 */
public abstract class DrStatisticsActivity extends BaseActivity {

    /**
     * The adapter's backing list; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private List<DprBean> items = new ArrayList<>();
    private BaseListAdapter<DprBean> adapter;

    /** Fills the row of one doctor (PagedListActivity.record). */
    protected abstract void bind(View row, DprBean d);

    /** The totals of the answer; none shown unless a screen shows them. */
    protected void onTotals(DrPerfomanceBean bean) {
    }

    /**
     * Needs the layout from initList to be set already, since it looks up tv_total in it.
     */
    protected void showTotal(String text) {
        TextView tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setText(text);
        tv_total.setVisibility(View.VISIBLE);
    }

    /** Shows the title bar and the list and loads the doctors, the highest orderField first. */
    protected void initList(String title, String orderField) {
        setContentView(R.layout.act_record_list);
        initTitleBar(title);
        XListView dataLv = (XListView) findViewById(R.id.data_xlv);
        // Pull to refresh is off and no list listener is set, so the list loads once per initList.
        dataLv.setPullRefreshEnable(false);
        adapter = new BaseListAdapter<DprBean>(this, R.layout.item_record, items) {
            @Override
            protected void bind(View row, DprBean d, int position) {
                DrStatisticsActivity.this.bind(row, d);
            }
        };
        dataLv.setAdapter(adapter);
        getData(orderField);
    }

    private void getData(String orderField) {
        Map<String, Object> map = new HashMap<>();
        map.put("agentId", BWApplication.getCurrentUserId());
        map.put("pageIndex", 1);
        // Page 1 with pageSize 100 caps the list at 100 doctors.
        map.put("pageSize", 100);
        map.put("orderField", orderField);
        map.put("sort", "DESC");
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrStatisticsNew(map)
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<DrPerfomanceBean>(XHThis, true, "加载中...") {
                        @Override
                        public void onNext(DrPerfomanceBean bean) {
                            super.onNext(bean);
                            // onTotals runs before the rows change, so a subclass gets the totals
                            // even when the item list is empty.
                            onTotals(bean);
                            items.clear();
                            // getItems must not be null here, or addAll throws.
                            items.addAll(bean.getItems());
                            adapter.notifyDataSetChanged();
                            findViewById(R.id.rl_empty_tip).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }));
            return null;
        }, XHThis);
    }
}
