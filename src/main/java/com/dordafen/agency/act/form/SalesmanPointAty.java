/*
 * Shows the current agent's salesman point statistics as a paged, sortable list, with four summary
 * totals, a keyword search and a date-range filter in a side drawer. Every fetch goes through
 * getDataList, which builds its request from shared fields (key, startDate, endDate, pageIndex,
 * orderField, sort). Its callbacks read isReresh to decide whether to replace or append rows and
 * which refresh animation to finish. onReresh resets paging and sets isReresh before fetching,
 * while onLoadMoreData relies on pageIndex already advanced by the previous success. The drawer
 * edits draft dates that become the applied range only when confirmed, and listeners keep the
 * header and row horizontal scroll offsets aligned.
 */
package com.dordafen.agency.act.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.adapter.SalePointAdapter;
import com.dordafen.agency.act.form.adapter.SellTopTabAdpater;
import com.dordafen.agency.act.form.bean.RightBean;
import com.dordafen.agency.act.form.bean.SellAgentBean;
import com.dordafen.agency.act.form.bean.SellPointBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.model.TopTabBean;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.ScreenUtils;
import com.dordafen.agency.widget.CustomHorizontalScrollView;
import com.dordafen.agency.widget.recorder.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务员积分统计
 */
public class SalesmanPointAty extends BaseActivity {

    /**
     * Rows shown by the list. A refresh clears it before adding the new page, and load-more
     * appends to it. The adapter is notified after each change.
     */
    private List<SellAgentBean> datas = new ArrayList<SellAgentBean>();
    TextView tvLeftTitle;
    RecyclerView rvTabRight;
    CustomHorizontalScrollView horScrollview;
    LinearLayout llTopRoot;
    RecyclerView recyclerContent;
    private SmartRefreshLayout refreshLayout;
    private SalePointAdapter contentAdapter;
    private List<TopTabBean> topTabs = new ArrayList<TopTabBean>();
    private String[] timeList;
    private int[] timeIntList;
    /**
     * orderFields, sortLs and tSList are parallel arrays, so index x of each builds the x-th sort
     * tab. Index 0 pairs "gxIntegral" with "DESC", the same pair that orderField and sort start
     * with, so the first tab matches the initial request.
     */
    private String[] orderFields = new String[]{"gxIntegral", "ztIntegral", "kyIntegral"};
    private String[] sortLs = new String[]{"DESC", "", ""};
    private String[] tSList = new String[]{"贡献积分", "在途积分", "可用积分"};
    private DrawerLayout mDrawerLayout;
    private View drawer_content;

    private TextView tv_start;
    private TextView tv_end;
    TextView tvtitle;
    private TextView tv_search;
    private TextView tv_ok;
    private TextView tv_reset;
    private EditText et_search;
    /**
     * Search keyword sent as "key". It is re-read from et_search on every refresh and load-more,
     * and also on the search button.
     */
    private String key = "";
    private ImageView iv_del;

    /**
     * startDate and endDate are the applied range sent in requests and passed to the detail
     * screen. startDate2 and endDate2 are drafts edited by the drawer pickers and copied into the
     * applied pair only by the confirm button.
     */
    private String startDate = "";
    private String endDate = "";
    private String startDate2 = "";
    private String endDate2 = "";
    /**
     * One-based page number. It is reset to 1 by onReresh and incremented after every successful
     * response. The first load asks for page 1 and leaves it at 2, so the first load-more asks for
     * page 2.
     */
    private int pageIndex = 1;
    /**
     * True while the latest request is a refresh and false for load-more. The asynchronous
     * callbacks read it when the response arrives, so it decides whether rows are replaced or
     * appended and which animation finishes.
     */
    private boolean isReresh = true;
    private View layout_empty;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    /**
     * Sort column and direction sent with each request. They are replaced by the tab click
     * callback, which then refreshes from page 1.
     */
    private String orderField = "gxIntegral";
    private String sort = "DESC";
    private List<RightBean> rightMoveDatas;

