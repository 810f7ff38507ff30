/*
 * Shows a paged, sortable table of per-drug sales figures for the current user, limited by search
 * text and a date range. Every query goes through getData, which reads the search box and sends
 * the applied startTime, endTime, orderField, sortMethod, page and size. Refresh, search, sort
 * changes, drawer confirm or reset, and an EvSelTimeMsg event all set isReresh to true and page to
 * 1 before calling it; load-more sets isReresh to false and increments page instead. The drawer
 * edits draft dates that only become the applied range on confirm. Both list views hold the same
 * data list, and their scrolls are linked so the two halves of each row stay aligned.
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
import com.dordafen.agency.act.form.adapter.VarietyAdapter1;
import com.dordafen.agency.act.form.adapter.VarietyAdapter2;
import com.dordafen.agency.act.form.bean.DrugStatisticsBean;
import com.dordafen.agency.act.form.view.SynchHorizonScrollView;
import com.dordafen.agency.act.xhlm.eventbus.EvSelTimeMsg;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.widget.recorder.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 品种统计
 */
public class VarietyListAty extends BaseActivity implements View.OnClickListener {

    /**
     * Search box. getData reads its trimmed text on every call, so text typed but not submitted
     * also applies to refresh, load-more and sort requests.
     */
    private EditText input;
    private ImageView close;
    private String key = "";

    /**
     * nodata is the empty view and linedata wraps the table. Exactly one of them is made visible,
     * depending on the last refresh result.
     */
    private LinearLayout nodata, linedata;
    private TextView search, tv_empty_tip;

    /**
     * Pull-to-refresh and load-more container. The response handlers pick finishRefresh or
     * finishLoadMore by checking isReresh.
     */
    SmartRefreshLayout swipeLayout;
    /**
     * Both lists are bound to the same data list. A tapped position in either list therefore
     * indexes the same row in data.
     */
    RecyclerView lv1, lv2;
    /**
     * The two horizontal scroll views are paired with each other in findViews, so a horizontal
     * scroll in one is passed to the other.
     */
    SynchHorizonScrollView scrollview, scrollview0;

    /**
     * Sort headers. valtab1, valtab2 and valtab3 map to the order fields sellAmount, sellNum and
     * sellUnitPrice; sort1 to sort3 are their direction arrows.
     */
    private TextView valtab1, valtab2, valtab3;
    private ImageView sort1, sort2, sort3;
    VarietyAdapter1 adapter1;
    VarietyAdapter2 adapter2;

    //**************** 筛选
    private DrawerLayout mDrawerLayout;
    private View drawer_content;
    private TextView right_tv;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_ok;
    private TextView tv_reset;
    /**
     * Draft range edited in the drawer. It is copied to startTime/endTime only when tv_ok is
     * tapped. The pickers split these strings on "-" as year, month and day.
     */
    private String startDate2 = "", endDate2 = "";


