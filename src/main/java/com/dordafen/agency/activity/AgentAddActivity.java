/*
 * Shows a paged, searchable list of drugs loaded from the server, with a locked side drawer of
 * drug categories that narrows the search. getData is the single fetch path. The search button, a
 * drawer child click, pull-to-refresh and load-more each set isReresh and pageTmpNum first and
 * then call it. Its subscriber either replaces or appends to the shared data list that backs the
 * adapter. The drawer's categories are reloaded by getDrugClass each time the drawer is opened. A
 * RESULT_OK result with request code 100 sets isAdd, which judAdd turns into RESULT_OK for the
 * caller when the screen is left by the back arrow or the back key.
 */
package com.dordafen.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.DrugSortActivity;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.AgentAddAdapter;
import com.dordafen.agency.http.adapter.SortAdapter;
import com.dordafen.agency.http.model.AgentAddBean;
import com.dordafen.agency.http.model.SortBean;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

//我的添加
public class AgentAddActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView dataLv;
    private EditText searchEt;
    private TextView searchTv;
    private AgentAddAdapter adapter;

  /**
   * True when the next response should replace the list from page 1; false when it should be
   * appended as a load-more page.
   */
  boolean isReresh=true;
    /**
     * Page size sent with each search; pageTmpNum is the 1-based page number, e.g. after two
     * load-mores from page 1 it is 3.
     */
    int size=20;
    int pageTmpNum=1;
    /**
     * Updated on every keystroke by the search field's watcher, but only sent when getData next
     * runs.
     */
    String keywordStr="";
    String classId="";
    /**
     * The confirm button reads the keys of this map; when it is empty the button only shows a
     * toast.
     */
    HashMap<String,String> selectHm=new HashMap<>();
    private TextView tv_confirm;
    private TextView tv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.agent_add);

        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped open; it opens only through openDrawer from
        // the right title text.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //抽屉监听
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {


            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //手动输入法
                FunctionHelper.hideSoftInput(AgentAddActivity.this);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        drawer_content=findViewById(R.id.drawer_content);
        // A clickable drawer panel consumes its own touches so they do not fall through to the
        // list behind it.
        drawer_content.setClickable(true);
        //★★★★★★★★★★★★★★★★★★★★★★药品抽屉★★★★★★★★★★★★★★★★★★★★★★
        elv_drawer=(ExpandableListView) findViewById(R.id.elv_drawer);
        // Removes the default expand arrow from the category groups.
        elv_drawer.setGroupIndicator(null);

        sortAdapter = new SortAdapter(AgentAddActivity.this);
        // The adapter holds the same sList instance that getDrugClass clears and refills, so a
        // notify is enough to show new categories.
        sortAdapter.setData(sList);
        elv_drawer.setAdapter(sortAdapter);
        // Picking a child category stores its id and restarts from page 1 with the current
        // keyword. Any exception from the lookup is printed, and the click is still reported as
        // handled by returning true.
        elv_drawer.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            try {
                class_id= sList.get(groupPosition).getItems().get(childPosition).getId();
                isReresh=true;
                pageTmpNum=1;

                getData();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        });
        //★★★★★★★★★★★★★★★★★★★★★★药品抽屉★★★★★★★★★★★★★★★★★★★★★★
        findViews();
        // setViews needs the views located by findViews, and getData's callbacks need the adapter
        // that setViews creates, so this order must hold.
        setViews();
        getData();

        FunctionHelper.hideSoftInput(this);
    }

    /**
     * Sends class_id, keywordStr, sort_col, is_desc, pageTmpNum and size to getSearchDrug inside
     * BaseHttpUtils.goAuthorization. It relies on the caller having set isReresh and pageTmpNum
     * first.
     */
    private void getData(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                // The subscription is registered through addSubscribe and shows a loading message
                // while the request runs.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSearchDrug(class_id,keywordStr,sort_col,is_desc,pageTmpNum,size)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<AgentAddBean>>(AgentAddActivity.this,true,"获取信息中....") {

                            @Override
                            public void onNext(List<AgentAddBean> response) {
                                super.onNext(response);
                                // A refresh turns both pull directions back on, since an earlier
                                // empty load-more may have disabled loading. On a load-more, an
                                // empty page turns further loading off.
                                if (isReresh) {
                                    dataLv.setPullLoadEnable(true);
                                    dataLv.setPullRefreshEnable(true);
                                }else{
                                    if(ListUtils.isEmpty(response)){
                                        dataLv.setPullLoadEnable(false);
                                    }
                                }
                                // Stops the header and footer spinners before the list is touched,
                                // for empty and non-empty pages alike.
                                onLoad();

                                // A null response leaves the current list and empty tip as they
                                // are.
                                if(response!=null){
                                    if (isReresh) {
                                        // On a refresh the old rows are dropped first. For
                                        // example, page 1 returning zero items leaves data empty
                                        // and shows the empty tip.
                                        data.clear();
                                        if (ListUtils.isEmpty(response)) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        } else {
                                            data.addAll(response);
                                            rl_empty_tip.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (!ListUtils.isEmpty(response))
                                        data.addAll(response);
                                    }
                                    // The adapter is handed the same data list each time, then
                                    // told to redraw.
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();

                                }


                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Only a NullPointerException is handled as an empty result here.
                                // Other errors stop the spinners and give back a load-more's page.
                                if (t instanceof NullPointerException) {
                                    onLoad();
                                    // A refresh shows the empty tip, while a load-more just stops
                                    // offering more pages.
                                    if (isReresh) {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                    } else {
                                        dataLv.setPullLoadEnable(false);
                                    }
                                } else {
                                    onLoad();
                                    // For example, a failed request for page 3 leaves pageTmpNum
                                    // at 2, so the next pull asks for page 3 again.
                                    if (!isReresh) pageTmpNum--;
                                }
                            }
                        }));
                return null;
            }
        },this.XHThis);

    }
    //结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode) {
            case RESULT_OK:
                switch (requestCode){
                    case 100:
                        if(data!=null) {
                            int pos=data.getIntExtra("pos",-1);
                            if(pos!=-1) {

                                // for循环遍历着数组中的每一个
                                for (int i = 0; i < this.data.size(); i++) {
                                    AgentAddBean bean=this.data.get(i);
                                    if (i==pos) {
                                        // Remembered so that judAdd returns RESULT_OK when the
                                        // screen is closed.
                                        isAdd=true;
                                        bean.setAppId(100);
                                        //调用刷新方法即可更新列表
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }

                                }

                            }

                        }

                        break;
                    default:
                        break;
                }
                break;

            case RESULT_CANCELED:

                break;

            default:

                break;

        }
    }

    TextView tv_empty_tip;
    RelativeLayout rl_empty_tip,rl_empty_none;
    ImageView mTopLeftIv;TextView mRightTv;

    /**
     * Looks up the title bar, search, list and empty-tip views. Both title-bar controls are routed
     * to the shared onClick handler.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("添加拓展产品");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("药品分类");
        mRightTv.setOnClickListener(onClick);

        tv_confirm= (TextView) findViewById(R.id.tv_confirm);
        tv_add= (TextView) findViewById(R.id.tv_add);

        dataLv = (XListView) findViewById(R.id.data_xlv);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchTv = (TextView) findViewById(R.id.search_tv);
        rl_empty_tip = (RelativeLayout)findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout)findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView)findViewById(R.id.tv_empty_tip);

        // The confirm button starts hidden; tv_add stays visible.
        tv_confirm.setVisibility(View.GONE);
    }

    private void setViews() {


        searchTv.setOnClickListener(onClick);

        tv_confirm.setOnClickListener(onClick);
        tv_add.setOnClickListener(onClick);


        // Created here because getData's onNext writes into this adapter.
        adapter = new AgentAddAdapter(this);
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(true);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        // The tapped position is shifted down by one before indexing data, so list position 1
        // reads data index 0. The drug id is passed as a String extra "drugId".
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent i=new Intent(this,AgentAddDetailActivity.class);
            i.putExtra("drugId",data.get(position-1).getDrugId()+"");
            startActivity(i);
        });


        searchEt.addTextChangedListener (new TextWatcher() {
            public void onTextChanged (CharSequence s, int start, int before, int count) {

                // Only stores the text; a search runs when the search button is pressed.
                keywordStr=s.toString();

            }

            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged (Editable s) {
            }
        });

    }

    /**
     * Ends both pull animations and stamps the header with the current date from DateUtil.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so onNext replaces the list rather than appending.
        isReresh=true;
        pageTmpNum=1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isReresh=false;
        // Moves to the next page before the request, e.g. from 1 to 2. On a non-null error,
        // getData steps it back.
        pageTmpNum++;
        getData();

    }

    private View drawer_content;
    ExpandableListView elv_drawer;
    private DrawerLayout mDrawerLayout;
    List<AgentAddBean> data=new ArrayList<>();
    boolean isEditFlag=false;

    /**
     * One listener shared by the title bar, search and bottom buttons; it branches on the clicked
     * view's id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    judAdd();
                    break;


                case R.id.search_tv:
                    // Clears any category chosen in the drawer by putting class_id back to its
                    // starting value of 0, then searches from page 1.
                    class_id=0;
                    isReresh=true;
                    pageTmpNum=1;
                    getData();
                    break;

                case R.id.right_tv:
                    // The category list is fetched again every time the drawer opens.
                    mDrawerLayout.openDrawer(drawer_content);
                    getDrugClass();
                    break;

                case R.id.tv_add:
                    Intent intent = new Intent(AgentAddActivity.this, DrugSortActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_confirm:


                    if(selectHm.size()==0){

                        Toast.makeText(getApplicationContext(), "请选择药品", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Collects every non-empty key from selectHm into a JSON array.
                    JSONArray items = new JSONArray();
                    for(Map.Entry<String,String> entrys:selectHm.entrySet()){
                        if (!StringUtil.isEmpty(entrys.getKey())) {
                            items.put(entrys.getKey());
                        }


                    }

                    break;
            }
        }
    };


    /**
     * Reports RESULT_OK only if a row was marked through onActivityResult. Otherwise no result is
     * set before finishing.
     */
    private void judAdd( ){
        if(isAdd) {
            setResult(RESULT_OK );
        }
        finish();
    }
    /**
     * Sort column and direction passed to every getSearchDrug call.
     */
    int sort_col=0;
    boolean is_desc=true;
    /**
     * Category filter sent with each search; set by a drawer child click and reset to 0 by the
     * search button.
     */
    int class_id=0;
    private SortAdapter sortAdapter;
    List<SortBean> sList=new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second back leaves through judAdd.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(drawer_content)) {
                // 如果DrawerLayout的抽屉菜单是打开的，就关闭抽屉菜单
                mDrawerLayout.closeDrawer(drawer_content);
            } else {
                judAdd();
            }

        } else {
            judAdd();
        }
    }

    /**
     * Fetches the drug categories and replaces the drawer's contents with them.
     */
    private void getDrugClass() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrugClass()
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<SortBean>>(AgentAddActivity.this,true,"获取分类中....") {

                            @Override
                            public void onNext(List<SortBean> response) {
                                super.onNext(response);

                                // Cleared before adding so that reopening the drawer does not
                                // duplicate groups. An empty or null response leaves the drawer
                                // empty.
                                sList.clear();
                                if (!ListUtils.isEmpty(response))
                                    sList.addAll(response);

                                sortAdapter.setData(sList);
                                sortAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Only a NullPointerException empties the drawer; any other error
                                // keeps the categories from the last successful load.
                                if (t instanceof NullPointerException) {
                                  sList.clear();
                                 sortAdapter.setData(sList);
                                    sortAdapter.notifyDataSetChanged();

                                }
                            }
                        }));

                return null;
            }
        },this.XHThis);

    }

    /**
     * Set by onActivityResult and read by judAdd when the screen is left.
     */
    boolean isAdd=false;
}
