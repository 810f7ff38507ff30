/*
 * Shows one team member's details, fetched by the id from the intent, and links to that member's
 * performance, area and hospital screens. getAgentInfo requests the member record and, on a
 * non-null result, initAgency fills the text fields. While doing so the two string builders copy
 * the areas and hospitals into mAreas and hospitalList. onClick later passes those copies to the
 * area and hospital screens, so until the response arrives those two rows do nothing. The
 * performance link is shown only to a stored user whose identity type is 1.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.xhlm.bean.userBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 团队成员详情
 */
public class MyTeaminfoAty extends BaseActivity implements View.OnClickListener {

	private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv9;
    private TextView tv10;
    LinearLayout rl9;
    LinearLayout rl10;
    ImageView iv1,iv2;
    /**
     * Member id from the intent, used for the detail request and passed on to the performance
     * screen.
     */
    private String id = "";
    private String name = "";
    private TextView right_tv;
    /**
     * Copies of the last loaded areas and hospitals, rebuilt by each initAgency call and read by
     * onClick.
     */
    List<userBean.AreasBean> mAreas=new ArrayList<>();
	List<userBean.HospitalItemsBean> hospitalList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_myteaminfo);

        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");

        findViews();
        getAgentInfo(id);
    }

    private void findViews() {
        right_tv = (TextView) findViewById(R.id.right_tv);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(name + "团队成员详情");
        right_tv.setText("业绩查看");
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10);
        rl9 = (LinearLayout) findViewById(R.id.rl9);
        rl10 = (LinearLayout) findViewById(R.id.rl10);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        right_tv.setOnClickListener(this);


	    rl9.setOnClickListener(this);
	    rl10.setOnClickListener(this);

    }

    private void initAgency(userBean bean) {
        tv2.setText(bean.getRecommender());
        tv1.setText(bean.getName());
        tv3.setText(bean.getJoinDate());
	    tv4.setText(String.valueOf(bean.getMobileno()));
	    tv9.setText(getAreaListStr(bean.getAreas()));
	    tv10.setText(getHosListStr(bean.getHospitalItems()));
	    // Each row's arrow is visible only when its list has at least one entry; INVISIBLE rather
	    // than GONE keeps the arrow's space in the layout.
	    if (bean.getAreas()!=null&&bean.getAreas().size()!=0) {
		    iv1.setVisibility(View.VISIBLE);
	    }else {
		    iv1.setVisibility(View.INVISIBLE);
	    }
	    if (bean.getHospitalItems()!=null&&bean.getHospitalItems().size()!=0) {
		    iv2.setVisibility(View.VISIBLE);
	    }else {
		    iv2.setVisibility(View.INVISIBLE);
	    }
	    // This check uses the stored logged-in user, not the member being viewed. The link is
	    // shown for identity type 1 and hidden for any other type or when no user is stored.
	    UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
	    if (userBean != null) {

		    if (userBean.getIdentity_type() == 1) {
			    right_tv.setVisibility(View.VISIBLE);
		    } else {
			    right_tv.setVisibility(View.GONE);
		    }
	    }else {
		    right_tv.setVisibility(View.GONE);
	    }
    }

	/**
	 * Builds a comma-terminated list of hospital names, so hospitals H1 and H2 give "H1,H2,". A
	 * null input yields an empty string and leaves hospitalList empty.
	 */
	private String getHosListStr(List<userBean.HospitalItemsBean> hospitalItems) {
		StringBuilder str= new StringBuilder();
		hospitalList.clear();
		if (hospitalItems!=null) {
			hospitalList.addAll(hospitalItems);
		}
		for (userBean.HospitalItemsBean hospital:hospitalList) {
			str.append(hospital.getHospitalName());
			str.append(",");
		}
		return String.valueOf(str);
	}

	/**
	 * Builds one segment per area: the area name, a space, then each city name followed by a
	 * comma, with no separator between areas. Area A with cities x and y, then area B with city z,
	 * gives "A x,y,B z,". A null input yields an empty string and an empty mAreas.
	 */
	private String getAreaListStr(List<userBean.AreasBean> areas) {
		mAreas.clear();
		if (areas!=null) {
			mAreas.addAll(areas);
		}
		StringBuilder str= new StringBuilder();
		for (userBean.AreasBean areasBean:mAreas) {
			str.append(areasBean.getName());
			str.append(" ");
			StringBuilder area= new StringBuilder();
			for (userBean.AreasBean.CitysBean citysBean:areasBean.getCitys()) {
				area.append(citysBean.getName());
				area.append(",");
			}
			str.append(area);
		}
		return String.valueOf(str);

	}

	private void getAgentInfo(String id) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Uses the no-cache API keyed by TAG. Only a non-null result updates the screen,
                // so a null body leaves the fields as laid out.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getAgentInfo1(id)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<userBean>(XHThis, false, "加载中...") {
                            @Override
                            public void onNext(userBean result) {
                                super.onNext(result);
                                if (result != null) {
                                    initAgency(result);
                                }
                            }
                        })
                );
                return null;
            }
        }, XHThis);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the performance screen with the same name and id this screen was started with.
            case R.id.right_tv:
	            startActivity(new Intent(mContext, AgentAchievementinfoAty.class).putExtra("name",name).putExtra("id",id));
	            break;
	        case R.id.rl9:
		            // The area and hospital rows return early while their list is empty. Otherwise
		            // the whole list is passed as a Serializable extra under the key "list".
		            if (mAreas==null||mAreas.size()==0) return;
		            Intent intent = new Intent(mContext, AgentAreainfoAty.class);
		            Bundle bundle = new Bundle();
		            bundle.putSerializable("list", (Serializable) mAreas);
		            intent.putExtras(bundle);
		            startActivity(intent);
		            break;
	            case R.id.rl10:
		            if (hospitalList==null||hospitalList.size()==0) return;
		            Intent intent10 = new Intent(mContext, AgentHospinfoAty.class);
		            Bundle bundle10 = new Bundle();
		            bundle10.putSerializable("list", (Serializable) hospitalList);
		            intent10.putExtras(bundle10);
		            startActivity(intent10);
		            break;

                default:
                break;
        }
    }
}
