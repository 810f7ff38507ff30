/*
 * Shows a paged, sortable table of per-salesman statistics for the current user, with summary
 * totals above it, a date-range filter drawer and a search box. findViews wires every view and
 * listener. Each path that changes the query (filter confirm, reset, search, pull-to-refresh,
 * load-more, sort tab, EventBus date message) sets page and isReresh and then calls getData.
 * getData sends the search text, applied dates, orderField, sortMethod, page and size to
 * getAgentStatistics, and its subscriber either replaces or extends the shared data list. That one
 * list backs two RecyclerViews whose vertical scrolling is mirrored in code, while the drawer
 * edits draft dates that become the applied range only when confirmed.
 */
package com.dordafen.agency.act.form;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.adapter.SalesmanAdapter1;
import com.dordafen.agency.act.form.adapter.SalesmanAdapter2;
import com.dordafen.agency.act.form.bean.AgentStatisticsBean;
import com.dordafen.agency.act.form.view.SynchHorizonScrollView;
import com.dordafen.agency.act.xhlm.eventbus.EvSelTimeMsg;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.widget.recorder.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 业务员业绩统计
 */
public class SalesmanPrefAty extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the most recently created instance in onCreate, cleared in its onDestroy.
     */
    public static SalesmanPrefAty mInstance;
    private DrawerLayout mDrawerLayout;
    private View drawer_content;
    private TextView tv;
    private TextView tv_start, tv_end, tv_ok, tv_reset, right_tv;
    /**
     * startDate2 and endDate2 hold the drawer's draft range and are what the pickers read and
     * write; the request never uses them directly, only startTime and endTime, which take the
     * drafts' values when tv_ok is pressed.
     */
    private String key = "", startDate2 = "", endDate2 = "";
    /**
     * page counts from 1 and is sent as text. Every new query resets it to 1, load-more increments
     * it before requesting, and a failed load-more decrements it again, so after a failure the
     * next load-more asks for the same page.
     */
    private int page = 1;
    /**
     * Rows requested per page, sent with every request.
     */
    private int size = 20;
    /**
     * true makes the next response replace the list and end the refresh indicator; false makes it
     * append and end the load-more indicator. It is read when the response arrives, so it reflects
     * the request started most recently.
     */
    private boolean isReresh = true;
    /**
     * Direction for the selected sort tab; changeSel turns true into "DESC" and false into "ASC"
     * along with the matching arrow icon.
     */
    private boolean isDesc = true;
    /**
     * The single list handed to both adapters, so a row position means the same salesman in both
     * tables and in both item-click handlers.
     */
    private List<AgentStatisticsBean.AgentArryBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_salesmanpref);
        // Registering here pairs with the unregister in onDestroy; findViews runs after
        // setContentView because it looks up views and also starts the first load.
        EventBus.getDefault().register(this);
        mInstance = this;
        findViews();
    }

    /**
     * The six sort tabs map to selTab 1 to 6 in order, saletabyj being 6; each has its own icon
     * among sort1 to sort5 and sortyj that shows the direction.
     */
    private TextView saletab1, saletab2, saletab3, saletab4, saletab5, saletabyj;
    private EditText input;
    private ImageView close, sort1, sort2, sort3, sort4, sort5, sortyj;
    private TextView search;
    /**
     * These three labels receive the totals from each response, written as label text, a newline,
     * then the value.
     */
    private TextView tt1, tt2, tt3;
    private TextView tv_empty_tip;
    /**
     * nodata and linedata are always switched opposite each other: the empty-state tip versus the
     * table.
     */
    private LinearLayout nodata, linedata;

    /**
     * lv1 and lv2 show the same rows side by side and are kept vertically aligned by the scroll
     * listeners set up in findViews.
     */
    RecyclerView lv1, lv2;
    SynchHorizonScrollView scrollview, scrollview0;
    SmartRefreshLayout swipeLayout;
    SalesmanAdapter1 adapter1;
    SalesmanAdapter2 adapter2;

    private void findViews() {
        // Both applied dates and both drafts start at DateUtil.getCurrentDate(), so the first load
        // covers a range from the current date to the current date.
        endTime = DateUtil.getCurrentDate();
        startTime = DateUtil.getCurrentDate();

        startDate2 = startTime;
        endDate2 = endTime;


        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText("业务员业绩统计");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_content = findViewById(R.id.drawer_content);
        // A clickable drawer panel consumes taps on its empty areas, so they do not fall through
        // to the list underneath.
        drawer_content.setClickable(true);
        tv = (TextView) findViewById(R.id.tv);
        tv_start = (TextView) findViewById(R.id.start);
        tv_end = (TextView) findViewById(R.id.end);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("筛选");
        right_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(XHThis, R.drawable.iv_sort), null, null, null);
        right_tv.setVisibility(View.VISIBLE);

        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels and the drafts start from the applied range, so dates picked and
                // left unconfirmed last time are dropped. The pickers and tv_ok work from the drafts.
                startDate2 = startTime;
                endDate2 = endTime;
                tv_start.setText(startTime);
                tv_end.setText(endTime);
                mDrawerLayout.openDrawer(drawer_content);
            }
        });

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a draft start present the picker opens on that date; the else branch, for
                // an empty draft, opens on the current moment instead.
                if (!TextUtils.isEmpty(startDate2)) {
                    //设置当前时间
                    String[] ss = startDate2.split("-");
                    Calendar calendar = Calendar.getInstance();
                    // The draft is expected as three dash-separated numbers in year, month, day
                    // order; month is reduced by one because Calendar months count from 0, so a
                    // month part of 3 becomes index 2. A string without three numeric parts throws
                    // here.
                    calendar.set(Integer.valueOf(ss[0]), Integer.valueOf(ss[1]) - 1, Integer.valueOf(ss[2]));
                    //获取时间选择器
                    TimeUtils.getTimePicker(XHThis, 2, calendar, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int checkedId, Date date, View v) {
                            // The picked date, formatted by TimeUtils.getTimes, is checked against
                            // the draft end with the new start first. When isErrorCompareTimer
                            // flags the pair, a toast is shown and the draft start and its label
                            // stay unchanged. Only the draft changes here; nothing is fetched
                            // until tv_ok.
                            if (DateUtil.isErrorCompareTimer(TimeUtils.getTimes(date), endDate2)) {
                                ViewHub.showLongToast(XHThis, "开始时间不能选择在结束时间之后");
                            } else {
                                startDate2 = TimeUtils.getTimes(date);
                                tv_start.setText(startDate2);
                            }
                        }
                    }).show();
                } else {
                    // Same check and update as the branch above, with the picker starting at the
                    // current moment.
                    TimeUtils.getTimePicker(XHThis, 2, Calendar.getInstance(), new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int checkedId, Date date, View v) {
                            if (DateUtil.isErrorCompareTimer(TimeUtils.getTimes(date), endDate2)) {
                                ViewHub.showLongToast(XHThis, "开始时间不能选择在结束时间之后");
                            } else {
                                startDate2 = TimeUtils.getTimes(date);
                                tv_start.setText(startDate2);
                            }
                        }
                    }).show();
                }
            }
        });

        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(endDate2)) {
                    //设置当前时间
                    String[] ss = endDate2.split("-");
                    Calendar calendar = Calendar.getInstance();
                    // Same year-month-day parsing as the start picker, with the month shifted to
                    // Calendar's 0-based index.
                    calendar.set(Integer.valueOf(ss[0]), Integer.valueOf(ss[1]) - 1, Integer.valueOf(ss[2]));
                    //获取时间选择器
                    TimeUtils.getTimePicker(XHThis, 2, calendar, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int checkedId, Date date, View v) {
                            // The pair is passed in start-then-end order, as in the start picker,
                            // so the same helper judges the new end against the draft start; a
                            // flagged pair leaves endDate2 and its label unchanged.
                            if (DateUtil.isErrorCompareTimer(startDate2, TimeUtils.getTimes(date))) {
                                Toast.makeText(mContext, "结束时间不能选择在开始时间之前", Toast.LENGTH_SHORT).show();
                            } else {
                                endDate2 = TimeUtils.getTimes(date);
                                tv_end.setText(endDate2);
                            }
                        }
                    }).show();
                } else {
                    // Fallback for an empty draft end, using the current moment and the same
                    // check.
                    TimeUtils.getTimePicker(XHThis, 2, Calendar.getInstance(), new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int checkedId, Date date, View v) {
                            if (DateUtil.isErrorCompareTimer(startDate2, TimeUtils.getTimes(date))) {
                                Toast.makeText(mContext, "结束时间不能选择在开始时间之前", Toast.LENGTH_SHORT).show();
                            } else {
                                endDate2 = TimeUtils.getTimes(date);
                                tv_end.setText(endDate2);
                            }
                        }
                    }).show();
                }
            }
        });

        // Confirming copies the drafts into the applied range and restarts from page 1 with a
        // replacing load; getData also reads the search box again, so uncommitted search text is
        // sent too.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                startTime = startDate2;
                endTime = endDate2;

                isReresh = true;
                page = 1;
                getData();
            }
        });
        // Reset puts applied and draft dates back to the current date, empties the search box and
        // reloads page 1; the selected sort tab and direction are kept.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                endTime = DateUtil.getCurrentDate();
                startTime = DateUtil.getCurrentDate();

                endDate2 = endTime;
                startDate2 = startTime;

                tv_start.setText(startTime);
                tv_end.setText(endTime);
                // input is assigned further down in findViews; this line only runs on a tap, after
                // that assignment has happened.
                input.setText("");

                isReresh = true;
                page = 1;
                getData();
            }
        });
        input = (EditText) findViewById(R.id.input);
        close = (ImageView) findViewById(R.id.close);
        search = (TextView) findViewById(R.id.search);
        tt1 = (TextView) findViewById(R.id.tt1);
        tt2 = (TextView) findViewById(R.id.tt2);
        tt3 = (TextView) findViewById(R.id.tt3);
        sort1 = (ImageView) findViewById(R.id.sort1);
        sort2 = (ImageView) findViewById(R.id.sort2);
        sort3 = (ImageView) findViewById(R.id.sort3);
        sort4 = (ImageView) findViewById(R.id.sort4);
        sort5 = (ImageView) findViewById(R.id.sort5);
        sortyj = (ImageView) findViewById(R.id.sortyj);

        saletab1 = (TextView) findViewById(R.id.saletab1);
        saletab2 = (TextView) findViewById(R.id.saletab2);
        saletab3 = (TextView) findViewById(R.id.saletab3);
        saletab4 = (TextView) findViewById(R.id.saletab4);
        saletab5 = (TextView) findViewById(R.id.saletab5);
        saletabyj = (TextView) findViewById(R.id.saletabyj);

        nodata = (LinearLayout) findViewById(R.id.nodata);
        linedata = (LinearLayout) findViewById(R.id.linedata);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有数据哦~");

        scrollview = (SynchHorizonScrollView) findViewById(R.id.scrollview);
        scrollview0 = (SynchHorizonScrollView) findViewById(R.id.scrollview0);
        // Each horizontal scroll view is given the other through setmView, linking the pair in
        // both directions.
        scrollview.setmView(scrollview0);
        scrollview0.setmView(scrollview);

        // Search, clear and the six sort tabs all go through onClick(View) below, dispatched by
        // view id.
        search.setOnClickListener(this);
        close.setOnClickListener(this);
        saletab1.setOnClickListener(this);
        saletab2.setOnClickListener(this);
        saletab3.setOnClickListener(this);
        saletab4.setOnClickListener(this);
        saletab5.setOnClickListener(this);
        saletabyj.setOnClickListener(this);

        swipeLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);

        swipeLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        swipeLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh requests page 1 with the current query and replaces the list.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isReresh = true;
                page = 1;
                getData();
            }
        });
        // Load-more requests the next page and appends it; onError takes the increment back if the
        // request fails.
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isReresh = false;
                page++;
                getData();
            }
        });


        lv1 = (RecyclerView) findViewById(R.id.lv1);
        lv2 = (RecyclerView) findViewById(R.id.lv2);

        //这里用线性显示 类似于listview
        adapter1 = new SalesmanAdapter1(XHThis);
        adapter2 = new SalesmanAdapter2(XHThis);
        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter2);

        lv1.setLayoutManager(new LinearLayoutManager(XHThis));
        lv2.setLayoutManager(new LinearLayoutManager(XHThis));

        lv1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a list that is being dragged or flung passes its movement on. scrollBy
                // moves the other list without taking it out of the idle state, so that list's own
                // listener does not send the movement back and the two do not bounce scrolls
                // between each other.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    lv2.scrollBy(dx, dy);
            }
        });

        lv2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The same rule in the other direction, from lv2 to lv1.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    lv1.scrollBy(dx, dy);
            }
        });

        //设置子项点击事件
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes data directly because both adapters hold that list. The detail
                // screen receives the applied range, not the drafts, plus the row's agentId.
                startActivity(new Intent(mContext, SalesmanInfoAty.class)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("agentId", data.get(position).getAgentId()));
            }
        });

        //设置子项点击事件
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Identical to the first table's handler, so tapping either half of a row opens
                // the same salesman.
                startActivity(new Intent(mContext, SalesmanInfoAty.class)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("agentId", data.get(position).getAgentId()));
            }
        });
        // Tab 6 with isDesc true matches the field defaults orderField "performanceAmount" and
        // sortMethod "DESC"; changeSel highlights it, shows its arrow and starts a load.
        selTab = 6;
        changeSel();
        getData();
    }

    /**
     * The query values sent with each request; startTime and endTime are also passed to the detail
     * screen, and changeSel sets orderField and sortMethod.
     */
    String searchStr = "", startTime = "", endTime = "";
    String orderField = "performanceAmount", sortMethod = "DESC";

    /**
     * Reads the search text first, then builds the request inside the callback given to
     * BaseHttpUtils.goAuthorization, with page and size converted to strings there. An exception
     * while building the request is printed and swallowed, and onGo always returns null.
     */
    public void getData() {
        searchStr = input.getText().toString();

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(SalesmanPrefAty.class.getSimpleName())
                            .getAgentStatistics(BWApplication.getCurrentUserId(), searchStr, startTime, endTime,
                                    orderField, sortMethod, String.valueOf(page), String.valueOf(size))

                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<AgentStatisticsBean>(SalesmanPrefAty.this, true, "加载数据...") {
                                @Override
                                public void onNext(AgentStatisticsBean bean) {
                                    super.onNext(bean);
                                    if (bean != null) {
                                        // The totals are rewritten from every response, load-more
                                        // pages included. A null or empty amount string leaves its
                                        // label with nothing after the newline.
                                        tt1.setText("拓展医生数\n" + bean.getTotalDrNum());
                                        if (bean.getTotalPerformanceAmount() != null
                                        && !StringUtil.isEmpty(bean.getTotalPerformanceAmount())) {
                                            tt2.setText("业绩金额\n" + bean.getTotalPerformanceAmount());
                                        } else {
                                            tt2.setText("业绩金额\n");
                                        }
                                        if ( bean.getTotalRefundAmount() != null
                                                && !StringUtil.isEmpty(bean.getTotalRefundAmount())) {
                                            tt3.setText("患者退货金额\n" + bean.getTotalRefundAmount());
                                        }else {
                                            tt3.setText("患者退货金额\n");
                                        }

                                        // A replacing load clears the list first. An empty page
                                        // hides the table, the six sort tabs and tv and shows the
                                        // empty tip; a non-empty page shows them all again and
                                        // fills the list.
                                        if (isReresh) {
                                            swipeLayout.finishRefresh();
                                            data.clear();
                                            if (ListUtils.isEmpty(bean.getAgentArry())) {
                                                nodata.setVisibility(View.VISIBLE);
                                                linedata.setVisibility(View.GONE);

                                                saletab1.setVisibility(View.GONE);
                                                saletab2.setVisibility(View.GONE);
                                                saletab3.setVisibility(View.GONE);
                                                saletab4.setVisibility(View.GONE);
                                                saletab5.setVisibility(View.GONE);
                                                saletabyj.setVisibility(View.GONE);
                                                tv.setVisibility(View.GONE);
                                            } else {
                                                tv.setVisibility(View.VISIBLE);
                                                saletab1.setVisibility(View.VISIBLE);
                                                saletab2.setVisibility(View.VISIBLE);
                                                saletab3.setVisibility(View.VISIBLE);
                                                saletab4.setVisibility(View.VISIBLE);
                                                saletab5.setVisibility(View.VISIBLE);
                                                saletabyj.setVisibility(View.VISIBLE);
                                                data.addAll(bean.getAgentArry());
                                                nodata.setVisibility(View.GONE);
                                                linedata.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // On load-more only a non-empty page is appended; an
                                            // empty one still ends the indicator and leaves page
                                            // at its incremented value.
                                            swipeLayout.finishLoadMore();
                                            if (!ListUtils.isEmpty(bean.getAgentArry())) {
                                                data.addAll(bean.getAgentArry());
                                            }
                                        }
                                        // Both adapters get the same list reference, so one update
                                        // of data serves both tables.
                                        adapter1.setNewData(data);
                                        adapter2.setNewData(data);
                                        adapter1.notifyDataSetChanged();
                                        adapter2.notifyDataSetChanged();
                                    } else {
                                        // A null bean switches to the empty state while data and
                                        // page stay as they were.
                                        nodata.setVisibility(View.VISIBLE);
                                        linedata.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // This ends whichever indicator the current request started,
                                    // so the spinner does not stay on after a failure, and a failed
                                    // load-more gives its page back.
                                    if (isReresh) {
                                        swipeLayout.finishRefresh();
                                    } else {
                                        swipeLayout.finishLoadMore();
                                        page--;
                                    }
                                    // A NullPointerException from the request also shows the empty
                                    // state; other errors keep the current table on screen.
                                    if (t instanceof NullPointerException) {
                                        nodata.setVisibility(View.VISIBLE);
                                        linedata.setVisibility(View.GONE);
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    @Override
    protected void onPause() {
        // Any app-wide dialog held by BWApplication is dismissed when this screen leaves the
        // foreground; an exception from that call is ignored.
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
            // Dismissed again on return to the foreground, with exceptions likewise ignored.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }

    }

    @Subscribe
    public void onEvent(EvSelTimeMsg msg) {
        isReresh = true;
        page = 1;
        startTime = msg.getStarttime();
        endTime = msg.getEndtime();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除订阅事件
        EventBus.getDefault().unregister(this);
        // mInstance is cleared only while it still points here, so destroying an older instance
        // does not wipe a newer one's reference.
        if (mInstance == this) mInstance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search reloads page 1 with whatever is in the input box.
            case R.id.search: {
                isReresh = true;
                page = 1;
                getData();
            }
            break;
            case R.id.close: {
                // Clearing the box does not reload; the next request of any kind sends the empty
                // text.
                input.setText("");
            }
            break;
            case R.id.saletab1: {
                // Tapping the tab already selected flips the direction; tapping another tab starts
                // it descending. For example, with tab 6 descending, tapping saletabyj gives
                // performanceAmount ascending, and then tapping saletab1 gives drNum descending.
                // Every tap reloads through changeSel.
                if (selTab == 1) {
                    //改变true false
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 1;
                changeSel();
            }
            break;
            case R.id.saletab2: {
                if (selTab == 2) {
                    //改变true false
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 2;
                changeSel();
            }
            break;
            case R.id.saletab3: {
                if (selTab == 3) {
                    //改变true false
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 3;
                changeSel();
            }
            break;
            case R.id.saletab4: {
                if (selTab == 4) {
                    //改变true false
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 4;
                changeSel();
            }
            break;
            case R.id.saletab5: {
                if (selTab == 5) {
                    //改变true false
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 5;
                changeSel();
            }
            break;

            case R.id.saletabyj: {
                if (selTab == 6) {
                    //改变true false
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 6;
                changeSel();
            }
            break;
        }
    }

    /**
     * Selected sort tab, 1 to 6; set again in findViews before the first load.
     */
    private int selTab = 6;

    /**
     * Clears every tab's style, styles the selected one, sets orderField, shows only that tab's
     * icon with the arrow for isDesc and writes sortMethod. Mapping: 1 drNum, 2 orderAmount, 3
     * recommendAmount, 4 followAmount, 5 refundAmount, 6 performanceAmount. A selTab outside 1 to
     * 6 matches no case, so orderField and sortMethod keep their values while the reload below
     * still runs.
     */
    private void changeSel() {
        reSetSel();
        switch (selTab) {
            case 1: {
                saletab1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                saletab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                saletab1.postInvalidate();
                orderField = "drNum";
                sort1.setVisibility(View.VISIBLE);
                sort2.setVisibility(View.INVISIBLE);
                sort3.setVisibility(View.INVISIBLE);
                sort4.setVisibility(View.INVISIBLE);
                sort5.setVisibility(View.INVISIBLE);
                sortyj.setVisibility(View.INVISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort1.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort1.setBackgroundResource(R.drawable.iv_asc);
                }
            }
            break;
            case 2: {
                saletab2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                saletab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                saletab2.postInvalidate();
                orderField = "orderAmount";
                sort1.setVisibility(View.INVISIBLE);
                sort2.setVisibility(View.VISIBLE);
                sort3.setVisibility(View.INVISIBLE);
                sort4.setVisibility(View.INVISIBLE);
                sort5.setVisibility(View.INVISIBLE);
                sortyj.setVisibility(View.INVISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort2.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort2.setBackgroundResource(R.drawable.iv_asc);
                }
            }
            break;
            case 3: {
                saletab3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                saletab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                saletab3.postInvalidate();
                orderField = "recommendAmount";
                sort1.setVisibility(View.INVISIBLE);
                sort2.setVisibility(View.INVISIBLE);
                sort3.setVisibility(View.VISIBLE);
                sort4.setVisibility(View.INVISIBLE);
                sortyj.setVisibility(View.INVISIBLE);
                sort5.setVisibility(View.INVISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort3.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort3.setBackgroundResource(R.drawable.iv_asc);
                }
            }
            break;
            case 4: {
                saletab4.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                saletab4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                saletab4.postInvalidate();
                orderField = "followAmount";
                sort1.setVisibility(View.INVISIBLE);
                sort2.setVisibility(View.INVISIBLE);
                sort3.setVisibility(View.INVISIBLE);
                sort4.setVisibility(View.VISIBLE);
                sortyj.setVisibility(View.INVISIBLE);
                sort5.setVisibility(View.INVISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort4.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort4.setBackgroundResource(R.drawable.iv_asc);
                }
            }
            break;
            case 5: {
                saletab5.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                saletab5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                saletab5.postInvalidate();
                orderField = "refundAmount";
                sort1.setVisibility(View.INVISIBLE);
                sort2.setVisibility(View.INVISIBLE);
                sort3.setVisibility(View.INVISIBLE);
                sort4.setVisibility(View.INVISIBLE);
                sortyj.setVisibility(View.INVISIBLE);
                sort5.setVisibility(View.VISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort5.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort5.setBackgroundResource(R.drawable.iv_asc);
                }
            }
            break;
            case 6: {
                saletabyj.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                saletabyj.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                saletabyj.postInvalidate();
                orderField = "performanceAmount";

                sort1.setVisibility(View.INVISIBLE);
                sort2.setVisibility(View.INVISIBLE);
                sort3.setVisibility(View.INVISIBLE);
                sort4.setVisibility(View.INVISIBLE);
                sort5.setVisibility(View.INVISIBLE);
                sortyj.setVisibility(View.VISIBLE);

                if (isDesc) {
                    sortMethod = "DESC";
                    sortyj.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sortyj.setBackgroundResource(R.drawable.iv_asc);
                }
            }
            break;
        }
        // Every sort change restarts at page 1 and empties both tables before requesting, so rows
        // in the old order are not shown while the new order loads.
        isReresh = true;
        page = 1;
        data.clear();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        getData();
    }

    /**
     * Puts all six tab labels back to text_black and the default typeface; changeSel then restyles
     * only the selected tab.
     */
    private void reSetSel() {
        int colorline = ContextCompat.getColor(XHThis, R.color.text_black);
        saletab1.setTextColor(colorline);
        saletab2.setTextColor(colorline);
        saletab3.setTextColor(colorline);
        saletab4.setTextColor(colorline);
        saletab5.setTextColor(colorline);
        saletabyj.setTextColor(colorline);

        saletab1.setTypeface(Typeface.DEFAULT);
        saletab1.postInvalidate();
        saletab2.setTypeface(Typeface.DEFAULT);
        saletab2.postInvalidate();
        saletab3.setTypeface(Typeface.DEFAULT);
        saletab3.postInvalidate();
        saletab4.setTypeface(Typeface.DEFAULT);
        saletab4.postInvalidate();
        saletab5.setTypeface(Typeface.DEFAULT);
        saletab5.postInvalidate();
        saletabyj.setTypeface(Typeface.DEFAULT);
        saletabyj.postInvalidate();
    }
}
