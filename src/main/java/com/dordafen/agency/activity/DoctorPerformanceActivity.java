/*
 * Shows a paged, sortable table of per-doctor performance figures for the current agent, with six
 * totals above it and a side drawer for choosing a date range. getDataList posts the agent id,
 * search key, committed date range, page number, page size and sort to the statistics endpoint,
 * then fills the datas list that ContentAdapter renders and the tv1 to tv6 totals.
 * Pull-to-refresh, the drawer's confirm and reset buttons and a header sort tap all go through
 * onReresh, which restarts at page 1, while the footer goes through onLoadMoreData, which
 * continues from pageIndex. The isReresh flag set by those two decides, in each response callback,
 * whether rows are replaced or appended, whether totals change, and which indicator is finished.
 * The header row and the table rows scroll horizontally in step through the adapter's offset and
 * the scroll listeners set up in onCreate.
 */
package com.dordafen.agency.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordafen.agency.act.form.bean.RightBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.adapter.ContentAdapter;
import com.dordafen.agency.http.adapter.TopTabAdpater;
import com.dordafen.agency.http.model.DprBean;
import com.dordafen.agency.http.model.DrPerfomanceBean;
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
 * 医生业绩
 */
public class DoctorPerformanceActivity extends BaseActivity{

    /**
     * Rows for the table, passed to contentAdapter once in onCreate; after that getDataList only
     * clears and appends to this list, then calls notifyDataSetChanged.
     */
    private List<DprBean> datas = new ArrayList<>();
    /**
     * Header tabs built in onCreate from the three parallel arrays below, one TopTabBean per
     * index.
     */
    private List<TopTabBean> topTabs = new ArrayList<>();
    private List<RightBean> rightMoveDatas;
    TextView tvLeftTitle;
    RecyclerView rvTabRight;
    CustomHorizontalScrollView horScrollview;
    LinearLayout llTopRoot;
    RecyclerView recyclerContent; // 加载的内容区域
    private ContentAdapter contentAdapter; // 内容适配器
    private DrawerLayout mDrawerLayout; // 抽屉布局
    private View drawer_content; // 抽屉的内容
    TextView tvtitle;
    private ImageView iv_del;

    private String[] timeList;
    private int[] timeIntList;

    private TextView tv_empty_tip; // 空布局的提示文案

    /**
     * Parallel to sortLs and tSList by index: entry i supplies the order field and initial sort of
     * header tab i. Index 1 pairs 开单金额 with orderAmount and DESC, the same pair as the defaults of
     * orderField and sort below; the last two tabs have an empty order field.
     */
    private String[] orderFields = new String[]{"cfNum","orderAmount", "refundAmount","recommendedAmount", "custNum", "", ""};
    private String[] sortLs = new String[]{"", "DESC","", "","" ,"", ""};
    //顶部标题数组
    private String[] tSList = new String[]{"开方数","开单金额", "退款金额","推荐购买","患者数", "推荐人", "跟进人"};


    /**
     * Search text sent as key; onReresh and onLoadMoreData both reload it from et_search before
     * their request.
     */
    private String key = ""; //关键搜索字段
    /**
     * Committed range sent with each request and passed to the detail screen; set to today in
     * onCreate and changed only by the drawer's confirm and reset buttons.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Pending range edited by the date pickers; copied into startDate and endDate by tv_ok, and
     * overwritten from them each time the drawer opens, so picks that are not confirmed are
     * dropped.
     */
    private String startDate2 = "";
    private String endDate2 = "";
    /**
     * 1-based page for the next request: set to 1 by onReresh and advanced by one in every onNext,
     * so after the first page arrives a load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * True for a first-page load (the initial fetch and onReresh), false for a footer load-more;
     * the response callbacks and setLayoutFinish read it to choose between replacing and appending
     * rows and which indicator to finish.
     */
    private boolean isReresh = true; //是否是下拉刷新
    private SmartRefreshLayout refreshLayout;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_ok;
    private TextView tv_reset;