    private TextView tv_empty_tip;

    /**
     * Sends one page request built from the current field values and applies the response
     * according to isReresh. The request is wrapped in BaseHttpUtils.goAuthorization, and the
     * parameter map is built inside onGo, so it reflects the fields as they are when onGo runs.
     * The subscriber is constructed with a loading message, and both callbacks end in
     * setLayoutFinish so the pull or load animation stops on success and on failure.
     */
    private void getDataList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("agentId", BWApplication.getCurrentUserId());
                map.put("key", key);
                map.put("startDate", startDate);
                map.put("endDate", endDate);
                map.put("pageIndex", pageIndex);
                // Page size is fixed at 20 rows per request.
                map.put("pageSize", 20);
                map.put("orderField", orderField);
                map.put("sort", sort);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getPointStatistics(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SellPointBean>(XHThis, true, "正在加载") {
                            @Override
                            public void onNext(SellPointBean sellPointBean) {
                                super.onNext(sellPointBean);
                                // Hide the empty view first. It is shown again below only if a
                                // refresh brings back no rows.
                                showEmpty(false);
                                List<SellAgentBean> list = null;
                                // Incremented before the response is inspected, so the page number
                                // advances even when the page is null or empty.
                                pageIndex++;
                                if (sellPointBean != null) {
                                    // Totals are written only on a refresh, so appended pages
                                    // never overwrite them. tv_1 to tv_4 show total, in-transit,
                                    // available and ytx integrals in that order.
                                    if (isReresh) {
                                        tv_1.setText(sellPointBean.getTotalIntegral() + "");
                                        tv_2.setText(sellPointBean.getZtIntegral() + "");
                                        tv_3.setText(sellPointBean.getKyIntegral() + "");
                                        tv_4.setText(sellPointBean.getYtxIntegral() + "");
                                    }
                                    list = sellPointBean.getAgents();

                                } else {
                                    // A null body on a refresh shows zero for all four totals, and
                                    // no rows are added.
                                    if (isReresh) {
                                        tv_1.setText("0");
                                        tv_2.setText("0");
                                        tv_3.setText("0");
                                        tv_4.setText("0");
                                    }
                                    list = null;
                                }
                                //数据源
                                if (isReresh) {
                                    // Clear only on refresh, before adding, so the first page
                                    // replaces the old list and later pages extend it.
                                    datas.clear();
                                }
                                // With no rows, load-more turns off further loading so the footer
                                // stops asking for pages, while a refresh shows the empty view
                                // instead.
                                if (!ListUtils.isEmpty(list)) {
                                    datas.addAll(list);
                                } else {
                                    if (!isReresh) {
                                        if (refreshLayout != null) {
                                            refreshLayout.setEnableLoadMore(false);
                                        }

                                    } else {
                                        showEmpty(true);
                                    }
                                }
                                if (contentAdapter != null) {
                                    contentAdapter.notifyDataSetChanged();
                                }
                                // Stops the animation matching the request kind, finishRefresh for
                                // a refresh and finishLoadMore otherwise.
                                setLayoutFinish();

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A NullPointerException is handled as no data. A refresh clears
                                // the rows and shows the empty view, while load-more disables
                                // further loading. Other errors leave the current rows in place.
                                if (e instanceof NullPointerException) {
                                    if (isReresh) {
                                        showEmpty(true);
                                        datas.clear();
                                    } else {
                                        if (refreshLayout != null) {
                                            refreshLayout.setEnableLoadMore(false);
                                        }
                                    }
                                    if (contentAdapter != null) {
                                        contentAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Any failed refresh, whatever the error type, resets the four
                                // totals to zero.
                                if (isReresh) {
                                    tv_1.setText("0");
                                    tv_2.setText("0");
                                    tv_3.setText("0");
                                    tv_4.setText("0");
                                }
                                setLayoutFinish();
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    /**
     * The list and the empty placeholder are always toggled together, so exactly one of them is
     * visible.
     */
    private void showEmpty(boolean show) {
        if (show) {
            recyclerContent.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            recyclerContent.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }


    /**
     * Binds views and sets the default range from the first day of the current month to today. It
     * builds the sort tabs, wires the refresh, search, filter and scroll listeners, and finally
     * runs the first load with isReresh true and pageIndex 1 as initialised.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_salesmanpoint);
        layout_empty = findViewById(R.id.layout_empty);
        iv_del = findViewById(R.id.iv_del);
        // Clears the keyword and the field without refetching. The next refresh or load-more reads
        // the empty text into key.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = "";
                et_search.setText(key);
            }
        });
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有数据哦～");

        // The drafts start equal to the applied range, so the first drawer opening shows the same
        // dates that are applied.
        endDate = DateUtil.getCurrentDate();
        startDate = DateUtil.getCurMonthFirstDay();
        startDate2 = startDate;
        endDate2 = endDate;
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_reset = (TextView) findViewById(R.id.tv_reset);

        // Confirm closes the drawer, commits the draft dates to the applied range, then refreshes
        // from page 1.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                startDate = startDate2;
                endDate = endDate2;
                onReresh();
            }
        });
        // Reset restores the default range in both the applied and draft pairs, updates the labels
        // and clears the search text. onReresh then reads the empty text into key, so the keyword
        // filter is dropped too.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }

                endDate = DateUtil.getCurrentDate();
                startDate = DateUtil.getCurMonthFirstDay();
                endDate2 = endDate;
                startDate2 = startDate;
                tv_start.setText(startDate);
                tv_end.setText(endDate);

                et_search.setText("");
                onReresh();

            }
        });
        //标题
        tvLeftTitle = findViewById(R.id.tv_left_title);
        //顶部排序tab
        rvTabRight = findViewById(R.id.rv_tab_right);
        horScrollview = findViewById(R.id.hor_scrollview);
        llTopRoot = findViewById(R.id.ll_top_root);
        //内容区
        recyclerContent = findViewById(R.id.recycler_content);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer_content = findViewById(R.id.drawer_content);
        // A clickable drawer panel consumes its own touches, so taps on empty drawer areas do not
        // reach the list behind it.
        drawer_content.setClickable(true);

        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);

        tvtitle = findViewById(R.id.tvtitle);
        tvtitle.setText("统计时间");
        tvtitle.setVisibility(View.VISIBLE);
        tv_start.setText(startDate);
        tv_end.setText(endDate);

        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is shown only while the search field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_del.setVisibility(View.GONE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView left_iv = findViewById(R.id.left_iv);
        left_iv.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.drawable.topbar_back);
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.title_tv);
        tvTitle.setText("业务员积分统计");
        TextView rightTv = findViewById(R.id.right_tv);
        rightTv.setText("筛选");
        rightTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(XHThis, R.drawable.iv_sort), null, null, null);
        rightTv.setVisibility(View.VISIBLE);

        // 右上角筛选
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button toggles the drawer, closing it if open and otherwise resetting
                // drafts and opening it.
                if (mDrawerLayout.isDrawerOpen(drawer_content)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    // Opening the drawer shows the applied range and drops any uncommitted draft.
                    startDate2 = startDate;
                    endDate2 = endDate;
                    tv_start.setText(startDate);
                    tv_end.setText(endDate);
                    mDrawerLayout.openDrawer(drawer_content);
                }
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoRefresh fires the OnRefreshListener and therefore onReresh, which reads the
                // keyword again, so the refresh uses whatever is in the field when it starts.
                key = et_search.getText().toString();
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current draft start when one exists. The draft must have
                // year, month and day parts separated by "-". A month part of 3 becomes Calendar
                // month 2, because Calendar counts months from 0.
                if (!TextUtils.isEmpty(startDate2)) {
                    String[] split = startDate2.split("-");
                    Calendar calendar = Calendar.getInstance();
                    int year = Integer.valueOf(split[0]).intValue();
                    int month = Integer.valueOf(split[1]).intValue();
                    int day = Integer.valueOf(split[2]).intValue();
                    calendar.set(year, month - 1, day);
                    TimeUtils.getTimePicker(XHThis, 2, calendar,
                            new TimeUtils.TimerLister() {
                                @Override
                                public void onTimeSelect(int type, Date date, View view1) {
                                    String s = TimeUtils.getTimes(date);
                                    // Arguments are passed as (start, end). When
                                    // isErrorCompareTimer reports the pair as out of order, the
                                    // pick is rejected with a toast and the previous draft and
                                    // label stay unchanged.
                                    if (DateUtil.isErrorCompareTimer(s, endDate2)) {
                                        ViewHub.showLongToast(XHThis, "开始时间不能选择在结束时间之后");
                                        return;
                                    }
                                    startDate2 = TimeUtils.getTimes(date);
                                    tv_start.setText(startDate2);
                                }
                            }).show();
                } else {
                    // With no draft start, the picker opens on the current date.
                    TimeUtils.getTimePicker(XHThis, 2, Calendar.getInstance(),
                            new TimeUtils.TimerLister() {
                                @Override
                                public void onTimeSelect(int type, Date date, View view12) {
                                    String s = TimeUtils.getTimes(date);
                                    if (DateUtil.isErrorCompareTimer(s, endDate2)) {
                                        ViewHub.showLongToast(XHThis, "开始时间不能选择在结束时间之后");
                                        return;
                                    }
                                    startDate2 = TimeUtils.getTimes(date);
                                    tv_start.setText(startDate2);
                                }
                            }).show();
                }

            }
        });

        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same seeding as the start picker, using the draft end date.
                if (!TextUtils.isEmpty(endDate2)) {
                    String[] split = endDate2.split("-");
                    Calendar calendar = Calendar.getInstance();
                    int year = Integer.valueOf(split[0]).intValue();
                    int month = Integer.valueOf(split[1]).intValue();
                    int day = Integer.valueOf(split[2]).intValue();
                    calendar.set(year, month - 1, day);

                    TimeUtils.getTimePicker(XHThis, 2, calendar,
                            new TimeUtils.TimerLister() {
                                @Override
                                public void onTimeSelect(int type, Date date, View view13) {
                                    String s = TimeUtils.getTimes(date);
                                    // The new end goes in the second position, so the (start, end)
                                    // order matches the start picker's check.
                                    if (DateUtil.isErrorCompareTimer(startDate2, s)) {
                                        Toast.makeText(mContext, "结束时间不能选择在开始时间之前", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    endDate2 = TimeUtils.getTimes(date);
                                    tv_end.setText(endDate2);
                                }
                            }).show();
                } else {
                    // With no draft end, the picker opens on the current date.
                    TimeUtils.getTimePicker(XHThis, 2, Calendar.getInstance(),
                            new TimeUtils.TimerLister() {
                                @Override
                                public void onTimeSelect(int type, Date date, View view130) {
                                    String s = TimeUtils.getTimes(date);
                                    if (DateUtil.isErrorCompareTimer(startDate2, s)) {
                                        Toast.makeText(mContext, "结束时间不能选择在开始时间之前", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    endDate2 = TimeUtils.getTimes(date);
                                    tv_end.setText(endDate2);
                                }
                            }).show();
                }


            }
        });


        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The drawer's filter column takes five eighths of the screen width, for example 675
        // pixels on a 1080-pixel screen. Integer arithmetic truncates any remainder.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(XHThis) * 5 / 8, LinearLayout.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.ll_s).setLayoutParams(params);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));//初始化下拉刷新
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));//初始化刷新页脚
        // Load-more starts enabled. It is turned off when a page comes back empty or with a
        // NullPointerException, and turned back on by onReresh.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onReresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                onLoadMoreData();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTabRight.setLayoutManager(manager);
        final SellTopTabAdpater adpater = new SellTopTabAdpater(this);
        rvTabRight.setAdapter(adpater);
        // Each tab gets its label, request field and initial direction from the same index of the
        // three arrays.
        for (int x = 0; x < tSList.length; x++) {
            TopTabBean bean = new TopTabBean(tSList[x], orderFields[x], sortLs[x]);
            topTabs.add(bean);
        }
        adpater.setDatas(topTabs);
        adpater.setOnItemClickListener(new SellTopTabAdpater.OnItemClickListener() {
            @Override
            public void onClickReresh(String orderField1, String sort1) {
                // The tab adapter supplies the new sort pair, and the refresh restarts from page 1
                // with the totals rewritten.
                orderField = orderField1;
                sort = sort1;
                onReresh();

            }
        });

        recyclerContent.setLayoutManager(new LinearLayoutManager(this));
        recyclerContent.setHasFixedSize(true);
        contentAdapter = new SalePointAdapter(this);
        contentAdapter.setOnClickItemLister(new SalePointAdapter.OnClickItemLister() {
            @Override
            public void onClickItem(String leaderId, String salemanId) {
                // Opens the detail screen with the row's ids and the applied range. Draft dates
                // still being edited in the drawer are not passed.
                startActivity(new Intent(XHThis, SalePointListAty.class).putExtra("leaderId", leaderId).putExtra("salemanId", salemanId).putExtra("startDate", startDate).putExtra("endDate", endDate));
            }
        });
        recyclerContent.setAdapter(contentAdapter);
        contentAdapter.setOnContentScrollListener(new SalePointAdapter.OnContentScrollListener() {
            @Override
            public void onScroll(int scrollX) {
                /**
                 * 头与所有内容联动
                 */
                if (horScrollview != null) {
                    // Scrolling inside a row moves the header to the same horizontal offset.
                    horScrollview.scrollTo(scrollX, 0);
                }
            }
        });
        contentAdapter.setDatas(datas);

        /**
         * 所有内容保持联动
         */
        recyclerContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // During vertical scrolling, every cached row holder is moved to the adapter's
                // stored offset, so rows that come on screen line up with the others.
                List<SalePointAdapter.ItemViewHolder> caches = contentAdapter.getViewHolderCacheList();
                if (caches != null) {
                    int count = caches.size();
                    for (int i = 0; i < count; i++) {
                        //需要滑动的itemView
                        caches.get(i).horItemScrollview.scrollTo(contentAdapter.getOffestX(), 0);
                    }
                }
            }
        });

