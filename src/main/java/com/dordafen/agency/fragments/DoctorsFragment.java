/*
 * Shows a two-tab, paged list of doctors with a keyword search and a filter drawer, loading tab 0
 * from getMyDocterNew and tab 1 from getMyFollowDoctor. currentPos picks the tab, and each tab
 * keeps its own keyword, join-date range and row list, while one DoctorsAdapter and one
 * SortQuickAdapter are shared and repointed on every tab switch. Tab clicks, search,
 * pull-to-refresh, load-more and the drawer's confirm and reset buttons all set page and isRefresh
 * first and then call getData, whose subscriber either replaces or extends the active tab's rows.
 * Before the drawer opens, setSortCheckData copies the saved filters into the drawer rows, and the
 * confirm button reads them back.
 */
package com.dordafen.agency.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dordafen.agency.BaseFragment;
import com.dordafen.agency.R;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.DocotorDetailActivity;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.DoctorsAdapter;
import com.dordafen.agency.http.adapter.SortQuickAdapter;
import com.dordafen.agency.http.model.DoctorNewBean;
import com.dordafen.agency.http.model.SortMultipleBean;
import com.dordafen.agency.utils.AuthUtils;
import com.dordafen.agency.utils.ScreenUtils;
import com.dordafen.agency.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mContext, TAG and addSubscribe used below are inherited rather than declared in this class.
 */
public class DoctorsFragment extends BaseFragment {


    SideBar side_bar;
    RecyclerView dataLv;

    private DoctorsAdapter adapter;
    EditText et_search;
    /**
     * right_tv is turned into the filter button that opens the drawer; tv_search copies the search
     * box into the active tab's key.
     */
    TextView tv_search,right_tv;
    ImageView mTopRightIv;
    RecyclerView rv_sort;
    RelativeLayout rl_empty_tip, rl_empty_none;
    TextView tv_empty_tip;
    View rl_01, rl_02;
    View view_01, view_02;
    TextView tv_t_1, tv_t_2;
    /**
     * key holds the search text for tab 0 and key_t for tab 1; a tab switch writes the chosen one
     * back into et_search, so each tab keeps its own query.
     */
    String key = "", key_t = "";
    /**
     * 0 for the first tab, 1 for the second; every handler, the span size lookup and getData read
     * it to choose which fields and which list to use.
     */
    int currentPos;
    /**
     * page is 1-based and reset to 1 by every refresh-type action; size is sent as the page size
     * and also compared with the number of item rows received to decide whether more pages exist.
     */
    int page = 1;
    int size = 15;
    /**
     * Join-date range for tab 0; empty means unset, and the values are sent as they are even when
     * empty.
     */
    String join_st = "", join_ed = "";
    /**
     * Join-date range for tab 1, kept apart from tab 0's so each tab filters independently.
     */
    String join_st_t = "", join_ed_t = "";
    /**
     * -1 stands for no review-status filter; confirm and reset both restore -1 when no status cell
     * applies.
     */
    private int check_status = -1;
    /**
     * 0 stands for no level filter, the value confirm and reset restore; the level cells use ids 1
     * to 3.
     */
    private int level;
    /**
     * True when the next response should replace the rows rather than append to them; only
     * onLoadMore sets it false.
     */
    private boolean isRefresh = true;
    /**
     * Row lists for tab 0 and tab 1; the shared adapter is handed one of them after each response.
     */
    List<MultiItemEntity> data = new ArrayList<>();
    List<MultiItemEntity> data_t = new ArrayList<>();
    SwipeRefreshLayout swipeLayout;
    /**
     * Drawer rows per tab: tab 0 gets the status, level and date sections, tab 1 only the date
     * section, and both lists hold the same title and date objects.
     */
    List<SortMultipleBean> sortMultipleList = new ArrayList<>();
    List<SortMultipleBean> sortMultipleList_t = new ArrayList<>();
    SortQuickAdapter sortQuickAdapter;
    DrawerLayout mDrawerLayout;
    View drawer_content;
    TextView tv_ok;
    TextView tv_reset;
    /**
     * Each branch runs inside the callback given to AuthUtils.checkAuthState, so a click does
     * nothing unless that call invokes it.
     */
    View.OnClickListener onClick = view -> {
        int id = view.getId();
        AuthUtils.checkAuthState(getActivity(), Constants.AUTH_TIP, () -> {
            if (id == R.id.rl_01) {
                page = 1;
                isRefresh = true;
                // currentPos must change before sortQuickAdapter.setNewData, because the span size
                // lookup reads it to pick which list to index; a stale value would index the wrong
                // list, for example position 5 in the two-entry tab 1 list.
                currentPos = 0;
                adapter.setType(currentPos);
                // Restores this tab's saved query into the shared search box.
                et_search.setText(key);
                showTab();
                sortQuickAdapter.setNewData(sortMultipleList);
                getData();
            } else if (id == R.id.rl_02) {
                page = 1;
                isRefresh = true;
                currentPos = 1;
                adapter.setType(currentPos);
                et_search.setText(key_t);
                showTab();
                sortQuickAdapter.setNewData(sortMultipleList_t);
                getData();
            } else if (id == R.id.right_tv) {
                // Fills the drawer rows from the saved filter fields first, so the shared date row
                // and the cells show this tab's values rather than whatever was last edited.
                setSortCheckData();
                mDrawerLayout.openDrawer(drawer_content);
            } else if (id == R.id.tv_search) {
                // The text is saved only into the active tab's key, leaving the other tab's query
                // untouched.
                if (currentPos == 0) {
                    key = et_search.getText().toString();
                } else {
                    key_t = et_search.getText().toString();
                }
                isRefresh = true;
                page = 1;
                getData();
            }
        });

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is what getView() returns in onViewCreated, where every lookup below
        // happens.
        return inflater.inflate(R.layout.fragment_main_mid, container, false);
    }

