/*
 * Shows the details of one points record, fetched by the pkid from the intent. onCreate binds the
 * views, starts the request, then picks the title and the visible view group from the type1 extra.
 * When the response arrives, onNext fills the labels; the first label comes from the "type" extra
 * rather than from the response. A static mInstance refers to the screen from onCreate until its
 * onDestroy.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.PointDetailBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

/**
 * 查看积分详情
 */
public class RecommendAgentInfoAty extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this screen, so
     * destroying an older instance does not clear a newer one.
     */
    public static RecommendAgentInfoAty mInstance = null;
    private View view_01,view_02,view_03;
    private TextView tv0, tv1, tv2, tv3, tv4, tv5,tv6,tv11,tv3_left;
    private String typeName = "";
    private String pkid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_recommend_agentinfo);
        mInstance = this;
        view_01=findViewById(R.id.view_01);
        view_02=findViewById(R.id.view_02);
        view_03=findViewById(R.id.view_03);
	    tv3_left = (TextView)findViewById(R.id.tv3_left);
	    tv11 = (TextView)findViewById(R.id.tv11);
        // The string "type" extra is a display name shown as-is in tv0. The integer "type1" extra,
        // 0 by default, drives the layout.
        typeName = getIntent().getStringExtra("type");
        pkid = getIntent().getStringExtra("pkid");
        type=getIntent().getIntExtra("type1",0);
        findViews();
        setViews();
	    getData();
	    // This runs after findViews, so its title replaces the generic one set there. Type 0 shows
	    // only view_03 and any other value shows only view_01; view_02 is hidden in both cases.
	    if (type==0) {
		    ((TextView) findViewById(R.id.title_tv)).setText("个人积分详情");
		    view_01.setVisibility(View.GONE);
		    view_02.setVisibility(View.GONE);
			view_03.setVisibility(View.VISIBLE);
	    }else {
		    ((TextView) findViewById(R.id.title_tv)).setText("团队积分详情");
		    view_01.setVisibility(View.VISIBLE);
		    view_02.setVisibility(View.GONE);
		    view_03.setVisibility(View.GONE);
	    }
    }
/**
 * Any non-zero value takes the team branch.
 */
private int type=0;//0 个人 团队
    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText("积分详情");
        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
    }

    private void setViews() {

    }

    /**
     * Requests the points record for pkid behind the authorization step, using the no-cache API
     * keyed by TAG. A null result leaves every label unchanged.
     */
    private void getData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getPointDetail(pkid)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PointDetailBean>(mContext, true, "获取信息中....") {
                            @Override
                            public void onNext(PointDetailBean pointDetailBean) {
                                super.onNext(pointDetailBean);
                                if (pointDetailBean!=null) {
                                    tv0.setText(typeName);
                                    tv1.setText(pointDetailBean.getServiceTime());
                                    tv2.setText(pointDetailBean.getJfCreateTime());
                                    tv3.setText(pointDetailBean.getAgName());
	                                // The caption beside the agent name is set here each time data
	                                // arrives.
	                                tv3_left.setText("代理姓名");
                                    tv4.setText(pointDetailBean.getReferrer());
                                    tv5.setText(pointDetailBean.getTopReferrer());
                                    // Concatenating with an empty string turns the points value
                                    // into text for the label.
                                    tv6.setText(""+ pointDetailBean.getIntegralPoints());
									tv11.setText(pointDetailBean.getBus_developer());
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof NullPointerException) {

                                }
                            }
                        })
                );
                return null;
            }
        }, XHThis);
    }

    /**
     * Closes the application-wide dialog and ignores any exception from that call; onResume does
     * the same.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) mInstance = null;

    }


}
