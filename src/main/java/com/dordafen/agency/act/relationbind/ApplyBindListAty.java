/*
 * Shows a paged list of bind applications loaded from the server in an XListView with
 * pull-to-refresh and load-more. The fields page, size and isReresh are shared by every request.
 * onResume and onRefresh reset to page 1 and replace the rows, while onLoadMore moves to the next
 * page and appends. Each response goes through onNext, which merges the rows into data, switches
 * the empty tip and load-more on or off, and then hands data to the adapter. Tapping a row opens
 * ApplyBindInfoAty with that row's pkid, and the top-right button opens ApplyBindAty.
 */
package com.dordafen.agency.act.relationbind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.xlistview.XListView;

import com.gyf.immersionbar.ImmersionBar;
import com.dordafen.agency.BWApplication;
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

public class ApplyBindListAty extends BaseActivity implements View.OnClickListener {

	
    public static ApplyBindListAty mInstance = null;

    private XListView dataLv;
    ApplyBindAdapter adapter;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;

    /**
     * Rows on screen, in response order. A refresh replaces them and a load-more appends to them,
     * and row taps index into this list.
     */
    List<ApplyBindBean> data = new ArrayList<>();
    /**
     * Set before every request and read when its response arrives. true makes the response replace
     * data, and false makes it append.
     */
    private boolean isReresh = true;
    private String key = "";
    /**
     * Page number sent with each request, starting at 1, with size rows per page.
     */
    private int page = 1;
    private int size = 20;
    private TextView tv_empty_tip;
    private ImageView right_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_applybindlist);
        
      //沉浸式状态栏
        ImmersionBar.with(this).init();
       
        findViews();
        setViews();
    }

    private void findViews() {

        dataLv = (XListView) findViewById(R.id.data_xlv);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);



        ImageView img = (ImageView) findViewById(R.id.left_iv);
        img.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        right_iv=(ImageView) findViewById(R.id.right_iv);
        right_iv.setVisibility(View.VISIBLE);
        right_iv.setImageResource(R.drawable.add);
        right_iv.setOnClickListener(this);
        
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
        ((TextView)findViewById(R.id.title_tv)).setText("申请列表");

    }

    private void setViews() {

        // Load-more stays off until a response brings rows, so it cannot fire before the first
        // page has loaded.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        adapter = new ApplyBindAdapter(this);
        dataLv.setAdapter(adapter);

        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                isReresh = true;
                page = 1;
                getRelationBindAppList();

            }

            @Override
            public void onLoadMore() {

                // The page is advanced before the request is sent, and onError gives it back if
                // the request fails for any reason other than a null list.
                isReresh = false;
                page++;
                getRelationBindAppList();
            }
        });
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The click position is shifted down by one before indexing data, so position
                    // 1 opens data[0]. The pkid is passed as a string extra named "id".
                    startActivity(new Intent(ApplyBindListAty.this, ApplyBindInfoAty.class).putExtra("id",String.valueOf(data.get(position-1).getPkid())));

            }
        });


    }


    @Override
    protected void onPause() {

        super.onPause();
        try {
            // Any exception from dismissing the shared dialog is swallowed so pausing cannot fail.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
            ;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
            ;
        }
        
        // This runs on every return to the screen, including after ApplyBindAty closes, so new
        // applications show up. It reloads from page 1 so rows are not appended twice.
        isReresh = true;
        page = 1;
        getRelationBindAppList();

    }

    private void getRelationBindAppList() {

        // The request is built inside goAuthorization's onGo callback, and onGo returns null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
            	
            	// The subscriber shows a "加载中..." loading dialog, and addSubscribe registers the
            	// subscription with the base activity.
            	addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).RelationBindAppList(page,size).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<ApplyBindBean>>(mContext,true,"加载中...") {
                    @Override
                    public void onNext(List<ApplyBindBean> list) {
                        super.onNext(list);
                        // The pull indicators are stopped first, whether or not the page has rows.
                        onLoad();
                        if(!ListUtils.isEmpty(list)){
                            rl_empty_tip.setVisibility(View.GONE);
                            // A page with rows turns load-more on and an empty page turns it off.
                            // For example, an empty page 3 stops any further load-more.
                            dataLv.setPullLoadEnable(true);

                            if (isReresh) {//下拉刷新
                                data.clear();
                                data.addAll(list);
                            }  else {//上拉加载
                                data.addAll(list);
                            }
                        }else{
                        	dataLv.setPullLoadEnable(false);
                            // An empty load-more keeps the existing rows. Only an empty refresh
                            // clears them and shows the empty tip.
                            if(isReresh){
                                data.clear();
                                rl_empty_tip.setVisibility(View.VISIBLE);
                            }
                        }

                        // The adapter gets the merged list and is re-attached before
                        // notifyDataSetChanged.
                        adapter.setData(data);
                        dataLv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if(e instanceof NullPointerException){
                            //list为null的时候不会执行onNext(T t)而是执行onError(@NonNull Throwable e)，因此我们需要在
                            //onError(@NonNull Throwable e)中处理list为null时候的业务,
                            onLoad();
                            // On refresh this shows the empty tip but leaves data as it was. On
                            // load-more it only turns load-more off, and page keeps its advanced
                            // value.
                            if(isReresh){
                                rl_empty_tip.setVisibility(View.VISIBLE);
                            }else{

                                dataLv.setPullLoadEnable(false);
                            }
                        }else{
                            // Any other failure stops the indicators; a failed load-more gives its
                            // page back so the next load-more asks for it again.
                            onLoad();
                            if(!isReresh){
                                page--;
                            }
                        }
                    }
                }));
                return null;
            }
        }, XHThis);
    }

    

  
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the current date as the refresh
     * time.
     */
    private void onLoad() {

        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        // 更新刷新时间
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }
    
    @Override
	public void onClick(View v) {
		// right_iv is the only id handled here; the back icon has its own listener.
		switch (v.getId()) {
		case R.id.right_iv:
			startActivity(new Intent(mContext, ApplyBindAty.class));
			break;
		}
	}
}
