/*
 * Shows the signed-in user's agents in two tabs chosen by currentPos, each tab with its own search
 * key. Agents are loaded page by page from getMyAgents and grouped into expandable month entries.
 * onViewCreated wires the views, builds the filter drawer lists, starts on tab 1 and makes the
 * first request. Refresh, load-more, search and tab clicks each set page and isRefresh before
 * calling getData. getData sends the request through BaseHttpUtils.goAuthorization, and its
 * subscriber either replaces or extends data_t, the shared list handed to MyAgentAdapter.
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
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseFragment;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.aty.AgentinfoAty;
import com.dordafen.agency.act.xhlm.aty.MyTeamAty;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.MyAgentAdapter;
import com.dordafen.agency.http.adapter.SortQuickAdapter;
import com.dordafen.agency.http.model.MyAgentBean;
import com.dordafen.agency.http.model.SortMultipleBean;
import com.dordafen.agency.utils.AuthUtils;
import com.dordafen.agency.utils.ScreenUtils;
import com.dordafen.agency.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentFragment extends BaseFragment {
    RecyclerView dataLv;
    EditText et_search;
    TextView tv_search,tv_t_1,tv_t_2,right_tv,tv_ok,tv_reset,tv_empty_tip;
    View rl_01,rl_02,view_01,view_02,drawer_content;

    //抽屉
    RecyclerView rv_sort;
    DrawerLayout mDrawerLayout;
    /**
     * Search text per tab: key belongs to tab 0 and key_t to tab 1, so a tab switch can put that
     * tab's last query back into et_search.
     */
    String key="",key_t="";
    /**
     * page starts at 1 and only moves by one or is reset to 1. size is both the requested page
     * size and the threshold that decides whether more pages exist. currentPos is 0 or 1 and picks
     * the tab, the filter list and the search key. level 0 means no level chosen, since the level
     * cells use ids 1 to 3.
     */
    int page = 1,size = 15,currentPos,level;
    /**
     * Join-date bounds for tab 0; the _t pair below belongs to tab 1. An empty string means no
     * bound, and the drawer shows it as the 开始时间/结束时间 placeholders.
     */
    String join_st = "",join_ed = "";
    String join_st_t = "",join_ed_t = "";
    /**
     * -1 means no review status chosen. The status cells use ids 0 to 2, so -1 never matches one.
     */
    int check_status = -1;
    /**
     * True when the next response should replace data_t (page 1), false when it should be appended
     * after a load-more.
     */
    boolean isRefresh = true;

    SwipeRefreshLayout swipeLayout;
    MyAgentAdapter adapter;
    List<MultiItemEntity> data_t = new ArrayList<>(); // 显示数据


    //筛选
    List<SortMultipleBean> sortMultipleList = new ArrayList<>();
    /**
     * Tab 1's list reuses the same title and date objects as the tab 0 list, so both tabs edit one
     * date item. setSortCheckData rewrites its text from the current tab's fields before the
     * drawer opens.
     */
    List<SortMultipleBean> sortMultipleList_t = new ArrayList<>();
    SortQuickAdapter sortQuickAdapter;
    SideBar side_bar;
    RelativeLayout rl_empty_tip;
    ImageView mTopRightIv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agent, container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts on the second tab. The adapter type, filter list and tab highlight below all
        // follow this value.
        currentPos = 1;
        TextView title = getView().findViewById(R.id.title_tv);
        title.setText("我的代理");


        mTopRightIv = getView().findViewById(R.id.right_iv);
        mTopRightIv.setVisibility(View.GONE);
        mTopRightIv.setImageResource(R.drawable.ic_patient_add);
        mTopRightIv.setOnClickListener(onClick);

        side_bar = (SideBar) getView().findViewById(R.id.side_bar);

        dataLv = getView().findViewById(R.id.data_xlv);

        et_search = getView().findViewById(R.id.et_search);
        tv_search = getView().findViewById(R.id.tv_search);
        rl_empty_tip = getView().findViewById(R.id.rl_empty_tip);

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
        right_tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.drawable.iv_sort),null,null,null);
        right_tv.setVisibility(View.GONE);//不要筛选了
        right_tv.setOnClickListener(onClick);

        rv_sort = getView().findViewById(R.id.rv_sort);
        mDrawerLayout = (DrawerLayout)getView().findViewById(R.id.drawer_layout);
        drawer_content = getView().findViewById(R.id.drawer_content);
        drawer_content.setClickable(true);
        //设置布局宽度
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity())*5/7,  ViewGroup.LayoutParams.MATCH_PARENT);
        // The drawer list takes 5/7 of the screen width; for example, 1080 px gives 771 px after
        // integer division.
        params.weight = 1;
        rv_sort.setLayoutParams(params);

        tv_ok = getView().findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the drawer's choices back into fields. A checked cell in grid 1 sets
                // check_status, and one in grid 2 sets level. The date item's text becomes the
                // current tab's bounds, with the placeholder strings turned into empty strings. If
                // several cells in one grid are checked, the last one in list order wins.
                if(sortQuickAdapter!=null && !ListUtils.isEmpty(sortQuickAdapter.getData())){
                    boolean isem_status = true,isem_level = true;
                    for(SortMultipleBean item:sortQuickAdapter.getData()){
                        if(item.getItemType() == SortMultipleBean.CELL){
                            if(item.getType_Grid() == 1){
                                if(item.is_check){
                                    check_status = item.getId();
                                    isem_status = false;
                                }
                            }else if(item.getType_Grid() == 2){
                                if(item.is_check){
                                    level = item.getId();
                                    isem_level = false;
                                }
                            }
                        }else if(item.getItemType() == SortMultipleBean.DATE){
                            //日期
                            if (currentPos == 0) {
                                if (item.getStartStr().equals("开始时间")) {
                                    join_st = "";
                                } else {
                                    join_st = item.getStartStr();
                                }
                                if (item.getEndStr().equals("结束时间")) {
                                    join_ed = "";
                                } else {
                                    join_ed = item.getEndStr();
                                }
                            } else {
                                if (item.getStartStr().equals("开始时间")) {
                                    join_st_t = "";
                                } else {
                                    join_st_t = item.getStartStr();
                                }
                                if (item.getEndStr().equals("结束时间")) {
                                    join_ed_t = "";
                                } else {
                                    join_ed_t = item.getEndStr();
                                }
                            }
                        }
                    }
                    // Only tab 0 shows status and level cells, so only there does an unchecked
                    // group fall back to its no-choice value (-1 or 0).
                    if(currentPos == 0){
                        if(isem_status){
                            check_status = -1;
                        }

                        if(isem_level){
                            level = 0;
                        }
                    }

                }
                //执行查询
                page = 1;
                isRefresh = true;
                getData();

                mDrawerLayout.closeDrawers();
            }
        });

        tv_reset = getView().findViewById(R.id.tv_reset);
        // Reset clears the current tab's filter fields, unchecks every cell and reloads page 1.
        // Unlike tv_ok, it leaves the drawer open.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //恢复成默认数据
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
                if(sortQuickAdapter!=null){
                    sortQuickAdapter.setAllUnCheck();
                }
                getData();
            }
        });



        /**
         * 构建筛选项数据
         */
        SortMultipleBean sectionMultipleEntity = new SortMultipleBean(0,SortMultipleBean.TITLE, 3, "审核状态");
        // Status cells carry ids 0 to 2 and grid type 1; tv_ok copies the checked id into
        // check_status.
        SortMultipleBean sl00 = new SortMultipleBean(0, SortMultipleBean.CELL, 1, "审核中");
        sl00.setType_Grid(1);
        SortMultipleBean sl01 = new SortMultipleBean(1, SortMultipleBean.CELL, 1, "审核通过");
        sl01.setType_Grid(1);
        SortMultipleBean sl02 = new SortMultipleBean(2, SortMultipleBean.CELL, 1, "审核未通过");
        sl02.setType_Grid(1);



        SortMultipleBean sectionMultipleEntity3 = new SortMultipleBean(0,SortMultipleBean.TITLE, 3, "医生层次");
        // Level cells carry ids 1 to 3 and grid type 2, which leaves 0 free to mean no level.
        SortMultipleBean sl10 = new SortMultipleBean(1, SortMultipleBean.CELL, 1, "LV.1");
        sl10.setType_Grid(2);
        SortMultipleBean sl11 = new SortMultipleBean(2, SortMultipleBean.CELL, 1, "LV.2");
        sl11.setType_Grid(2);
        SortMultipleBean sl12 = new SortMultipleBean(3, SortMultipleBean.CELL, 1, "LV.3");
        sl12.setType_Grid(2);

        SortMultipleBean sectionMultipleEntity4 = new SortMultipleBean(0,SortMultipleBean.TITLE, 3, "加入时间");
        SortMultipleBean sectionMultipleEntity5 = new SortMultipleBean(0,SortMultipleBean.DATE, 3, "");


        sortMultipleList.add(sectionMultipleEntity);
        sortMultipleList.add(sl00);
        sortMultipleList.add(sl01);
        sortMultipleList.add(sl02);

        sortMultipleList.add(sectionMultipleEntity3);

        sortMultipleList.add(sl10);
        sortMultipleList.add(sl11);
        sortMultipleList.add(sl12);

        sortMultipleList.add(sectionMultipleEntity4);
        sortMultipleList.add(sectionMultipleEntity5);

        sortMultipleList_t.add(sectionMultipleEntity4);
        sortMultipleList_t.add(sectionMultipleEntity5);


        // currentPos is 1 at this point, so the adapter starts with the date-only list. Tab clicks
        // swap the list later with setNewData.
        if(currentPos == 0){
            sortQuickAdapter = new SortQuickAdapter(getActivity(), sortMultipleList);

        }else{
            sortQuickAdapter = new SortQuickAdapter(getActivity(), sortMultipleList_t);

        }

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);//3为平均分列的个数
        rv_sort.setLayoutManager(manager);

        // The lookup indexes whichever list matches currentPos at call time. The list given to
        // setNewData in a tab switch must therefore be the one for the new currentPos, or spans
        // are read from the wrong list.
        sortQuickAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            if(currentPos == 0){
                return sortMultipleList.get(position).getSpanSize();
            }else{
                return sortMultipleList_t.get(position).getSpanSize();
            }

        });
        rv_sort.setAdapter(sortQuickAdapter);
        // Locked closed, the drawer cannot be opened by a swipe; openDrawer in the right_tv click
        // case is its only way in.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);





        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeLayout);
        //刷新颜色
        swipeLayout.setColorSchemeColors(ContextCompat.getColor(mContext,R.color.colorAccent));
        swipeLayout.setOnRefreshListener(this::onMyRefresh);
        // Shows the spinner for the first load. onNext or onError clears it because isRefresh is
        // true.
        swipeLayout.setRefreshing(true);
        adapter = new MyAgentAdapter(getActivity());
        adapter.setType(currentPos);
        dataLv.setAdapter(adapter);
        dataLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more asks for the next page; the item count in onNext decides whether loading ends
        // or continues.
        adapter.setOnLoadMoreListener(this::onLoadMore, dataLv);
        adapter.setSubClickLiseter(item -> {
            // Team leaders open their team list and other agents open their detail page. Ids and
            // names are turned into strings with +"".
            if(item.isTeamLeader()){
                //点进团队
                startActivity(new Intent(mContext, MyTeamAty.class)
                        .putExtra("showSex",false)
                        .putExtra("name",item.getAgentName()+"")
                        .putExtra("agid",item.getAgentId()+""));
            }else{
                startActivity(new Intent(mContext, AgentinfoAty.class).putExtra("showYj","true").putExtra("id",item.getAgentId()+"").putExtra("name",item.getAgentName()+""));
            }
        });

        showTab();
        page = 1;
        getData();
    }


    public void onMyRefresh(){
        isRefresh = true;
        page = 1;
        // Load-more is switched off while a refresh is in flight and back on when the refresh
        // answers, so a scroll to the bottom cannot mix page 2 into a page 1 reload. The search
        // box text is saved as the current tab's key, so a pull also applies whatever was typed.
        adapter.setEnableLoadMore(false);
        if (currentPos == 0) {
            key = et_search.getText().toString();
        } else {
            key_t = et_search.getText().toString();
        }
        getData();
    }
    public void onLoadMore(){
        isRefresh = false;
        // If this request fails, onError lowers page again so the same page is asked for on retry.
        page = page + 1;
        getData();
    }

    /**
     * Every click goes through AuthUtils.checkAuthState with AUTH_TIP, and the switch runs inside
     * the callback given to it.
     */
    View.OnClickListener onClick = (v) -> AuthUtils.checkAuthState(getActivity(), Constants.AUTH_TIP, () -> {
        switch (v.getId()) {
            case R.id.rl_02:
                page = 1;
                isRefresh = true;
                currentPos = 1;
                adapter.setType(currentPos);
                et_search.setText(key_t);
                showTab();
                // A tab switch resets paging, restores that tab's search text, swaps the drawer
                // list and reloads. MyAgentAdapter gets the new type before any data arrives.
                sortQuickAdapter.setNewData(sortMultipleList_t);
                getData();
                break;
            case R.id.rl_01:
                page = 1;
                isRefresh = true;
                currentPos = 0;
                adapter.setType(currentPos);
                et_search.setText(key);
                showTab();
                sortQuickAdapter.setNewData(sortMultipleList);
                getData();

                break;
            case R.id.right_tv://筛选
            {
                // Syncs the cells and date text with the stored filter fields first, so choices
                // not confirmed with tv_ok last time are discarded.
                setSortCheckData();
                //抽屉
                mDrawerLayout.openDrawer(drawer_content);
            }
            break;
            case R.id.tv_search://搜索
            {
                // Search saves the box text as the current tab's key, then reloads from page 1.
                if (currentPos == 0) {
                    key = et_search.getText().toString();
                } else {
                    key_t = et_search.getText().toString();
                }
                isRefresh = true;
                page = 1;
                getData();
            }
            break;

        }
    });

    private void showTab() {
        if (currentPos == 0) {//切换标签展示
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

    /**
     * 更改选项状态
     */
    private void setSortCheckData(){
        // Inverse of tv_ok: each cell is checked only when its id equals the stored value, so
        // check_status -1 unchecks all three status cells. Cells are only touched on tab 0, and
        // the tab 1 list holds none.
        if(sortQuickAdapter!=null){
            if(!ListUtils.isEmpty(sortQuickAdapter.getData())){
                for(SortMultipleBean item:sortQuickAdapter.getData()){
                    if(item.getItemType() == SortMultipleBean.CELL){
                        if(item.getType_Grid() == 1){
                            if(currentPos == 0){
                                item.is_check = check_status == item.getId();
                            }
                        }else if(item.getType_Grid() == 2){
                            if(currentPos == 0){
                                item.is_check = level == item.getId();
                            }
                        }
                    }else if(item.getItemType() == SortMultipleBean.DATE){
                        //日期
                        if (currentPos == 0) {
                            // Empty bounds show the same placeholder strings that tv_ok turns back
                            // into "", so an untouched date round-trips as empty.
                            if (TextUtils.isEmpty(join_st)) {
                                item.setStartStr("开始时间");
                            } else {
                                item.setStartStr(join_st);
                            }
                            if (TextUtils.isEmpty(join_ed)) {
                                item.setEndStr("结束时间");
                            } else {
                                item.setEndStr(join_ed);
                            }
                        } else {
                            if (TextUtils.isEmpty(join_st_t)) {
                                item.setStartStr("开始时间");
                            } else {
                                item.setStartStr(join_st_t);
                            }
                            if (TextUtils.isEmpty(join_ed_t)) {
                                item.setEndStr("结束时间");
                            } else {
                                item.setEndStr(join_ed_t);
                            }
                        }
                    }
                }
            }
            sortQuickAdapter.notifyDataSetChanged();

        }

    }

    /**
     * 获取数据
     */
    private void getData() {
        // The request is built and sent inside onGo of the PerformNextLister passed to
        // goAuthorization, and onGo returns null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();

                // The map carries only agentId, the current tab's search key, the page and the page
                // size. The status, level and date fields are not sent.
                map.put("agentId", BWApplication.getCurrentUserId());
                map.put("keys", currentPos == 0 ? key : key_t);
                map.put("pageIndex", page);
                map.put("pageSize", size);


                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getMyAgents(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<MyAgentBean>>(getActivity(), true, "加载中...") {
                            @Override
                            public void onNext(List<MyAgentBean> ts) {
                                super.onNext(ts);

                                // A refresh drops the old rows before this page is merged, so the
                                // month lookup below only sees rows from this response.
                                if (isRefresh) {
                                    //刷新数据
                                    data_t.clear();
                                    adapter.setEnableLoadMore(true);
                                    swipeLayout.setRefreshing(false);
                                }

                                // Counts agent items, not month groups, across this page; for
                                // example, groups of 6 and 4 items give 10. That total is compared
                                // with size below.
                                int current = 0;
                                if (!ListUtils.isEmpty(ts)) {
                                    List<MultiItemEntity> pageRows =new ArrayList<>();

                                    // 同一月份已存在时只追加子项，否则新增分组
                                    for(MyAgentBean bean:ts){

                                             // Groups without items are skipped. For a month
                                             // already shown, this page's items go into pageRows as
                                             // top-level entries, once for each matching group
                                             // already in data_t.
                                             if(!ListUtils.isEmpty(bean.getItems())){
                                                 current+=bean.getItems().size();
                                                 //数据
                                                 if(!ListUtils.isEmpty(data_t)){
                                                     // yms records this group's month for each existing
                                                     // header with the same ym, so the contains check
                                                     // below tells whether a new header is needed.
                                                     List<String>  yms = new ArrayList<>();
                                                     for(MultiItemEntity entity:data_t){
                                                         if(entity instanceof MyAgentBean){
                                                             MyAgentBean myAgentBean = (MyAgentBean)entity;
                                                             if(!TextUtils.isEmpty(myAgentBean.getYm())&&!TextUtils.isEmpty(bean.getYm())&&myAgentBean.getYm().equals(bean.getYm())){
                                                                 yms.add(bean.getYm());
                                                                 pageRows.addAll(bean.getItems());
                                                             }
                                                         }
                                                     }

                                                     // No matching header: the group becomes a new header
                                                     // whose sub-items are its items, opened later by
                                                     // expandAll.
                                                     if(!yms.contains(bean.getYm())){
                                                         bean.setSubItems(bean.getItems());
                                                         pageRows.add(bean);
                                                     }

                                                 }else{
                                                     bean.setSubItems(bean.getItems());
                                                     pageRows.add(bean);
                                                 }
                                             }
                                    }
                                    // Rows are only appended, so a month that continues across
                                    // pages keeps its header where it first appeared.
                                    data_t.addAll(pageRows);

                                    rl_empty_tip.setVisibility(View.GONE);
                                } else {
                                    //没有数据
                                    if(isRefresh){
                                        data_t.clear();
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                    }

                                }
                                // The whole data_t is handed to the adapter each time, and
                                // expandAll opens every header so its sub-items show as rows.
                                adapter.setNewData(data_t);
                                adapter.expandAll();


                                // Fewer than size items marks the last page. With size 15, a page
                                // of 10 ends loading, while exactly 15 lets the next scroll call
                                // onLoadMore for page 2. An empty load-more page counts 0 and also
                                // ends.
                                if (current < size) {
                                    adapter.loadMoreEnd(isRefresh);
                                } else {
                                    adapter.loadMoreComplete();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                // A failed refresh keeps whatever data_t holds, shows the empty
                                // tip and stops the spinner. A failed load-more gives its page
                                // back, so a retry asks for it again, and marks the footer as failed.
                                if(isRefresh){
                                    rl_empty_tip.setVisibility(View.VISIBLE);
                                    adapter.setNewData(data_t);
                                    adapter.expandAll();
                                    adapter.setEnableLoadMore(true);
                                    swipeLayout.setRefreshing(false);
                                }else{
                                    page--;
                                    adapter.loadMoreFail();
                                }

                            }
                        }));
                return null;
            }
        }, getActivity());
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing of this fragment's own state is written to outState; tab, page and filters come
        // from the fields and onViewCreated when the view is built again.
        super.onSaveInstanceState(outState);
    }
}
