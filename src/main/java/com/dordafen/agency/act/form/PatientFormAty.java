/*
 * Shows a paged table of patient statistics for the current agent, filtered by a date range and an
 * optional search key, with summary counts above it. The range is edited in a side drawer as draft
 * values (startDate2/endDate2) and only becomes the committed range (startTime/endTime) on
 * confirm; an EvSelTimeMsg event can also set the committed range directly. Each reload path first
 * sets isReresh and page, then calls getData. getData either replaces or extends the shared data
 * list and hands that same list to both adapters. The two RecyclerViews are kept at the same
 * vertical offset by mirroring each other's scrolls.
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

import androidx.annotation.NonNull;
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
import com.dordafen.agency.act.form.adapter.PatientFormAdapter1;
import com.dordafen.agency.act.form.adapter.PatientFormAdapter2;
import com.dordafen.agency.act.form.bean.DrMembersBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 患者统计
 *
 */
public class PatientFormAty extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance, cleared in its onDestroy.
     */
    public static PatientFormAty mInstance;
    /**
     * The two lists show the same rows from data, and each list's scroll listener copies its
     * vertical movement to the other.
     */
    RecyclerView lv1;
    RecyclerView lv2;
    /**
     * The two horizontal scroll views are linked to each other through setmView in findViews.
     */
    SynchHorizonScrollView scrollview;
    SynchHorizonScrollView scrollview0;
    SmartRefreshLayout swipeLayout;
    PatientFormAdapter1 adapter1;
    PatientFormAdapter2 adapter2;

    private DrawerLayout mDrawerLayout;
    private View drawer_content;
    private TextView tv_start,tv_end;
    private TextView tv_ok,tv_reset;
    private ImageView close;
    private TextView search;
    private EditText input;
    private String key = "";
    /**
     * Draft range edited in the drawer. It is copied into startTime/endTime only when tv_ok is
     * clicked, and it is re-seeded from the committed range each time the drawer opens.
     */
    private String startDate2 = "";
    private String endDate2 ="";
    /**
     * page is 1-based and is sent as pageIndex. size is sent as pageSize, so each request asks for
     * 20 rows.
     */
    private int page = 1;
    private int size = 20;
    /**
     * When true, the next successful response replaces data. When false, it appends to data.
     * Callers set this flag and page together before calling getData.
     */
    private boolean isReresh = true;
    /**
     * isDesc and selTab record the active column and its direction. Tapping the active column
     * again flips the direction, and switching to another column starts it descending.
     */
    private boolean isDesc = true;
    /**
     * Both adapters are given this one list, so a click position in either adapter indexes into it
     * directly.
     */
    private List<DrMembersBean.DrItemsBean> data = new ArrayList<>();
    private LinearLayout nodata,linedata;
    private TextView valtab1, valtab2, valtab3;
    private ImageView sort1, sort2, sort3;
    private TextView tv_empty_tip;
    String searchStr = "";
    /**
     * Committed range, sent as startDate/endDate and passed on to the detail screen. Defaults to
     * DateUtil.getCurMonthDay() through DateUtil.getCurrentDate().
     */
    String startTime = "";
    String endTime = "";
    /**
     * Set by changeSel from the selected column and direction.
     */
    String orderField = "sellAmount";
    String sortMethod = "DESC";
    private int selTab = 1;
    private TextView right_tv;

    private TextView head_total, head_tv1, head_tv2, head_tv3;


    /**
     * Registers with EventBus before findViews. findViews ends by issuing the first getData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_patient_form);
        EventBus.getDefault().register(this);
        mInstance = this;
        findViews();
    }

    private void findViews() {
        // Both the committed range and the drafts start from the same defaults, so the drawer
        // opens showing the range that is actually loaded.
        endTime = DateUtil.getCurrentDate();
        startTime = DateUtil.getCurMonthDay();
        startDate2 = startTime;
        endDate2 = endTime;
        final ImageView left_iv = findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.topbar_back);
        left_iv.setVisibility(View.VISIBLE);
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientFormAty.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText("患者统计");

        head_total = findViewById(R.id.head_total);
        head_tv1 = findViewById(R.id.head_tv1);
        head_tv2 = findViewById(R.id.head_tv2);
        head_tv3 = findViewById(R.id.head_tv3);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_content = findViewById(R.id.drawer_content);
        // Making the drawer panel clickable lets it consume taps, so they do not fall through to
        // the table beneath it.
        drawer_content.setClickable(true);
        tv_start = (TextView)findViewById(R.id.start);
        tv_end = (TextView)findViewById(R.id.end);
        tv_ok = (TextView)findViewById(R.id.tv_ok);
        tv_reset = (TextView)findViewById(R.id.tv_reset);

        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("筛选");

        right_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(XHThis, R.drawable.iv_sort), null, null, null);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer fields and drafts start from the committed range when it opens.
                startDate2 = startTime;
                endDate2 = endTime;
                tv_start.setText(startTime);
                tv_end.setText(endTime);
                mDrawerLayout.openDrawer(drawer_content);
            }
        });
        //时间选择
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no draft start, the picker opens at the current time. Otherwise it opens at
                // the parsed draft date.
                if (TextUtils.isEmpty(startDate2)) {
                    Calendar selectedDate = Calendar.getInstance();
                    TimeUtils.getTimePicker(XHThis, 2, selectedDate, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int position, Date date, View v) {
                            // A new start is checked against the draft end, not the committed one.
                            // When DateUtil.isErrorCompareTimer flags the pair, the pick is
                            // rejected and the draft is left unchanged.
                            if(DateUtil.isErrorCompareTimer(TimeUtils.getTimes(date),endDate2)){
                                ViewHub.showLongToast(XHThis,"开始时间不能选择在结束时间之后");
                                return;
                            }
                            startDate2 = TimeUtils.getTimes(date);
                            tv_start.setText(startDate2);
                        }
                    }).show();
                } else {

                    // The draft must be three dash-separated numbers: year, month, day. A value
                    // with fewer parts or a non-numeric part throws here. The month is reduced by
                    // one because Calendar months are zero-based, so a month part of 5 becomes 4.
                    String[] split = startDate2.split("-");
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
                    TimeUtils.getTimePicker(XHThis, 2, selectedDate, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int position, Date date, View v) {
                            if(DateUtil.isErrorCompareTimer(TimeUtils.getTimes(date),endDate2)){
                                ViewHub.showLongToast(XHThis,"开始时间不能选择在结束时间之后");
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
                if (TextUtils.isEmpty(endDate2)) {
                    Calendar selectedDate = Calendar.getInstance();
                    TimeUtils.getTimePicker(XHThis, 2, selectedDate, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int position, Date date, View v) {
                            // The new end is passed second, mirroring the start check, so the same
                            // comparison rejects an end that falls before the draft start.
                            if(DateUtil.isErrorCompareTimer(startDate2, TimeUtils.getTimes(date))){
                                Toast.makeText(mContext,"结束时间不能选择在开始时间之前",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            endDate2 = TimeUtils.getTimes(date);
                            tv_end.setText(endDate2);
                        }
                    }).show();
                } else {

                    // Parsed the same way as the start draft, with the month shifted to Calendar's
                    // zero-based numbering.
                    String[] split = endDate2.split("-");
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
                    TimeUtils.getTimePicker(XHThis, 2, selectedDate, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int position, Date date, View v) {
                            if(DateUtil.isErrorCompareTimer(startDate2, TimeUtils.getTimes(date))){
                                Toast.makeText(mContext,"结束时间不能选择在开始时间之前",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            endDate2 = TimeUtils.getTimes(date);
                            tv_end.setText(endDate2);
                        }
                    }).show();
                }
            }
        });
        //确定
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer, commits the drafts, and reloads from page 1 in replace mode,
                // so earlier pages of the old range are dropped.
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
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                // Reset recomputes the defaults for both the committed and the draft range, clears
                // the search text, and reloads at once without waiting for confirm.
                endTime = DateUtil.getCurrentDate();
                startTime = DateUtil.getCurMonthDay();
                endDate2 = endTime;
                startDate2 = startTime;
                tv_start.setText(startTime);
                tv_end.setText(endTime);
                // input is found later in findViews. This listener only runs on a click after
                // findViews has returned, so input is set by then.
                input.setText("");
                isReresh = true;
                page = 1;
                getData();

            }
        });


        input = ((EditText) findViewById(R.id.input));
        close = ((ImageView) findViewById(R.id.close));
        search = ((TextView) findViewById(R.id.search));
        nodata = findViewById(R.id.nodata);
        linedata = findViewById(R.id.linedata);
        valtab1 = ((TextView) findViewById(R.id.valtab1));
        valtab2 = ((TextView) findViewById(R.id.valtab2));
        valtab3 = ((TextView) findViewById(R.id.valtab3));
        sort1 = findViewById(R.id.sort1);
        sort2 = findViewById(R.id.sort2);
        sort3 = findViewById(R.id.sort3);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有数据哦~");
        scrollview = (SynchHorizonScrollView) findViewById(R.id.scrollview);
        scrollview0 = (SynchHorizonScrollView) findViewById(R.id.scrollview0);
        scrollview.setmView(scrollview0);
        scrollview0.setmView(scrollview);

        // Only search and close are routed to this activity's onClick here.
        search.setOnClickListener(this);
        close.setOnClickListener(this);

        swipeLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        swipeLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh always starts again at page 1 in replace mode.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isReresh = true;
                page = 1;
                getData();

            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more advances page before the request. onError steps it back if the request
                // fails.
                isReresh = false;
                page = page + 1;
                getData();
            }
        });

        lv1 = (RecyclerView) findViewById(R.id.lv1);
        lv2 = (RecyclerView) findViewById(R.id.lv2);
        adapter1 = new PatientFormAdapter1(XHThis);
        adapter2 = new PatientFormAdapter2(XHThis);
        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter2);
        lv1.setLayoutManager(new LinearLayoutManager(XHThis));
        lv2.setLayoutManager(new LinearLayoutManager(XHThis));
        // The offset is forwarded only while this list is in a non-idle scroll state. The mirrored
        // list is moved by scrollBy, which leaves it idle, so its own listener does not echo the
        // offset back and start a loop.
        lv1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    lv2.scrollBy(dx, dy);
                }
            }
        });
        lv2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    lv1.scrollBy(dx, dy);
                }
            }
        });
        // Opens the detail screen with the committed range and the drId of the tapped row. The
        // position indexes data, the list both adapters share.
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(mContext, PatientFormInfoAty.class)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("drId", data.get(position).getDrId()));
            }
        });
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(mContext, PatientFormInfoAty.class)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("drId", data.get(position).getDrId()));
            }
        });
        getData();
    }

    /**
     * Runs the statistics request for the current page, key and committed range. The request is
     * built inside the PerformNextLister passed to BaseHttpUtils.goAuthorization, which invokes
     * onGo.
     */
    public void getData() {
        // The key is read from the input field on every call, so pressing search, refreshing or
        // loading more all use whatever text is in the box at that moment.
        searchStr = input.getText().toString();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    Map<String, Object> map = new HashMap<>();
                    // pageIndex and pageSize carry the 1-based page and the fixed size of 20.
                    // Load-more depends on page already being incremented before this call.
                    map.put("agentId", BWApplication.getCurrentUserId());
                    map.put("key", searchStr);
                    map.put("startDate", startTime);//开始时间
                    map.put("endDate", endTime);//结束时间
                    map.put("pageIndex", page);
                    map.put("pageSize", size);
                    // The response passes through RxUtil's scheduler and result helpers before
                    // reaching the CommonSubscriber, which is given a loading message.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getDrMemberStatistics(map)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<DrMembersBean>(XHThis, true, "加载数据...") {
                                @Override
                                public void onNext(DrMembersBean value) {
                                    super.onNext(value);
                                    if (value != null) {
                                        // Each header count is overwritten only when the response
                                        // field is non-empty, so an empty field keeps the previous
                                        // text.
                                        if(!StringUtil.isEmpty(value.getTotalMemberNum())) {
                                            head_total.setText("总患者: "+value.getTotalMemberNum());
                                        }
                                        if(!StringUtil.isEmpty(value.getAddMemberNum())) {
                                            head_tv1.setText("新增患者\n"+value.getAddMemberNum());
                                        }
                                        if(!StringUtil.isEmpty(value.getHaveMemberNum())) {
                                            head_tv2.setText("已消费\n"+value.getHaveMemberNum());
                                        }
                                        if(!StringUtil.isEmpty(value.getHaveNotMemberNum())) {
                                            head_tv3.setText("未消费\n"+value.getHaveNotMemberNum());
                                        }
                                        // In replace mode, an empty first page switches to the
                                        // no-data panel. In append mode, an empty later page
                                        // leaves the rows and panels as they were.
                                        if (isReresh) {
                                            swipeLayout.finishRefresh();
                                            data.clear();

                                            if (ListUtils.isEmpty(value.getDrItems()) ){
                                                nodata.setVisibility(View.VISIBLE);
                                                linedata.setVisibility(View.GONE);
                                            } else {
                                                data.addAll(value.getDrItems());
                                                nodata.setVisibility(View.GONE);
                                                linedata.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            swipeLayout.finishLoadMore();
                                            if (!ListUtils.isEmpty(value.getDrItems())) {
                                                data.addAll(value.getDrItems());
                                            }
                                        }
                                        // Both adapters receive the same list object, then both
                                        // are notified, so the left and right columns stay
                                        // row-aligned.
                                        adapter1.setNewData(data);
                                        adapter2.setNewData(data);
                                        adapter1.notifyDataSetChanged();
                                        adapter2.notifyDataSetChanged();
                                    } else {
                                        // A null response shows the no-data panel without touching
                                        // data.
                                        nodata.setVisibility(View.VISIBLE);
                                        linedata.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Ends whichever indicator this request started, so the
                                    // refresh layout does not keep spinning after an error; a
                                    // failed load-more gives its page back.
                                    if (isReresh) {
                                        swipeLayout.finishRefresh();
                                    } else {
                                        swipeLayout.finishLoadMore();
                                        page--;
                                    }
                                    // Only a NullPointerException switches to the no-data panel.
                                    // Other errors keep the current rows. For example, if loading
                                    // page 3 fails, page goes back to 2, and the next load-more
                                    // asks for 3 again.
                                    if (e instanceof NullPointerException) {
                                        nodata.setVisibility(View.VISIBLE);
                                        linedata.setVisibility(View.GONE);
                                    }
                                }
                            }));
                } catch (Exception e) {
                    // An exception while building the request is only printed. onGo returns null
                    // in every case.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * The application-wide dialog is dismissed both when the activity leaves the foreground and
     * when it returns, and any exception from that call is ignored.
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
     * The event replaces the committed range directly, bypassing the drawer drafts and their date
     * checks. It reloads page 1 in replace mode, and the drafts catch up the next time the drawer
     * opens.
     */
    @Subscribe
    public void onEvent(EvSelTimeMsg timeMsg) {
        isReresh = true;
        page = 1;
        startTime = timeMsg.getStarttime();
        endTime = timeMsg.getEndtime();
        getData();
    }

    /**
     * Unregisters to balance the register in onCreate. mInstance is cleared only while it still
     * points to this instance, so a newer instance stays published.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mInstance == this) mInstance = null;
    }

    /**
     * close clears the text without reloading. search reloads page 1 with the current text. In a
     * column case, tapping the column already selected flips isDesc, and tapping another column
     * selects it descending. For example, with selTab 1 descending, tapping valtab1 gives
     * ascending, and tapping valtab2 gives selTab 2 descending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                input.setText("");
                break;
            case R.id.search:
                isReresh = true;
                page = 1;
                getData();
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
     * reSetSel first returns every column to plain styling, then the selected column is
     * highlighted. Only its sort icon is shown, with the drawable matching the direction. Column 1
     * maps to sellAmount, 2 to sellNum and 3 to sellUnitPrice. A selTab outside 1 to 3 styles
     * nothing but still reloads.
     */
    private void changeSel() {
        reSetSel();
        switch (selTab) {
            case 1:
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
            case 2:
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
            case 3:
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
        // Any change of column or direction restarts from page 1 in replace mode, with data
        // cleared before the request goes out.
        isReresh = true;
        page = 1;
        data.clear();
        getData();
    }

    /**
     * Puts all three column labels back to black text in the default typeface, so only the column
     * changeSel highlights afterwards stands out.
     */
    private void reSetSel() {
        int valcolor = ContextCompat.getColor(XHThis,R.color.text_black);
        valtab1.setTextColor(valcolor);
        valtab2.setTextColor(valcolor);
        valtab3.setTextColor(valcolor);
        valtab1.setTypeface(Typeface.DEFAULT);
        valtab1.postInvalidate();
        valtab2.setTypeface(Typeface.DEFAULT);
        valtab2.postInvalidate();
        valtab3.setTypeface(Typeface.DEFAULT);
        valtab3.postInvalidate();
    }
}