    /**
     * Colors the active tab title and shows only its underline view; it has to run after any
     * change of currentPos.
     */
    private void showTab() {
        if (currentPos == 0) {
            tv_t_1.setTextColor(ContextCompat.getColor(mContext, R.color.blue_36f));
            tv_t_2.setTextColor(ContextCompat.getColor(mContext, R.color.black_33));
            view_01.setVisibility(View.VISIBLE);
            view_02.setVisibility(View.GONE);
        } else {
            tv_t_2.setTextColor(ContextCompat.getColor(mContext, R.color.blue_36f));
            tv_t_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_33));
            view_01.setVisibility(View.GONE);
            view_02.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts on tab 0 on every view creation, before the adapter type and tab styling are
        // derived from it.
        currentPos = 0;
        ((TextView) getView().findViewById(R.id.title_tv)).setText("我的医生");
        mTopRightIv = getView().findViewById(R.id.right_iv);
        // The icon gets an image and a listener but stays hidden; right_tv is the visible filter
        // entry point.
        mTopRightIv.setVisibility(View.GONE);
        mTopRightIv.setImageResource(R.drawable.ic_patient_add);
        mTopRightIv.setOnClickListener(onClick);
        side_bar = (SideBar) getView().findViewById(R.id.side_bar);
        dataLv = getView().findViewById(R.id.data_xlv);
        et_search = getView().findViewById(R.id.et_search);
        tv_search = getView().findViewById(R.id.tv_search);
        rl_empty_tip = getView().findViewById(R.id.rl_empty_tip);
        rl_empty_none = getView().findViewById(R.id.rl_empty_none);
        tv_empty_tip = getView().findViewById(R.id.tv_empty_tip);
        tv_search.setOnClickListener(onClick);
        rl_01 = getView().findViewById(R.id.rl_01);
        rl_01.setOnClickListener(onClick);
        rl_02 = getView().findViewById(R.id.rl_02);
        rl_02.setOnClickListener(onClick);
        view_01 = getView().findViewById(R.id.view_01);
        view_02 = getView().findViewById(R.id.view_02);
        tv_t_1 = getView().findViewById(R.id.tv_t_1);
        tv_t_2 = getView().findViewById(R.id.tv_t_2);
        right_tv = getView().findViewById(R.id.right_tv);
        right_tv.setText("筛选");
        right_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.iv_sort), null, null, null);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(onClick);
        rv_sort = getView().findViewById(R.id.rv_sort);
        mDrawerLayout = getView().findViewById(R.id.drawer_layout);
        drawer_content = getView().findViewById(R.id.drawer_content);
        // Clickable so taps on the open drawer panel are consumed instead of falling through to
        // the list below.
        drawer_content.setClickable(true);
        // Sets the filter grid to five sevenths of the screen width with integer math; a 1080 px
        // wide screen gives 1080 * 5 / 7 = 771 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()) * 5 / 7, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        rv_sort.setLayoutParams(params);
        tv_ok = getView().findViewById(R.id.tv_ok);
        // Reads the drawer rows back into the active tab's filter fields. A checked status cell
        // sets check_status to its id, a checked level cell sets level to its id, and the date
        // row's start and end text become join dates unless they still show the placeholder
        // labels, which map to "". For example, checking the second status cell and LV.2 gives
        // check_status = 1 and level = 2. If several cells of one group were checked, the last one
        // in list order would win.
        tv_ok.setOnClickListener(v -> {
            if (sortQuickAdapter != null && !ListUtils.isEmpty(sortQuickAdapter.getData())) {
                boolean hasNotStatus = true;
                boolean hasNotLevel = true;
                for (SortMultipleBean sortBean : sortQuickAdapter.getData()) {
                    if (sortBean.getItemType() == SortMultipleBean.CELL) {
                        if (sortBean.getType_Grid() == 1) {
                            if (sortBean.is_check) {
                                check_status = sortBean.getId();
                                hasNotStatus = false;
                            }
                        } else if (sortBean.getType_Grid() == 2) {
                            if (sortBean.is_check) {
                                level = sortBean.getId();
                                hasNotLevel = false;
                            }
                        }
                    } else if (sortBean.getItemType() == SortMultipleBean.DATE) {
                        if (currentPos == 0) {
                            if (sortBean.getStartStr().equals("开始时间")) {
                                join_st = "";
                            } else {
                                join_st = sortBean.getStartStr();
                            }
                            if (sortBean.getEndStr().equals("结束时间")) {
                                join_ed = "";
                            } else {
                                join_ed = sortBean.getEndStr();
                            }
                        } else {
                            if (sortBean.getStartStr().equals("开始时间")) {
                                join_st_t = "";
                            } else {
                                join_st_t = sortBean.getStartStr();
                            }
                            if (sortBean.getEndStr().equals("结束时间")) {
                                join_ed_t = "";
                            } else {
                                join_ed_t = sortBean.getEndStr();
                            }
                        }
                    }
                }
                // Cleared only for tab 0; tab 1's drawer holds no cells, so its loop never touches
                // status or level.
                if (currentPos == 0) {
                    if (hasNotStatus) {
                        check_status = -1;
                    }
                    if (hasNotLevel) {
                        level = 0;
                    }
                }
            }
            // The reload runs whether or not anything was read back, and the drawer closes
            // afterwards.
            page = 1;
            isRefresh = true;
            getData();
            mDrawerLayout.closeDrawers();
        });
        tv_reset = getView().findViewById(R.id.tv_reset);
        // Clears only the active tab's filters, unchecks every drawer row through setAllUnCheck
        // and reloads; unlike confirm, it leaves the drawer open, and the next setSortCheckData
        // rewrites the date row from the now empty join fields.
        tv_reset.setOnClickListener(v -> {
            if (currentPos == 0) {
                join_st = "";
                join_ed = "";
                check_status = -1;
                level = 0;
            } else {
                join_ed_t = "";
                join_st_t = "";
            }
            page = 1;
            isRefresh = true;
            if(sortQuickAdapter != null){
                sortQuickAdapter.setAllUnCheck();
            }

            getData();

        });

        // Cells marked with setType_Grid(1) feed check_status and those marked 2 feed level;
        // titles and the date row pass 3 as the third constructor argument and cells pass 1, in a
        // grid three spans wide.
        SortMultipleBean entity_1 = new SortMultipleBean(0, SortMultipleBean.TITLE, 3, "审核状态");

        SortMultipleBean entity_2 = new SortMultipleBean(0, SortMultipleBean.CELL, 1, "审核中");
        entity_2.setType_Grid(1);

        SortMultipleBean entity_3 = new SortMultipleBean(1, SortMultipleBean.CELL, 1, "审核通过");
        entity_3.setType_Grid(1);

        SortMultipleBean entity_4 = new SortMultipleBean(2, SortMultipleBean.CELL, 1, "审核未通过");
        entity_4.setType_Grid(1);

        SortMultipleBean entity_5 = new SortMultipleBean(0, SortMultipleBean.TITLE, 3, "医生层次");

        SortMultipleBean entity_6 = new SortMultipleBean(1, SortMultipleBean.CELL, 1, "LV.1");
        entity_6.setType_Grid(2);

        SortMultipleBean entity_7 = new SortMultipleBean(2, SortMultipleBean.CELL, 1, "LV.2");
        entity_7.setType_Grid(2);

        SortMultipleBean entity_8 = new SortMultipleBean(3, SortMultipleBean.CELL, 1, "LV.3");
        entity_8.setType_Grid(2);

        SortMultipleBean entity_9 = new SortMultipleBean(0, SortMultipleBean.TITLE, 3, "加入时间");

        // The single date row carries the start and end strings that confirm reads and
        // setSortCheckData writes.
        SortMultipleBean entity_10 = new SortMultipleBean(0, SortMultipleBean.DATE, 3, "");

        sortMultipleList.add(entity_1);
        sortMultipleList.add(entity_2);
        sortMultipleList.add(entity_3);
        sortMultipleList.add(entity_4);
        sortMultipleList.add(entity_5);
        sortMultipleList.add(entity_6);
        sortMultipleList.add(entity_7);
        sortMultipleList.add(entity_8);
        sortMultipleList.add(entity_9);
        sortMultipleList.add(entity_10);

        // Tab 1 reuses the same join-time title and date objects, so their state is shared between
        // tabs and must be refreshed before each opening.
        sortMultipleList_t.add(entity_9);
        sortMultipleList_t.add(entity_10);

        sortQuickAdapter = new SortQuickAdapter(getActivity(), sortMultipleList);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        rv_sort.setLayoutManager(manager);
        // The lookup indexes the current tab's list, so sortQuickAdapter must hold that same list
        // whenever currentPos changes.
        sortQuickAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            if (currentPos == 0) {
                return sortMultipleList.get(position).getSpanSize();
            } else {
                return sortMultipleList_t.get(position).getSpanSize();
            }

        });
        rv_sort.setAdapter(sortQuickAdapter);
        // Locked closed means swipes cannot open the drawer; openDrawer from right_tv still opens
        // it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        swipeLayout = getView().findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        swipeLayout.setOnRefreshListener(this::onMyRefresh);
        // 第一次进入显示刷新状态
        swipeLayout.setRefreshing(true);
        // One adapter serves both tabs; setType tells it which tab's rows it is drawing.
        adapter = new DoctorsAdapter(getActivity());
        adapter.setType(currentPos);
        dataLv.setAdapter(adapter);
        dataLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter calls onLoadMore when dataLv reaches the end of its rows.
        adapter.setOnLoadMoreListener(this::onLoadMore, dataLv);
        // A tapped doctor opens DocotorDetailActivity with its name and id as extras.
        adapter.setSubClickLiseter(item -> {
            Intent intent = new Intent(getActivity(), DocotorDetailActivity.class);
            intent.putExtra("name", item.getDrname());
            intent.putExtra("doctorId", item.getDrid());
            startActivity(intent);
        });


        // Styles tab 0 and issues the first page request while the spinner set above is showing.
        showTab();
        page = 1;
        getData();
    }

    /**
     * Load-more is disabled until the response or error re-enables it, so a later-page request
     * cannot overlap the page 1 reload; whatever is in the search box becomes the active tab's
     * query even without pressing search.
     */
    public void onMyRefresh() {
        isRefresh = true;
        page = 1;
        adapter.setEnableLoadMore(false);
        if (currentPos == 0) {
            key = et_search.getText().toString();
        } else {
            key_t = et_search.getText().toString();
        }
        getData();
    }


    /**
     * page moves forward before the request and is moved back if the request fails, so a retry
     * asks for the same page.
     */
    public void onLoadMore() {
        // With isRefresh false, onNext appends to the tab's list instead of clearing it.
        isRefresh = false;
        page++;
        getData();
    }

    /**
     * For tab 0 a cell is checked exactly when its id equals check_status or level, so with
     * check_status = -1 no status cell is checked, because the status ids run from 0 to 2. Empty
     * join dates are shown as the placeholder labels that confirm maps back to "". For tab 1 only
     * the date row is written.
     */
    private void setSortCheckData() {

        if (sortQuickAdapter != null) {
            if (!ListUtils.isEmpty(sortQuickAdapter.getData())) {
                for (SortMultipleBean sortBean : sortQuickAdapter.getData()) {
                    if (sortBean.getItemType() == SortMultipleBean.CELL) {
                        if (sortBean.getType_Grid() == 1) {
                            if (currentPos == 0) {
                                sortBean.is_check = (check_status == sortBean.getId());
                            }
                        } else if (sortBean.getType_Grid() == 2) {
                            if (currentPos == 0) {

                                sortBean.is_check = (level == sortBean.getId());
                            }
                        }
                    } else if (sortBean.getItemType() == SortMultipleBean.DATE) {
                        if (currentPos == 0) {
                            if (TextUtils.isEmpty(join_st)) {
                                sortBean.setStartStr("开始时间");
                            } else {
                                sortBean.setStartStr(join_st);
                            }
                            if (TextUtils.isEmpty(join_ed)) {
                                sortBean.setEndStr("结束时间");
                            } else {
                                sortBean.setEndStr(join_ed);
                            }
                        } else {
                            if (TextUtils.isEmpty(join_st_t)) {
                                sortBean.setStartStr("开始时间");
                            } else {
                                sortBean.setStartStr(join_st_t);
                            }
                            if (TextUtils.isEmpty(join_ed_t)) {
                                sortBean.setEndStr("结束时间");
                            } else {
                                sortBean.setEndStr(join_ed_t);
                            }
                        }

                    }
                }
            }
            // Redraws the grid after the rows were edited in place.
            sortQuickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds and sends the request for the active tab inside the callback given to
     * BaseHttpUtils.goAuthorization, reading currentPos when onGo runs. Tab 0 sends status, level
     * and isYj=false on top of dates, keyword, page and size; tab 1 sends only those last five.
     */
    private void getData() {

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                Map<String, Object> params = new HashMap<>();
                if (currentPos == 0) {
                    params.put("join_st", join_st);
                    params.put("join_ed", join_ed);
                    params.put("key", key);
                    params.put("check_status", check_status);
                    params.put("level", level);
                    params.put("page", page);
                    params.put("size", size);
                    params.put("isYj", false);
                    // The stream passes through RxUtil's scheduler and result transformers, and
                    // the subscription is handed to addSubscribe; CommonSubscriber receives the
                    // activity and a loading text.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getMyDocterNew(params)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<DoctorNewBean>>(getActivity(), true, "加载中...") {
                                @Override
                                public void onNext(List<DoctorNewBean> list) {
                                    super.onNext(list);
                                    // A refresh clears the old rows only once a reply has arrived,
                                    // then re-enables load-more and stops the spinner.
                                    if (isRefresh) {
                                        data.clear();
                                        adapter.setEnableLoadMore(true);
                                        swipeLayout.setRefreshing(false);
                                    }
                                    // total counts item rows, not groups, so the end-of-list check
                                    // compares size with the rows this page actually returned.
                                    int total = 0;
                                    if (!ListUtils.isEmpty(list)) {
                                        List<MultiItemEntity> newData = new ArrayList<>();
                                        for (DoctorNewBean doctor : list) {
                                            if (!ListUtils.isEmpty(doctor.getItems())) {
                                                total += doctor.getItems().size();
                                                // A group whose getYm matches a header already in
                                                // data has its items appended as plain rows, so the
                                                // header is not repeated; other groups are added as
                                                // headers with their items as sub items. Example:
                                                // data already holds header A; a page with A (3
                                                // items) and B (2 items) adds A's 3 rows, then
                                                // header B with 2 sub items, and total becomes 5.
                                                if (!ListUtils.isEmpty(data)) {
                                                    List<String> filterList = new ArrayList<>();
                                                    for (MultiItemEntity bean : data) {
                                                        if (bean instanceof DoctorNewBean) {
                                                            DoctorNewBean bean_data = (DoctorNewBean) bean;
                                                            if (bean_data.getYm().equals(doctor.getYm()) && !TextUtils.isEmpty(bean_data.getYm()) && !TextUtils.isEmpty(doctor.getYm())) {
                                                                filterList.add(doctor.getYm());
                                                                newData.addAll(doctor.getItems());
                                                            }
                                                        }
                                                    }
                                                    if (!filterList.contains(doctor.getYm())) {
                                                        doctor.setSubItems(doctor.getItems());
                                                        newData.add(doctor);
                                                    }
                                                } else {
                                                    doctor.setSubItems(doctor.getItems());
                                                    newData.add(doctor);
                                                }
                                            }
                                        }
                                        // New rows go after the existing ones, and the empty tip
                                        // hides whenever the reply list is non-empty.
                                        data.addAll(newData);
                                        rl_empty_tip.setVisibility(View.GONE);
                                    } else {
                                        // An empty reply to a load-more keeps the rows and tip as
                                        // they are; an empty reply to a refresh clears the rows
                                        // and shows the tip.
                                        if (isRefresh) {
                                            data.clear();
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // The whole list is handed back and expanded so each header's
                                    // sub items appear.
                                    adapter.setNewData(data);
                                    adapter.expandAll();
                                    // Fewer item rows than size marks the last page: 11 rows
                                    // against size 15 calls loadMoreEnd, while 15 or more calls
                                    // loadMoreComplete. isRefresh is passed as the flag that hides
                                    // the end footer, so a single-page result shows no end marker.
                                    if (total < size) {
                                        adapter.loadMoreEnd(isRefresh);
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // On a failed refresh the old rows stay, because data is only
                                    // cleared in onNext. A failed next page steps page back and
                                    // calls loadMoreFail so the footer offers a retry of it.
                                    if (isRefresh) {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        adapter.setNewData(data);
                                        adapter.expandAll();
                                        adapter.setEnableLoadMore(true);
                                        swipeLayout.setRefreshing(false);
                                    } else {
                                        if (page > 1) page--;
                                        adapter.loadMoreFail();
                                    }
                                }
                            }));
                } else {
                    // Same handling as tab 0 but against data_t, and without status, level or isYj
                    // in the request.
                    params.put("join_st", join_st_t);
                    params.put("join_ed", join_ed_t);
                    params.put("key", key_t);
                    params.put("page", page);
                    params.put("size", size);
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getMyFollowDoctor(params)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<DoctorNewBean>>(getActivity(), true, "加载中...") {
                                @Override
                                public void onNext(List<DoctorNewBean> list) {
                                    super.onNext(list);
                                    if (isRefresh) {
                                        data_t.clear();
                                        adapter.setEnableLoadMore(true);
                                        swipeLayout.setRefreshing(false);
                                    }
                                    int total = 0;
                                    if (!ListUtils.isEmpty(list)) {
                                        List<MultiItemEntity> newData = new ArrayList<>();
                                        for (DoctorNewBean doctor : list) {
                                            if (!ListUtils.isEmpty(doctor.getItems())) {
                                                total += doctor.getItems().size();
                                                if (!ListUtils.isEmpty(data_t)) {
                                                    List<String> filterList = new ArrayList<>();
                                                    for (MultiItemEntity bean : data_t) {
                                                        if (bean instanceof DoctorNewBean) {
                                                            DoctorNewBean bean_data = (DoctorNewBean) bean;
                                                            if (bean_data.getYm().equals(doctor.getYm()) && !TextUtils.isEmpty(bean_data.getYm()) && !TextUtils.isEmpty(doctor.getYm())) {
                                                                filterList.add(doctor.getYm());
                                                                newData.addAll(doctor.getItems());
                                                            }
                                                        }
                                                    }
                                                    if (!filterList.contains(doctor.getYm())) {
                                                        doctor.setSubItems(doctor.getItems());
                                                        newData.add(doctor);
                                                    }
                                                } else {
                                                    doctor.setSubItems(doctor.getItems());
                                                    newData.add(doctor);
                                                }
                                            }
                                        }
                                        data_t.addAll(newData);
                                        rl_empty_tip.setVisibility(View.GONE);
                                    } else {
                                        if (isRefresh) {
                                            data_t.clear();
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    adapter.setNewData(data_t);
                                    adapter.expandAll();
                                    if (total < size) {
                                        adapter.loadMoreEnd(isRefresh);
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // As for tab 0, rows in data_t survive a failed refresh and a
                                    // failed later page steps page back before the retry.
                                    if (isRefresh) {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        adapter.setNewData(data_t);
                                        adapter.expandAll();
                                        adapter.setEnableLoadMore(true);
                                        swipeLayout.setRefreshing(false);
                                    } else {
                                        if (page > 1) page--;
                                        adapter.loadMoreFail();
                                    }
                                }
                            }));
                }
                // The return value is null; results come back only through the subscribers.
                return null;
            }
        }, getActivity());

    }

    /**
     * No filter, keyword or page state is written to the bundle; only the base class state is
     * saved.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
