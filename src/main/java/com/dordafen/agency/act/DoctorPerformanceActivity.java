/*
 * Shows one doctor's performance as four summary figures above a paged, pull-to-refresh list of
 * either drug items or recipe items. onCreate reads the doctor id and name from the intent, binds
 * the views and list callbacks, then loads the first page. getData sends doctorId, type, page and
 * size to the statistics API, and its subscriber updates the figures and replaces or extends the
 * list. The fields type, page and isReresh must be set before each getData call, because the
 * callback reads them again when the response arrives.
 */
package com.dordafen.agency.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.DrugItemsAdapter;
import com.dordafen.agency.http.adapter.RecipeItemsAdapter;
import com.dordafen.agency.http.model.DoctorPerformanceBean;
import com.dordafen.agency.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorPerformanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to getPinHuoNoCacheApi in getData with every request.
     */
    private String TAG = DoctorPerformanceActivity.class.getName();
    private XListView dataLv;
    DrugItemsAdapter drugItemsAdapter;
    RecipeItemsAdapter recipeItemsAdapter;
    /**
     * Comes from the "doctorId" intent extra, or 0 when the extra is absent.
     */
    int doctorId;
    /**
     * Picks the list shown and is sent to the server: 0 shows drug items, any other value shows
     * recipe items. Only onClick changes it, to 0 or 1.
     */
    int type = 0;
    /**
     * One-based page number. A refresh or tab switch resets it to 1, load-more adds one, and a
     * failed load-more takes the one back.
     */
    int page = 1;
    int size = 20;
    /**
     * Rows collected over all pages for type 0. The same list is handed to drugItemsAdapter on
     * each response, so a refresh clears it and a load-more appends to it.
     */
    private List<DoctorPerformanceBean.DrugItemsBean> drugItems = new ArrayList<>();
    private List<DoctorPerformanceBean.RecipeItemsBean> recipeItems = new ArrayList<>();
    private RelativeLayout rl_empty_tip;
    /**
     * True when the pending response should replace the list (first load, pull-to-refresh, tab
     * switch), and false when it should be appended (load-more).
     */
    private boolean isReresh = true;
    private TextView tv_dr_01;
    private TextView tv_dr_02;
    private TextView tv_dr_03;
    private TextView tv_dr_04;
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_performance);
        doctorId = getIntent().getIntExtra("doctorId", 0);
        name = getIntent().getStringExtra("name");
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText(name + "业绩");

        // getView returns this activity, so these lookups are the same as findViewById on it.
        tv_dr_01 = (TextView) getView().findViewById(R.id.tv_dr_01);
        tv_dr_02 = (TextView) getView().findViewById(R.id.tv_dr_02);
        tv_dr_03 = (TextView) getView().findViewById(R.id.tv_dr_03);
        tv_dr_04 = (TextView) getView().findViewById(R.id.tv_dr_04);
        view_dr_01 = getView().findViewById(R.id.view_dr_01);
        view_dr_02 = getView().findViewById(R.id.view_dr_02);
        view_dr_03 = getView().findViewById(R.id.view_dr_03);
        view_dr_04 = getView().findViewById(R.id.view_dr_04);

        // onClick handles only view_dr_01 and view_dr_02, so taps on the third and fourth views
        // change nothing.
        view_dr_01.setOnClickListener(this);
        view_dr_02.setOnClickListener(this);
        view_dr_03.setOnClickListener(this);
        view_dr_04.setOnClickListener(this);

        drugItemsAdapter = new DrugItemsAdapter(this);
        recipeItemsAdapter = new RecipeItemsAdapter(this);
        // Both pulls start enabled. onNext turns load-more off after an empty page and turns it
        // back on after the next refresh.
        dataLv.setPullLoadEnable(true);
        dataLv.setPullRefreshEnable(true);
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
                page++;
                getData();
            }

        });
        // The first load uses the defaults: type 0, page 1, replace mode.
        getData();
    }

    /**
     * Runs after every response, whether it succeeded or failed, so neither pull indicator stays
     * spinning; it also stamps the header with the current time.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    private void getData() {
        // The request is built inside onGo, which is passed to goAuthorization together with
        // XHThis. Its return value is null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDrStatistics(doctorId, type, page, size)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<DoctorPerformanceBean>(DoctorPerformanceActivity.this, true, "获取信息中....") {
                            @Override
                            public void onNext(DoctorPerformanceBean bean) {
                                super.onNext(bean);
                                // On load-more, a null bean or an empty list for the current type
                                // ends paging. For example, if page 4 of drug items returns no
                                // rows, load-more is disabled, and only a refresh enables it
                                // again.
                                if (isReresh) {
                                    dataLv.setPullLoadEnable(true);
                                    dataLv.setPullRefreshEnable(true);
                                } else {
                                    if (bean == null) {
                                        dataLv.setPullLoadEnable(false);
                                    } else if (type == 0) {
                                        if (ListUtils.isEmpty(bean.getDrugItems())) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else {
                                        if (ListUtils.isEmpty(bean.getRecipeItems())) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                }
                                onLoad();
                                if (bean != null) {
                                    // The four figures (drug count, recipe count, order amount,
                                    // patient count) are rewritten from every non-null response,
                                    // including load-more pages.
                                    tv_dr_01.setText(bean.getDrugNum() + "");
                                    tv_dr_02.setText(bean.getRecipeNum() + "");
                                    tv_dr_03.setText(bean.getOrderAmount() + "");
                                    tv_dr_04.setText(bean.getPatientNum() + "");
                                    if (type == 0) {
                                        // The adapter is attached only in replace mode. A tab
                                        // switch therefore swaps the list to the adapter for the
                                        // new type, while load-more keeps the current one.
                                        if (isReresh) {
                                            dataLv.setAdapter(drugItemsAdapter);
                                        }
                                        if (isReresh) {
                                            drugItems.clear();
                                            // The empty tip is decided only on refresh. An empty
                                            // load-more page leaves it unchanged and just adds
                                            // nothing.
                                            if (ListUtils.isEmpty(bean.getDrugItems())) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                            } else {
                                                drugItems.addAll(bean.getDrugItems());
                                                rl_empty_tip.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(bean.getDrugItems())) {
                                                drugItems.addAll(bean.getDrugItems());
                                            }
                                        }

                                        // The adapter gets the whole collected list again, not
                                        // just the new page, then redraws.
                                        drugItemsAdapter.setData(drugItems);
                                        drugItemsAdapter.notifyDataSetChanged();
                                    } else {
                                        // Mirrors the drug branch for recipe items, using
                                        // recipeItems and recipeItemsAdapter.
                                        if (isReresh) {
                                            dataLv.setAdapter(recipeItemsAdapter);
                                        }
                                        if (isReresh) {
                                            recipeItems.clear();
                                            if (ListUtils.isEmpty(bean.getRecipeItems())) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                            } else {
                                                recipeItems.addAll(bean.getRecipeItems());
                                                rl_empty_tip.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(bean.getRecipeItems())) {
                                                recipeItems.addAll(bean.getRecipeItems());
                                            }
                                        }
                                        recipeItemsAdapter.setData(recipeItems);
                                        recipeItemsAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Any error stops the indicators, and a failed load-more gives its
                                // page back so the next one asks for it again. A
                                // NullPointerException also counts as "no data": the empty tip on
                                // refresh, or an end to load-more.
                                onLoad();
                                if (!isReresh) page--;
                                // A NullPointerException from the chain is treated as "no data",
                                // while other errors only stop the indicators and roll back the
                                // page.
                                if (e instanceof NullPointerException) {
                                    if (isReresh) {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                    } else {
                                        dataLv.setPullLoadEnable(false);
                                    }
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);


    }

    private View view_dr_01;
    private View view_dr_02;
    private View view_dr_03;
    private View view_dr_04;

    @Override
    public void onClick(View v) {
        // Each tab click starts over at page 1 in replace mode. That makes onNext clear the old
        // rows, attach the new type's adapter and turn load-more back on.
        switch (v.getId()) {
            case R.id.view_dr_01:
                type = 0;
                page = 1;
                isReresh = true;
                getData();
                break;
            case R.id.view_dr_02:
                type = 1;
                page = 1;
                isReresh = true;
                getData();
                break;
        }
    }

    /**
     * Returns the activity itself. onCreate looks up the summary views through it.
     */
    public Activity getView() {
        return this;
    }
}
