/*
 * Shows the details of one agent, using the id, name and showYj extras from the intent. onCreate
 * binds the views and decides whether the performance button shows, then requests the agent info.
 * The response fills the text fields. While building the area and hospital text, the code also
 * refills mAreas and hospitalList, which onClick later passes to the area and hospital screens.
 * Other rows open the product-extension list for this agent, the product catalog, or the
 * performance screen.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.userBean;
import com.dordafen.agency.activity.ProductCatalogActivity;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgentinfoAty extends BaseActivity implements View.OnClickListener {
    TextView right_tv;
    TextView tv1;//推荐人
    TextView tv2;//顶级推荐人
    TextView tv3;//名字
    TextView tv4;//等级
    TextView tv5;//加入时间
    TextView tv6;//扩展品种
    TextView tv7;
    TextView tv8;//电话
    TextView tv9;//代理区域
    TextView tv10;//代理医院
    LinearLayout lineteam;//团队信息
    RelativeLayout rl6;
    RelativeLayout rl7;
    ImageView iv1;
    ImageView iv2;
    LinearLayout rl9;
    LinearLayout rl10;
    String id = "";
    String name = "";
    /**
     * Only the exact string "true" forces the performance button to show.
     */
    String showYj = "";//显示业绩按钮
    /**
     * Refilled by getAreaListStr each time agent info arrives, and sent by onClick to
     * AgentAreainfoAty.
     */
    List<userBean.AreasBean> mAreas = new ArrayList<>();
    /**
     * Refilled by getHosListStr each time agent info arrives, and sent by onClick to
     * AgentHospinfoAty.
     */
    List<userBean.HospitalItemsBean> hospitalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_agentinfo);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        showYj = getIntent().getStringExtra("showYj");
        findViews();
        // The id is passed to the request exactly as read from the intent.
        getAgentInfo(id);
    }

    private void findViews() {
        right_tv = findViewById(R.id.right_tv);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        // Made visible here, then decided again by the showYj check below.
        right_tv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(name+"代理详情页");
        right_tv.setText("业绩查看");
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv9 = findViewById(R.id.tv9);
        tv10 = findViewById(R.id.tv10);
        lineteam = findViewById(R.id.lineteam);
        rl6 = findViewById(R.id.rl6);
        rl7 =findViewById(R.id.rl7);
        rl9 = findViewById(R.id.rl9);
        rl10 = findViewById(R.id.rl10);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2) ;

        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        rl6.setOnClickListener(this);
        rl7.setOnClickListener(this);
        rl9.setOnClickListener(this);
        rl10.setOnClickListener(this);
        // The button shows if showYj is "true". Otherwise it shows only when a stored user exists
        // with identity_type 0 or 1. With no stored user, or any other type, it is GONE.
        if (!StringUtil.isEmpty(showYj) && showYj.equals("true")) {
            right_tv.setVisibility(View.VISIBLE);
        } else {
            UserBean agentUserInfo = PreferenceUtils.getInstance().getAgentUserInfo();
            if (agentUserInfo != null) {
                if (agentUserInfo.getIdentity_type() == 1 || agentUserInfo.getIdentity_type() == 0) {
                    right_tv.setVisibility(View.VISIBLE);
                } else {
                    right_tv.setVisibility(View.GONE);
                }
            } else {
                right_tv.setVisibility(View.GONE);
            }
        }
    }
    private void initAgency(userBean bean) {
        tv1.setText(bean.getRecommender());
        tv2.setText(bean.getTopReferrer());
        tv3.setText(bean.getName());
        // Maps the level code to a label. The codes are not in rank order, for example 4 is silver
        // and 2 is bronze. Any code outside 0 to 4 clears the text.
        switch (bean.getAgentLevel()) {
            case 0:
                tv4.setText("钻石代理");
                break;
            case 1:
                tv4.setText("金牌代理");
                break;
            case 2:
                tv4.setText("铜牌代理");
                break;
            case 3:
                tv4.setText("经纪人");
                break;
            case 4:
                tv4.setText("银牌代理");
                break;
            default:
                tv4.setText("");
                break;
        }
        tv5.setText(bean.getJoinDate());
        tv6.setText(String.valueOf(bean.getDrugExtendNum()));
        tv7.setText(String.valueOf(bean.getDrugProxyNum()));
        tv8.setText(String.valueOf(bean.getMobileno()));
        tv9.setText(getAreaListStr(bean.getAreas()));
        tv10.setText(getHosListStr(bean.getHospitalItems()));
        // The arrow icons are set to INVISIBLE rather than GONE when a list is null or empty, so
        // the row keeps its layout.
        if(bean.getAreas() != null && bean.getAreas().size() != 0){
            iv1.setVisibility(View.VISIBLE);
        }else{
            iv1.setVisibility(View.INVISIBLE);
        }
        if(bean.getHospitalItems() != null && bean.getHospitalItems().size() != 0){
            iv2.setVisibility(View.VISIBLE);
        }else{
            iv2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Copies the list into hospitalList, treating null as empty, and joins hospital names, putting
     * a comma after each one. For example, hospitals A and B give "A,B,", and an empty list gives
     * an empty string.
     */
    private String getHosListStr(List<userBean.HospitalItemsBean> list) {
        StringBuilder sb;
         sb = new StringBuilder();
        hospitalList.clear();
        if (list != null) {
            hospitalList.addAll(list);
        }
        for (userBean.HospitalItemsBean item : hospitalList) {
            sb.append(item.getHospitalName());
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Copies the list into mAreas, treating null as empty. Each area is written as its name and a
     * space, followed by its city names, each with a comma after it. Areas are joined with no
     * separator: area X with cities a and b, then area Y with city c, gives "X a,b,Y c,".
     */
    private String getAreaListStr(List<userBean.AreasBean> list) {
        StringBuilder sb;
        mAreas.clear();
        if (list != null) {
            mAreas.addAll(list);
        }
        sb = new StringBuilder();
        for (userBean.AreasBean item : mAreas) {
             sb.append(item.getName());
             sb.append(" ");
            StringBuilder sc = new StringBuilder();
            for (userBean.AreasBean.CitysBean city:item.getCitys())
            {
                sc.append(city.getName());
                sc.append(",");
            }
            sb.append(sc);
        }
        return sb.toString();
    }

    /**
     * The request runs inside goAuthorization. A null bean is ignored, so the fields, lists and
     * icons keep their previous state.
     */
    private void getAgentInfo(String id) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                        .getAgentInfo1(id)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<userBean>(XHThis, false, "加载中...") {
                            @Override
                            public void onNext(userBean bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    initAgency(bean);
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
         switch (id){
             //扩展品种
             case R.id.rl6:
             case R.id.tv6:
                 // The field id is used here because the local id above holds the clicked view's
                 // id.
                 startActivity(new Intent(mContext, AgentProductAty.class).putExtra("agid",this.id));
                 break;
             case R.id.rl7:
             case R.id.tv7:
                 startActivity(new Intent(mContext, ProductCatalogActivity.class));
                 break;
             //查看业绩
             case R.id.right_tv:
                 startActivity(new Intent(mContext, AgentAchievementinfoAty.class).putExtra("name",this.name).putExtra("id",this.id));
                 break;
             //代理区域
             case R.id.rl9:
                 // Before the agent info arrives this list is empty, so tapping the row does
                 // nothing.
                 if(mAreas == null || mAreas.size() == 0){
                     return;
                 }
                 Intent intent = new Intent(mContext, AgentAreainfoAty.class);
                 Bundle args = new Bundle();
                 // The list is put into the Bundle as a Serializable; the receiving screen reads
                 // it back with getSerializableExtra("list").
                 args.putSerializable("list", (Serializable) mAreas);
                 intent.putExtras(args);
                 startActivity(intent);
                 break;
             //代理医院
             case R.id.rl10:
                 // Same guard as the area row: an empty hospital list opens nothing.
                 if(hospitalList == null || hospitalList.size() == 0){
                     return;
                 }
                 Intent hospIntent = new Intent(mContext, AgentHospinfoAty.class);
                 Bundle hospArgs = new Bundle();
                 hospArgs.putSerializable("list", (Serializable) hospitalList);
                 hospIntent.putExtras(hospArgs);
                 startActivity(hospIntent);
                 break;
         }

    }
}