    /**
     * page is 1-based. size is fixed at 20 rows per request.
     */
    private int page = 1, size = 20;
    /**
     * isReresh set to true means the next response replaces data; false means it is appended.
     * isDesc is the direction for the header in selTab.
     */
    private boolean isReresh = true, isDesc = true;
    /**
     * Row store shared by both adapters. It is cleared on refresh and on sort changes, and
     * appended to on load-more.
     */
    private List<DrugStatisticsBean> data = new ArrayList<>();
    /**
     * The applied query values sent to the server. searchStr is overwritten from the input box at
     * the start of each getData call.
     */
    String searchStr = "", startTime = "", endTime = "";
    /**
     * These defaults match the initial selTab of 1 and isDesc of true, so the first load is by
     * sellAmount, descending.
     */
    String orderField = "sellAmount", sortMethod = "DESC";
    private int selTab = 1;

    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only if it
     * still points at this instance.
     */
    public static VarietyListAty mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_varitylist);
        // Registering here lets onEvent receive EvSelTimeMsg posts until onDestroy unregisters.
        // findViews then wires the views and starts the first load.
        EventBus.getDefault().register(this);
        mInstance = this;
        findViews();
    }

    private void findViews() {
        // Both ends of the range default to the current date, so the first load covers today only.
        // The drafts start from the same values.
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
        ((TextView) findViewById(R.id.title_tv)).setText("品种统计");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_content = findViewById(R.id.drawer_content);
        // Making the drawer panel clickable lets it consume touches, so taps on it do not fall
        // through to the list behind.
        drawer_content.setClickable(true);

        tv_start = (TextView) findViewById(R.id.start);
        tv_end = (TextView) findViewById(R.id.end);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("筛选");
        // Puts the sort icon on the left of the "筛选" label.
        right_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(XHThis, R.drawable.iv_sort),
                null, null, null);
        right_tv.setVisibility(View.VISIBLE);
        //筛选
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer shows the applied range, and startDate2/endDate2 start from it again,
                // so values picked and left unconfirmed last time are dropped.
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
                // When a draft exists, it is parsed so the picker opens on that day. The string's
                // month is 1-based, but Calendar months are 0-based, hence the minus one.
                if (!TextUtils.isEmpty(startDate2)) {
                    String[] ths = startDate2.split("-");
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.set(Integer.valueOf(ths[0]), Integer.valueOf(ths[1]) - 1, Integer.valueOf(ths[2]));
                    TimeUtils.getTimePicker(XHThis, 2, selectedDate, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int options1, Date date, View v) {
                            String beginTime = TimeUtils.getTimes(date);
                            // A true result rejects the pick with a toast and leaves the draft
                            // unchanged. Otherwise the formatted date becomes the new draft start.
                            if (DateUtil.isErrorCompareTimer(beginTime, endDate2)) {
                                ViewHub.showLongToast(XHThis, "开始时间不能选择在结束时间之后");
                            } else {
                                startDate2 = TimeUtils.getTimes(date);
                                tv_start.setText(startDate2);
                            }
                        }
                    }).show();
                } else {
                    // With no draft start, the picker opens at the current time. The same check
                    // against endDate2 applies.
                    TimeUtils.getTimePicker(XHThis, 2, Calendar.getInstance(), new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int options1, Date date, View v) {
                            String beginTime = TimeUtils.getTimes(date);
                            if (DateUtil.isErrorCompareTimer(beginTime, endDate2)) {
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
                // Same parsing as the start picker. The month is shifted from 1-based to
                // Calendar's 0-based value.
                if (!TextUtils.isEmpty(endDate2)) {
                    String[] ths = endDate2.split("-");
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.set(Integer.valueOf(ths[0]), Integer.valueOf(ths[1]) - 1, Integer.valueOf(ths[2]));
                    TimeUtils.getTimePicker(XHThis, 2, selectedDate, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int options1, Date date, View v) {
                            String pickedEnd = TimeUtils.getTimes(date);
                            // Uses the same check as the start picker, with the current draft
                            // start as the first argument and the picked end as the second.
                            if (DateUtil.isErrorCompareTimer(startDate2, pickedEnd)) {
                                Toast.makeText(mContext, "结束时间不能选择在开始时间之前", Toast.LENGTH_SHORT).show();
                            } else {
                                endDate2 = TimeUtils.getTimes(date);
                                tv_end.setText(endDate2);
                            }
                        }
                    }).show();
                } else {
                    // With no draft end, the picker opens at the current time.
                    TimeUtils.getTimePicker(XHThis, 2, Calendar.getInstance(), new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int options1, Date date, View v) {
                            String pickedEnd = TimeUtils.getTimes(date);
                            if (DateUtil.isErrorCompareTimer(startDate2, pickedEnd)) {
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
        // Confirm commits both drafts as the applied range and reloads from page 1. The search
        // text is kept as typed.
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
        // Reset restores today as both the applied and the draft range, updates the drawer labels
        // and clears the search box. Because getData reads the box, the reload is unfiltered.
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
                // input is assigned further down in findViews. This handler runs only on a click,
                // after findViews has finished.
                input.setText("");

                isReresh = true;
                page = 1;
                getData();
            }
        });

        input = (EditText) findViewById(R.id.input);
        close = (ImageView) findViewById(R.id.close);
        search = (TextView) findViewById(R.id.search);
        nodata = (LinearLayout) findViewById(R.id.nodata);
        linedata = (LinearLayout) findViewById(R.id.linedata);
        valtab1 = (TextView) findViewById(R.id.valtab1);
        valtab2 = (TextView) findViewById(R.id.valtab2);
        valtab3 = (TextView) findViewById(R.id.valtab3);
        sort1 = (ImageView) findViewById(R.id.sort1);
        sort2 = (ImageView) findViewById(R.id.sort2);
        sort3 = (ImageView) findViewById(R.id.sort3);

        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有数据哦~");

        scrollview = (SynchHorizonScrollView) findViewById(R.id.scrollview);
        scrollview0 = (SynchHorizonScrollView) findViewById(R.id.scrollview0);
        // Each scroll view is given the other, so a horizontal scroll in either is passed to its
        // partner.
        scrollview.setmView(scrollview0);
        scrollview0.setmView(scrollview);

        // Search, clear and the three sort headers are handled in onClick below.
        search.setOnClickListener(this);
        close.setOnClickListener(this);
        valtab1.setOnClickListener(this);
        valtab2.setOnClickListener(this);
        valtab3.setOnClickListener(this);

        swipeLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        swipeLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh always restarts from page 1 and replaces the rows.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isReresh = true;
                page = 1;
                getData();
            }
        });
        // Load-more moves to the next page before the request. onError rolls the page back if the
        // request fails.
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isReresh = false;
                page++;
                getData();
            }
        });

        lv1 = (RecyclerView) findViewById(R.id.lv1);
        lv2 = (RecyclerView) findViewById(R.id.lv2);
        adapter1 = new VarietyAdapter1(XHThis);
        adapter2 = new VarietyAdapter2(XHThis);
        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter2);

        lv1.setLayoutManager(new LinearLayoutManager(XHThis));
        lv2.setLayoutManager(new LinearLayoutManager(XHThis));

        // A scroll is forwarded only while this list is itself dragging or settling. The other
        // list's scrollBy leaves that list idle, so its own listener does not send the scroll back
        // and cause a loop.
        lv1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    lv2.scrollBy(dx, dy);
                }
            }
        });
        // Mirror of the listener above, with the roles of lv1 and lv2 swapped.
        lv2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    lv1.scrollBy(dx, dy);
                }
            }
        });

        // Opens the detail screen for the tapped row. It passes the applied range rather than the
        // drawer drafts, plus that row's owner, price and drug id.
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                startActivity(new Intent(mContext, VarietyInfoAty.class)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("ownerType", data.get(position).getOwnerType())
                        .putExtra("ownerId", data.get(position).getOwnerId())
                        .putExtra("price", data.get(position).getSellUnitPrice())
                        .putExtra("drugId", data.get(position).getDrugId())
                );

            }
        });
        // Same as the lv1 handler. Because both adapters share data, a position from either list
        // gives the same row.
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                startActivity(new Intent(mContext, VarietyInfoAty.class)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("ownerType", data.get(position).getOwnerType())
                        .putExtra("ownerId", data.get(position).getOwnerId())
                        .putExtra("price", data.get(position).getSellUnitPrice())
                        .putExtra("drugId", data.get(position).getDrugId())

                );

            }
        });

        // First load, with today's range, sorted by sellAmount descending.
        getData();
    }


    /**
     * Builds and sends the statistics request inside the callback given to
     * BaseHttpUtils.goAuthorization. Exceptions thrown while building it are printed and dropped.
     * Callers set page and isReresh first; the handlers then use isReresh to choose between
     * replacing and appending rows.
     */
    public void getData() {
        searchStr = input.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // The API instance is obtained with this class's simple name. The arguments
                    // are user id, search text, start, end, order field, sort direction, page and
                    // size; page and size are sent as strings.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(VarietyListAty.class.getSimpleName())
                            .getDrugStatistics(BWApplication.getCurrentUserId(),
                                    searchStr, startTime, endTime, orderField, sortMethod, String.valueOf(page), String.valueOf(size))
                            .compose(RxUtil.<List<DrugStatisticsBean>>rxSchedulerHelper())
                            .compose(RxUtil.<List<DrugStatisticsBean>>handleResult())
                            .subscribeWith(new CommonSubscriber<List<DrugStatisticsBean>>(VarietyListAty.this, true, "加载数据...") {
                                @Override
                                public void onNext(List<DrugStatisticsBean> response) {
                                    super.onNext(response);
                                    // A null response shows the empty view in either mode and does
                                    // not touch data.
                                    if (null != response) {
                                        // Refresh mode clears data first. An empty first page
                                        // shows the empty view; otherwise the rows are added and
                                        // the table is shown.
                                        if (isReresh) {
                                            swipeLayout.finishRefresh();
                                            data.clear();
                                            if (ListUtils.isEmpty(response)) {
                                                nodata.setVisibility(View.VISIBLE);
                                                linedata.setVisibility(View.GONE);
                                            } else {
                                                data.addAll(response);
                                                nodata.setVisibility(View.GONE);
                                                linedata.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // Load-more appends only non-empty pages. An empty
                                            // page leaves both the rows and the current page
                                            // number as they are.
                                            swipeLayout.finishLoadMore();
                                            if (!ListUtils.isEmpty(response)) {
                                                data.addAll(response);
                                            }

                                        }

                                        // Both adapters are handed the same list and then redrawn,
                                        // so the two column sets always show the same rows.
                                        adapter1.setNewData(data);
                                        adapter2.setNewData(data);
                                        adapter1.notifyDataSetChanged();
                                        adapter2.notifyDataSetChanged();


                                    } else {
                                        nodata.setVisibility(View.VISIBLE);
                                        linedata.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // Ends whichever indicator this request started, and a failed
                                    // load-more gives its page back.
                                    if (isReresh) {
                                        swipeLayout.finishRefresh();
                                    } else {
                                        swipeLayout.finishLoadMore();
                                        page--;
                                    }
                                    // Only a NullPointerException switches to the empty view.
                                    // Other errors keep the current rows on screen.
                                    if (t instanceof NullPointerException) {
                                        nodata.setVisibility(View.VISIBLE);
                                        linedata.setVisibility(View.GONE);
                                    }
                                }
                            }));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                return null;
            }
        }, XHThis);

    }


    /**
     * Dismisses the application-level dialog whenever the screen pauses or resumes. Any exception
     * from that is ignored.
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

    /**
     * Handles an externally chosen range by reloading from page 1 with it. The current search text
     * and sort order still apply.
     */
    @Subscribe
    public void onEvent(EvSelTimeMsg msg) {
        isReresh = true;
        page = 1;
        // The event sets the applied range directly and leaves the drawer drafts as they were.
        startTime = msg.getStarttime();
        endTime = msg.getEndtime();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The identity check keeps a newer instance's reference in place if one has already
        // replaced this one.
        if (mInstance == this) mInstance = null;
    }

    /**
     * Clear only empties the box, with no reload. For a header, tapping the current one flips the
     * direction, while switching to another starts descending. For example, with tab 1 descending,
     * tapping tab 1 gives ascending and then tapping tab 2 gives sellNum descending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                isReresh = true;
                page = 1;
                getData();
                break;
            case R.id.close:
                input.setText("");
                break;
            case R.id.valtab1:
                if (selTab == 1) {
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 1;
                changeSel();
                break;
            case R.id.valtab2:
                if (selTab == 2) {
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 2;
                changeSel();
                break;
            case R.id.valtab3:
                if (selTab == 3) {
                    isDesc = !isDesc;
                } else {
                    isDesc = true;
                }
                selTab = 3;
                changeSel();
                break;
        }
    }

    /**
     * Resets all headers, then highlights the selected one and sets orderField and sortMethod from
     * selTab and isDesc. Only that header's arrow is shown. It then blanks the lists and reloads
     * page 1.
     */
    private void changeSel() {
        reSetSel();
        switch (selTab) {
            case 1://销售总额
                valtab1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                valtab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                valtab1.postInvalidate();

                orderField = "sellAmount";
                sort1.setVisibility(View.VISIBLE);
                sort2.setVisibility(View.INVISIBLE);
                sort3.setVisibility(View.INVISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort1.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort1.setBackgroundResource(R.drawable.iv_asc);
                }
                break;
            case 2://销售数量
                valtab2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                valtab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                valtab2.postInvalidate();

                orderField = "sellNum";
                sort1.setVisibility(View.INVISIBLE);
                sort2.setVisibility(View.VISIBLE);
                sort3.setVisibility(View.INVISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort2.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort2.setBackgroundResource(R.drawable.iv_asc);
                }
                break;
            case 3://销售单价
                valtab3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                valtab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                valtab3.postInvalidate();

                orderField = "sellUnitPrice";
                sort1.setVisibility(View.INVISIBLE);
                sort2.setVisibility(View.INVISIBLE);
                sort3.setVisibility(View.VISIBLE);
                if (isDesc) {
                    sortMethod = "DESC";
                    sort3.setBackgroundResource(R.drawable.iv_desc);
                } else {
                    sortMethod = "ASC";
                    sort3.setBackgroundResource(R.drawable.iv_asc);
                }
                break;
        }

        isReresh = true;
        page = 1;
        // Clearing the list and redrawing before the request empties both lists, so rows in the
        // old order are not shown while the new page loads.
        data.clear();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        getData();
    }

    /**
     * Returns all three headers to black and the default typeface, so changeSel can then style
     * just the selected one.
     */
    private void reSetSel() {
        valtab1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        valtab2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        valtab3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        valtab1.setTypeface(Typeface.DEFAULT);
        valtab1.postInvalidate();
        valtab2.setTypeface(Typeface.DEFAULT);
        valtab2.postInvalidate();
        valtab3.setTypeface(Typeface.DEFAULT);
        valtab3.postInvalidate();
    }

}