        //顶部联动
        horScrollview.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onCustomScrollChange(CustomHorizontalScrollView scrollView, int scrollX, int scrollY, int oldl, int oldt) {
                // Scrolling the header moves every cached row holder to the header's offset.
                List<SalePointAdapter.ItemViewHolder> caches = contentAdapter.getViewHolderCacheList();
                if (caches != null) {
                    int count = caches.size();
                    for (int i = 0; i < count; i++) {
                        caches.get(i).horItemScrollview.scrollTo(scrollX, 0);
                    }
                }
            }
        });
        // First load with isReresh true and pageIndex 1, so the totals are filled and the list is
        // replaced.
        getDataList();
    }


    /**
     * 数据加载完成
     */
    private void setLayoutFinish() {
        if (isReresh) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * 刷新数据
     */
    private void onReresh() {
        // The order matters: load-more is re-enabled after a possible earlier empty page, and
        // isReresh, pageIndex and key are set before getDataList builds its parameter map from
        // them.
        refreshLayout.setEnableLoadMore(true);
        isReresh = true;
        pageIndex = 1;
        key = et_search.getText().toString();
        getDataList();
    }

    /**
     * 加载更多数据
     */
    private void onLoadMoreData() {
        isReresh = false;
        key = et_search.getText().toString();
        getDataList();
    }


}