    /**
     * Sort sent with each request; replaced together with sort only when a header tab is tapped,
     * and kept across refresh, reset and search.
     */
    private String orderField = "orderAmount";  //排序方式：默认开单金额
    private String sort = "DESC";
    private TextView tv_search;
    private EditText et_search;


    /**
     * Issues one request inside BaseHttpUtils.goAuthorization from the current field values, so
     * callers set pageIndex, isReresh and key before calling. Each request asks for 20 rows, and
     * the subscriber merges the page into datas and updates totals and refresh state.
     */
    private void getDataList(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> reqData = new HashMap<>();
                reqData.put("agentId", BWApplication.getCurrentUserId());
                reqData.put("key", key);
                reqData.put("startDate", startDate);
                reqData.put("endDate", endDate);
                reqData.put("pageIndex", pageIndex);
                reqData.put("pageSize", 20);
                reqData.put("orderField", orderField);
                reqData.put("sort", sort);
                // The request is registered through addSubscribe and composed with RxUtil's two
                // transformers before the CommonSubscriber below, created with the loading text
                // 正在加载, receives it.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDrStatisticsNew(reqData)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<DrPerfomanceBean>(XHThis, true, "正在加载") {
                            @Override
                            public void onNext(DrPerfomanceBean result) {
                                super.onNext(result);
                                List<DprBean> items = null;
                                // Cleared first on every response so an earlier empty state does
                                // not linger once rows arrive; it is set again below only for a
                                // refresh that brings no rows.
                                showEmpty(false); // 每次都重置
                                // Advanced before the result is checked, so a null or empty page
                                // also moves the counter; the next onReresh sets it back to 1.
                                pageIndex++;
                                if (result != null){ // 不为null
                                    // 右侧顶部所有的统计
                                    if (isReresh){
                                        tv1.setText("患者数:   "+result.getTotalMemberNum()+"");
                                        tv2.setText("推荐购买金额:   "+result.getTotalRecommendedAmount()+"");
                                        tv3.setText("医生数:   "+result.getTotalDrNum()+"");
                                        tv4.setText("处方数:   "+result.getTotalCfNum()+"");
                                        tv5.setText("开单金额:   "+result.getTotalOrderAmount()+"");
                                        tv6.setText("退货金额:   "+result.getTotalRefundAmount()+"");
                                    }

                                    items = result.getItems();
                                }else {
                                    // A null result on a refresh leaves the bare labels, and since
                                    // items stays null the list is cleared below and the empty
                                    // view is shown.
                                    if (isReresh){
                                        tv1.setText("患者数:");
                                        tv2.setText("推荐购买金额:");
                                        tv3.setText("医生数:");
                                        tv4.setText("处方数:");
                                        tv5.setText("开单金额:");
                                        tv6.setText("退货金额:");
                                    }
                                }
                                // Clearing only on refresh makes a load-more append: with 20 rows
                                // shown, a second page of 20 gives 40 rows.
                                if (isReresh){ // 添加数据之前，先清空
                                    datas.clear();
                                }
                                if (!ListUtils.isEmpty(items)){
                                    datas.addAll(items);
                                }else { // 已经返回没有数据了,如果是刷新必然数据为空
                                    if (!isReresh){ // 加载更多
                                        if (refreshLayout != null){
                                            // An empty later page is taken as the end of the data,
                                            // so the footer stays off until onReresh turns it back
                                            // on.
                                            refreshLayout.setEnableLoadMore(false);
                                        }
                                    }else { // 刷新的时候，同时显示暂无数据
                                        showEmpty(true);
                                    }
                                }
                                if (contentAdapter != null){
                                    contentAdapter.notifyDataSetChanged();
                                }
                                // Reached on every successful response, whichever branch ran, so
                                // the header or footer animation stops.
                                setLayoutFinish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only a NullPointerException changes the rows: a refresh clears
                                // them and shows the empty view, a load-more switches the footer
                                // off. Any other error keeps the rows already shown.
                                if (e instanceof NullPointerException){
                                    if (isReresh){
                                        showEmpty(true);
                                        datas.clear();
                                    }else {
                                        if (refreshLayout != null){
                                            refreshLayout.setEnableLoadMore(false);
                                        }
                                    }
                                    if (contentAdapter != null){
                                        contentAdapter.notifyDataSetChanged();
                                    }
                                }
                                // For any error, a refresh blanks the totals to their bare labels,
                                // and the indicator is finished as in onNext.
                                if (isReresh){
                                    tv1.setText("患者数:");
                                    tv2.setText("推荐购买金额:");
                                    tv3.setText("医生数:");
                                    tv4.setText("处方数:");
                                    tv5.setText("开单金额:");
                                    tv6.setText("退货金额:");
                                }
                                setLayoutFinish();
                            }
                        }));
                return null;
            }
        },XHThis);

    }

    /**
     * 显示空布局或内容布局
     * @param isShowEmpty
     */
    private void showEmpty(boolean isShowEmpty){
        // The list and the empty layout are exclusive: exactly one of them is visible after each
        // call.
        if (isShowEmpty){
            recyclerContent.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        }else {
            recyclerContent.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Totals labels filled from the response on a refresh and reset to bare labels on a null
     * result or an error.
     */
    private TextView tv1, tv2, tv3, tv4, tv5, tv6; // 顶部统计字段
    private View layout_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_performance2);
        layout_empty = findViewById(R.id.layout_empty);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the stored key and the box; the text watcher then hides this icon.
                // Nothing reloads here, so the current rows stay until the next refresh.
                key = "";
                et_search.setText(key);
            }
        });
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);

        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有数据哦～");

        // Both ends start as today, so the first request covers one day; the pending copies below
        // start equal to them.
        endDate = DateUtil.getCurrentDate();
        startDate =  DateUtil.getCurrentDate();

        startDate2 = startDate;
        endDate2 = endDate;
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 确定
                if (mDrawerLayout != null){
                    mDrawerLayout.closeDrawers();
                }
                // Commits the pending range picked in the drawer and reloads from page 1.
                startDate = startDate2;
                endDate = endDate2;
                onReresh();
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重置
                if (mDrawerLayout != null){
                    mDrawerLayout.closeDrawers();
                }
                // Sets committed and pending range back to today and clears the search box;
                // onReresh then reads the empty box into key, so the reload drops the search. The
                // sort chosen in the header is kept.
                endDate = DateUtil.getCurrentDate();
                startDate =  DateUtil.getCurrentDate();
                endDate2 = endDate;
                startDate2 = startDate;
                tv_start.setText(startDate);
                tv_end.setText(endDate);
                et_search.setText("");
                onReresh();
            }
        });

        tvLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        rvTabRight = (RecyclerView) findViewById(R.id.rv_tab_right);
        horScrollview = (CustomHorizontalScrollView)findViewById(R.id.hor_scrollview);
        llTopRoot = (LinearLayout) findViewById(R.id.ll_top_root);
        recyclerContent = (RecyclerView) findViewById(R.id.recycler_content);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_content = findViewById(R.id.drawer_content);
        drawer_content.setClickable(true); // 防止点穿到其他view
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setVisibility(View.VISIBLE);
        tv_start.setText(startDate);
        tv_end.setText(endDate);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               // The clear icon is visible only while the box holds text.
               if (TextUtils.isEmpty(charSequence.toString())){
                   iv_del.setVisibility(View.GONE);
               } else {
                   iv_del.setVisibility(View.VISIBLE);
               }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ImageView left_img = (ImageView) findViewById(R.id.left_iv);
        left_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.drawable.topbar_back);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText("医生业绩统计");
        TextView right_tv = (TextView) findViewById(R.id.right_tv); // 筛选
        right_tv.setText("筛选");
        Drawable drawable = ContextCompat.getDrawable(XHThis, R.drawable.iv_sort);
        right_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        right_tv.setVisibility(View.VISIBLE);

        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(drawer_content)){
                    mDrawerLayout.closeDrawers();
                }else {
                    // On opening, the labels and the pending values in startDate2 and endDate2
                    // start from the committed range.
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
            public void onClick(View view) {
                // autoRefresh plays the refresh header and fires the OnRefreshListener set below,
                // which reaches onReresh; that rereads the box into key, giving the same value
                // stored here.
                key = et_search.getText().toString();
                if (refreshLayout != null){
                    refreshLayout.autoRefresh();
                }
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at the pending start. The text is split on hyphens and read as
                // year, month and day; Calendar months count from 0, so a month part of 5 becomes
                // 4. With no pending start the picker opens at the current time.
                if (!TextUtils.isEmpty(startDate2)) {
                    String arr[] = startDate2.split("-");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.valueOf(arr[0]), Integer.valueOf(arr[1])-1, Integer.valueOf(arr[2]));
                    TimeUtils.getTimePicker(XHThis, 2, calendar, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int i, Date date, View v) {
                            // A pick that DateUtil.isErrorCompareTimer rejects against the pending
                            // end shows a toast and leaves startDate2 unchanged; otherwise it
                            // becomes the pending start and its label.
                            if (DateUtil.isErrorCompareTimer(TimeUtils.getTimes(date), endDate2)){
                                ViewHub.showLongToast(XHThis, "开始时间不能选择在结束时间之后");
                                return;
                            }
                            startDate2 = TimeUtils.getTimes(date);
                            tv_start.setText(startDate2);
                        }}).show();
                }else {
                    Calendar calendar = Calendar.getInstance();
                    TimeUtils.getTimePicker(XHThis, 2, calendar, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int i, Date date, View v) {
                            if (DateUtil.isErrorCompareTimer(TimeUtils.getTimes(date), endDate2)){
                                ViewHub.showLongToast(XHThis, "开始时间不能选择在结束时间之后");
                                return;
                            }
                            startDate2 = TimeUtils.getTimes(date);
                            tv_start.setText(startDate2);
                        }})
                            .show();
                }
            }
        });

        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the start picker for the pending end; the check passes the pending start
                // first and the candidate end second, and a rejected pick keeps endDate2.
                if (!TextUtils.isEmpty(endDate2)) {
                    String arr[] = endDate2.split("-");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.valueOf(arr[0]), Integer.valueOf(arr[1])-1, Integer.valueOf(arr[2]));
                    TimeUtils.getTimePicker(XHThis, 2, calendar, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int i, Date date, View v) {
                            if (DateUtil.isErrorCompareTimer(startDate2, TimeUtils.getTimes(date))){
                                Toast.makeText(mContext, "结束时间不能选择在开始时间之前", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            endDate2 = TimeUtils.getTimes(date);
                            tv_end.setText(endDate2);
                        }}).show();
                }else {
                    Calendar calendar = Calendar.getInstance();
                    TimeUtils.getTimePicker(XHThis, 2, calendar, new TimeUtils.TimerLister() {
                        @Override
                        public void onTimeSelect(int i, Date date, View v) {
                            if (DateUtil.isErrorCompareTimer(startDate2, TimeUtils.getTimes(date))){
                                Toast.makeText(mContext, "结束时间不能选择在开始时间之前", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            endDate2 = TimeUtils.getTimes(date);
                            tv_end.setText(endDate2);
                        }})
                            .show();
                }
            }
        });

        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //LinearLayout.LayoutParams(int width, int height) int width:LinearLayout的宽度, int height:LinearLayout的高度
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(XHThis) * 5 / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ll_s gets 5/8 of the screen width with wrapped height; on a 1080-pixel-wide screen that
        // is 1080 * 5 / 8 = 675 pixels, the multiplication running before the integer division.
        findViewById(R.id.ll_s).setLayoutParams(linearParams);

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Load-more starts enabled; getDataList may switch it off and onReresh switches it back
        // on.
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

        LinearLayoutManager linearTop = new LinearLayoutManager(this);
        linearTop.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTabRight.setLayoutManager(linearTop); // 设置顶部标题
        TopTabAdpater topAdapter = new TopTabAdpater(DoctorPerformanceActivity.this);
        rvTabRight.setAdapter(topAdapter);
        // 这里的topTabs是右上角的插入的集合
        for (int i = 0; i < tSList.length; i++) {
            // Builds header tab i from tSList[i], orderFields[i] and sortLs[i]; the loop runs over
            // tSList's length and indexes the other two arrays with it, so all three must keep the
            // same length.
            TopTabBean bean = new TopTabBean(tSList[i],orderFields[i],sortLs[i]);
            topTabs.add(bean);
        }
        topAdapter.setDatas(topTabs);

        // 监听顶部标题排序的点击切换
        topAdapter.setOnItemClickListener(new TopTabAdpater.OnItemClickListener() {
            @Override
            public void onClickReresh(String orderF, String sortV) {
                orderField = orderF;
                sort = sortV;
                onReresh();
            }
        });

        // 初始化下部分的内容
        recyclerContent.setLayoutManager(new LinearLayoutManager(this)); //设置内容渲染
        recyclerContent.setHasFixedSize(true);
        contentAdapter = new ContentAdapter(this);

        contentAdapter.setOnClickItemLister(new ContentAdapter.OnClickItemLister() {
            @Override
            public void onClickItem(String drid) {
                // The detail screen gets the committed range rather than the pending one in the
                // drawer, matching the range the listed rows were loaded with.
                startActivity(new Intent(mContext, DocterAchievementDetailActivity.class)
                .putExtra("startTime",startDate)
                        .putExtra("endTime",endDate).putExtra("drId", drid));
            }
        });
        recyclerContent.setAdapter(contentAdapter);
        contentAdapter.setOnContentScrollListener(new ContentAdapter.OnContentScrollListener() {
            @Override
            public void onScroll(int mOffsetX) {
                // A row's horizontal scroll reports its offset, and the header scroll view follows
                // it.
                if (horScrollview != null){
                    horScrollview.scrollTo(mOffsetX, 0);
                }
            }
        });

        contentAdapter.setDatas(datas); // 设置内容的数据集合
        recyclerContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Rows bound during vertical scrolling may sit at an old horizontal position, so
                // on each scroll step every cached row holder is moved to the adapter's current
                // offset.
                List<ContentAdapter.ItemViewHolder> holders = contentAdapter.getViewHolderCacheList();
                if (holders != null) {
                    int len = holders.size();
                    for (int i = 0; i < len; i++) {
                        holders.get(i).horItemScrollview.scrollTo(contentAdapter.getOffestX(), 0);
                    }
                }
            }
        });

        horScrollview.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onCustomScrollChange(CustomHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Dragging the header moves every cached row to the same x, keeping the columns
                // under their titles.
                List<ContentAdapter.ItemViewHolder> holders = contentAdapter.getViewHolderCacheList();
                if (holders != null) {
                    int len = holders.size();
                    for (int i = 0; i < len; i++) {
                        holders.get(i).horItemScrollview.scrollTo(x, 0);
                    }
                }
            }
        });

        // First load uses the initial state: page 1, isReresh true from its declaration, empty
        // key, today's range, and orderAmount with DESC.
        getDataList();
    }

    /**
     * 停止所用的刷新，加载更多
     */
    private void setLayoutFinish(){
        // The finish call must match how the load started, which is why it reads the same isReresh
        // flag that onReresh or onLoadMoreData set before the request.
        if (isReresh){ // 如果是下拉刷新
            if (refreshLayout != null){
                refreshLayout.finishRefresh();
            }
        }else { // 底部加载更多
            if (refreshLayout != null){
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * 加载最新数据
     */
    private void onReresh(){
        // Re-enables the footer that an empty page may have switched off, then restarts paging at
        // page 1 with the box's current text.
        refreshLayout.setEnableLoadMore(true);
        isReresh = true;
        pageIndex = 1;
        key = et_search.getText().toString();
        getDataList();
    }

    /**
     * 加载更多数据
     */
    private void onLoadMoreData(){
        // Leaves pageIndex as the last successful response advanced it, so this asks for the page
        // after the last one that came back.
        isReresh = false;
        key = et_search.getText().toString();
        getDataList();
    }

}
