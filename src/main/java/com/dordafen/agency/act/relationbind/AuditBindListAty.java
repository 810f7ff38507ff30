/*
 * A paged list of binding applications waiting for the user's audit, fetched with
 * RelationBindAuditList(page, size). Pull-to-refresh and onResume reset page to 1 and replace the
 * rows; load-more moves page forward and appends. The isReresh flag tells onNext whether to clear
 * first, and load-more is enabled only after a full page arrives.
 */
package com.dordafen.agency.act.relationbind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.relationbind.adapter.ApplyBindAdapter;
import com.dordafen.agency.act.relationbind.bean.ApplyBindBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定审核: the binding applications waiting for my audit; a row opens AuditBindInfoAty ("id"). The
 * list reloads from page 1 on every resume, so an audited application leaves it.
 */
public class AuditBindListAty extends BaseActivity {
    private XListView dataLv;
    private ApplyBindAdapter adapter;
    private List<ApplyBindBean> data = new ArrayList<>();
    /**
     * True makes the next response replace data; false makes it append.
     */
    private boolean isReresh = true;
    private int page = 1;
    /**
     * Page size, also used to test whether another page may exist.
     */
    private int size = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audit_bind_list);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("绑定审核");
        dataLv = findViewById(R.id.data_xlv);
        // Load-more stays off until a response returns a full page.
        dataLv.setPullLoadEnable(false);
        adapter = new ApplyBindAdapter(this);
        adapter.setData(data);
        dataLv.setAdapter(adapter);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isReresh = true;
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                // page moves forward before the request, so it names the page being fetched. For
                // example, after page 1, a load-more asks for page 2.
                page++;
                getData();
            }
        });
        // Row positions run one ahead of data (the list header is position 0).
        dataLv.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(mContext, AuditBindInfoAty.class)
                .putExtra("id", String.valueOf(data.get(position - 1).getPkid()))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well.
        isReresh = true;
        page = 1;
        getData();
    }

    private void getData() {
        // Each fetch runs inside the BaseHttpUtils.goAuthorization block and is registered with
        // addSubscribe.
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).RelationBindAuditList(page, size)
                    .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<List<ApplyBindBean>>(mContext, true, "加载中...") {
                        @Override
                        public void onNext(List<ApplyBindBean> list) {
                            super.onNext(list);
                            // Both indicators are stopped, so whichever one started this fetch
                            // ends.
                            dataLv.stopRefresh();
                            dataLv.stopLoadMore();
                            dataLv.setRefreshTime(DateUtil.getCurrentDate());
                            if (isReresh) {
                                // Clears only on refresh; a load-more keeps the rows already
                                // shown.
                                data.clear();
                            }
                            data.addAll(list);
                            // A full page may have a next one.
                            dataLv.setPullLoadEnable(list.size() == size);
                            // The empty tip depends on all of data, not on this page. An empty
                            // load-more page after earlier rows keeps the tip hidden.
                            findViewById(R.id.rl_empty_tip).setVisibility(ListUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }));
            return null;
        }, XHThis);
    }
}
