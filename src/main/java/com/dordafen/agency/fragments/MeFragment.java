/*
 * Shows the signed-in user's profile screen: name and avatar from stored preferences, personal and
 * team statistics fetched from the server, and a bank-card binding flag, with taps routed to the
 * matching screens. onViewCreated binds the views and calls refreshData, which sets role-dependent
 * labels, then calls refreshHead and getData. onResume reloads the name, the statistics and the
 * binding flag each time the fragment resumes. Role checks in Constants decide whether figures are
 * shown, masked with "*" or hidden. The binding flag and the usable-point string from the server
 * are kept in fields, and apply() reads them before the redemption screen is opened.
 */
package com.dordafen.agency.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.lib.common.roundimage.RoundedImageView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseFragment;
import com.dordafen.agency.R;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.aftersale.AfterSaleAty;
import com.dordafen.agency.act.person.MineBankcardActivity;
import com.dordafen.agency.act.person.PersonInfoActivity;
import com.dordafen.agency.act.person.PointApplyActivity;
import com.dordafen.agency.act.person.SettingActivity;
import com.dordafen.agency.act.potentialdocter.PotentialdocterListAty;
import com.dordafen.agency.act.relationbind.ApplyBindListAty;
import com.dordafen.agency.act.relationbind.AuditBindListAty;
import com.dordafen.agency.act.visitfollowup.VisitfollowUpAty;
import com.dordafen.agency.act.xhlm.aty.ApplyHistoryAty;
import com.dordafen.agency.act.xhlm.aty.MyTeamAty;
import com.dordafen.agency.activity.AgDrugDetailsActivity;
import com.dordafen.agency.activity.DrRecipeStatisActivity;
import com.dordafen.agency.activity.PointsListActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.PersonalBean;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.utils.AuthUtils;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

/**
 * Extends BaseFragment, which supplies the mContext, TAG and addSubscribe members used below.
 */
public class MeFragment extends BaseFragment {

    RoundedImageView headerIv1;
    TextView nameTv1;
    RelativeLayout bankcardRL;
    RelativeLayout assistantRL;
    RelativeLayout settingRL;
    RelativeLayout rl_aftersale,rl_relationbind,rl_bindaudit,rl_potentdocter,rl_visitfollow;
    RelativeLayout rl_applyhistory;
    LinearLayout line_person;
    TextView apply,team;

    /**
     * The plain trio shows the user's own getScore, getZtScore and getKyScore values (left, mid,
     * right). The _t trio shows the team's totals, which only team managers see as numbers.
     */
    TextView tv_point_left,tv_point_left_t;
    TextView tv_point_mid,tv_point_mid_t;
    TextView tv_point_right,tv_point_right_t;

    /**
     * getData colours these labels gray for team members and with the main colour for other roles,
     * matching the enabled state of the tiles under them.
     */
    TextView line3_tv1,line3_tv2,line3_tv3;

    ImageView iv_name1;

    TextView tv_num_1,tv_num_2,tv_num_3,tv_num_4;
    /**
     * tv_dr_05 shows team size, tv_dr_01 the doctor count, tv_dr_03 the prescription count and
     * tv_dr_04 the order money. The matching view_dr_* views are the tappable areas for these
     * figures.
     */
    TextView tv_dr_01,tv_dr_02,tv_dr_03,tv_dr_04,tv_dr_05;
    View view_dr_01,view_dr_02,view_dr_03,view_dr_04,view_dr_05;

    /**
     * Each write to these views is null-checked, so role-driven visibility changes are skipped if
     * either id is absent from the layout.
     */
    View view_i_2,view_i_1;

    /**
     * Stays false until getIsBindBank receives a true response. apply() refuses to open the
     * redemption screen while it is false.
     */
    boolean hasDefault = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_right, container, false);
    }
    /**
     * Empty until the first statistics response arrives, and apply() treats empty as having no
     * usable points.
     */
    private String useablePoint = "";
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After onCreateView, getView() returns the same view passed in here, so every lookup
        // searches the inflated fragment_main_right layout.
        apply = (TextView) getView().findViewById(R.id.apply);
        team = (TextView) getView().findViewById(R.id.team);

        rl_applyhistory = (RelativeLayout) getView().findViewById(R.id.rl_applyhistory);
        line_person = (LinearLayout) getView().findViewById(R.id.line_person);

        line3_tv1 = (TextView) getView().findViewById(R.id.line3_tv1);
        line3_tv2 = (TextView) getView().findViewById(R.id.line3_tv2);
        line3_tv3 = (TextView) getView().findViewById(R.id.line3_tv3);

        headerIv1 = (RoundedImageView) getView().findViewById(R.id.logo_iv1);
        nameTv1 = (TextView) getView().findViewById(R.id.name_tv1);
        bankcardRL = (RelativeLayout) getView().findViewById(R.id.right_bankcard_rl);

        assistantRL = (RelativeLayout) getView().findViewById(R.id.right_assistant_rl);
        settingRL = (RelativeLayout) getView().findViewById(R.id.right_setting_rl);
        rl_aftersale=getView().findViewById(R.id.rl_aftersale);
        rl_potentdocter=getView().findViewById(R.id.rl_potentdocter);
        rl_visitfollow=getView().findViewById(R.id.rl_visitfollow);
        rl_relationbind=getView().findViewById(R.id.rl_relationbind);
        rl_bindaudit=getView().findViewById(R.id.rl_bindaudit);

        tv_point_left = (TextView) getView().findViewById(R.id.tv_point_left);
        tv_point_right = (TextView) getView().findViewById(R.id.tv_point_right);
        tv_point_mid = (TextView) getView().findViewById(R.id.tv_point_mid);
        iv_name1 = (ImageView) getView().findViewById(R.id.iv_name1);

        tv_num_1 = (TextView) getView().findViewById(R.id.tv_num_1);
        tv_num_2 = (TextView) getView().findViewById(R.id.tv_num_2);
        tv_num_3 = (TextView) getView().findViewById(R.id.tv_num_3);
        tv_num_4 = (TextView) getView().findViewById(R.id.tv_num_4);

        // Field initializers run while the fragment is constructed, so the onClick field declared
        // further down is already non-null when these listeners are registered.
        getView().findViewById(R.id.view_point_mid).setOnClickListener(onClick);
        getView().findViewById(R.id.view_point_right).setOnClickListener(onClick);

        tv_dr_01 = (TextView) getView().findViewById(R.id.tv_dr_01);
        tv_dr_02 = (TextView) getView().findViewById(R.id.tv_dr_02);
        tv_dr_03 = (TextView) getView().findViewById(R.id.tv_dr_03);
        tv_dr_04 = (TextView) getView().findViewById(R.id.tv_dr_04);
        tv_dr_05 = (TextView) getView().findViewById(R.id.tv_dr_05);

        view_dr_01 = getView().findViewById(R.id.view_dr_01);
        view_dr_02 = getView().findViewById(R.id.view_dr_02);
        view_dr_03 = getView().findViewById(R.id.view_dr_03);
        view_dr_04 = getView().findViewById(R.id.view_dr_04);
        view_dr_05 = getView().findViewById(R.id.view_dr_05);

        view_dr_01.setOnClickListener(onClick);
        view_dr_02.setOnClickListener(onClick);
        view_dr_03.setOnClickListener(onClick);
        view_dr_04.setOnClickListener(onClick);
        view_dr_05.setOnClickListener(onClick);

        getView().findViewById(R.id.view_point_left).setOnClickListener(onClick);


        tv_point_left_t = (TextView) getView().findViewById(R.id.tv_point_left_t);
        tv_point_mid_t = (TextView) getView().findViewById(R.id.tv_point_mid_t);
        tv_point_right_t = (TextView) getView().findViewById(R.id.tv_point_right_t);

        getView().findViewById(R.id.view_point_left_t).setOnClickListener(onClick);
        getView().findViewById(R.id.view_point_mid_t).setOnClickListener(onClick);
        getView().findViewById(R.id.view_point_right_t).setOnClickListener(onClick);


        view_i_2 = getView().findViewById(R.id.view_i_2);
        view_i_1 = getView().findViewById(R.id.view_i_1);


        headerIv1.setOnClickListener(onClick);
        nameTv1.setOnClickListener(onClick);
        iv_name1.setOnClickListener(onClick);
        bankcardRL.setOnClickListener(onClick);
        assistantRL.setOnClickListener(onClick);
        settingRL.setOnClickListener(onClick);
        apply.setOnClickListener(onClick);
        rl_applyhistory.setOnClickListener(onClick);
        rl_aftersale.setOnClickListener(onClick);
        rl_relationbind.setOnClickListener(onClick);
        rl_bindaudit.setOnClickListener(onClick);
        rl_potentdocter.setOnClickListener(onClick);
        rl_visitfollow.setOnClickListener(onClick);
        // Runs last so every field it touches is bound. onResume follows right after, so the first
        // display starts the statistics request twice.
        refreshData();
    }

    /**
     * Sets the team label and the indicator views from the role, then refreshes the avatar and
     * starts the statistics request. The try/catch only prints failures, such as the null team
     * field when this is called before onViewCreated.
     */
    public void refreshData() {
        try{
            // Manager is checked before member, so a user matching both checks gets the manager
            // label.
            if(Constants.isTeamManager()){
                team.setText("负责人");
                if(view_i_1!=null){view_i_1.setVisibility(View.VISIBLE);}
                if(view_i_2!=null){view_i_2.setVisibility(View.VISIBLE);}
            }else if(Constants.isTeamer()) {
                team.setText("成员");
                if(view_i_1!=null){view_i_1.setVisibility(View.VISIBLE);}
                if(view_i_2!=null){view_i_2.setVisibility(View.VISIBLE);}
            }else{
                team.setText("");
                if(view_i_1!=null){view_i_1.setVisibility(View.GONE);}
                if(view_i_2!=null){view_i_2.setVisibility(View.GONE);}
            }
            // This runs after the role branch. When stored user info exists, its identity_type
            // overrides the visibility just set: a team manager with identity_type 0 ends with
            // both views gone.
            refreshHead();
            getData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The request is started inside BaseHttpUtils.goAuthorization's onGo callback. It calls
     * getPersonalStatics with the current user id, applies RxUtil's scheduler and result
     * transformers, and fills the views in onNext. The subscription is handed to addSubscribe.
     */
    private void getData(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister(){

            @Override
            public Object onGo() {

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getPersonalStatics(BWApplication.getCurrentUserId()) //当前登陆人id
                        .compose((RxUtil.rxSchedulerHelper()))
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PersonalBean>(getActivity(),true,"加载中...") {
                    @Override
                    public void onNext(PersonalBean bean) {
                        super.onNext(bean);
                        // A null bean takes the else branch at the bottom, which writes zero into
                        // every counter instead of leaving old values.
                        if (bean != null) {

                            // Team size is shown for every role. The other three tiles depend on
                            // the branch below.
                            tv_dr_05.setText(FunctionHelper.getNotNullString(bean.getTeamPeopleSum()+"人"));
                            // Managers and users with neither role see real figures with units and
                            // enabled tiles. Team members see "*" in gray and disabled tiles.
                            if(Constants.isTeamManager()){
                                tv_dr_01.setText(FunctionHelper.getNotNullString(bean.getDrSum()+"人"));
                                tv_dr_03.setText(FunctionHelper.getNotNullString(bean.getCfSum()+"张"));
                                tv_dr_04.setText(FunctionHelper.getNotNullString(bean.getOrderMoney()+"元"));
                                tv_dr_01.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                                tv_dr_03.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                                tv_dr_04.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));

                                line3_tv2.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
                                line3_tv1.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
                                line3_tv3.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));

                                // Re-enabling is needed because an earlier response may have
                                // disabled these tiles while the role was member.
                                view_dr_01.setEnabled(true);
                                view_dr_03.setEnabled(true);
                                view_dr_04.setEnabled(true);
                            }else if(Constants.isTeamer()){
                                tv_dr_01.setText("*");
                                tv_dr_03.setText("*");
                                tv_dr_04.setText("*");
                                tv_dr_01.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                                tv_dr_03.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                                tv_dr_04.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));

                                line3_tv1.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                                line3_tv2.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                                line3_tv3.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                                // A disabled view does not deliver clicks, so team members cannot
                                // open the doctor or prescription screens from these tiles.
                                view_dr_01.setEnabled(false);
                                view_dr_03.setEnabled(false);
                                view_dr_04.setEnabled(false);
                            }else {
                                tv_dr_01.setText(FunctionHelper.getNotNullString(bean.getDrSum()+"人"));
                                tv_dr_03.setText(FunctionHelper.getNotNullString(bean.getCfSum()+"张"));
                                tv_dr_04.setText(FunctionHelper.getNotNullString(bean.getOrderMoney()+"元"));
                                tv_dr_01.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                                tv_dr_03.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                                tv_dr_04.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));

                                line3_tv2.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
                                line3_tv1.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
                                line3_tv3.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
                                view_dr_01.setEnabled(true);
                                view_dr_03.setEnabled(true);
                                view_dr_04.setEnabled(true);
                            }
                            // The personal points row is shown when any of the three scores is
                            // non-empty and parses above zero. For example, score "0", ztScore ""
                            // and kyScore "5" shows the row because kyScore is 5.
                            if((!StringUtil.isEmpty(bean.getScore())&&Long.parseLong(bean.getScore())>0)||(!StringUtil.isEmpty(bean.getZtScore())&&Long.parseLong(bean.getZtScore())>0)||(!StringUtil.isEmpty(bean.getKyScore())&&Long.parseLong(bean.getKyScore())>0)){
                                line_person.setVisibility(View.VISIBLE);
                                tv_point_left.setText(FunctionHelper.getNotNullString(""+bean.getScore()));
                                tv_point_mid.setText(FunctionHelper.getNotNullString(""+bean.getZtScore()));
                                tv_point_right.setText(FunctionHelper.getNotNullString(""+bean.getKyScore()));
                            }else{
                                // When no score is positive, team members lose the row entirely,
                                // while other roles still see it with the zero or empty values.
                                if(Constants.isTeamer()){
                                    line_person.setVisibility(View.GONE);
                                }else {
                                    line_person.setVisibility(View.VISIBLE);
                                    tv_point_left.setText(FunctionHelper.getNotNullString(""+bean.getScore()));
                                    tv_point_mid.setText(FunctionHelper.getNotNullString(""+bean.getZtScore()));
                                    tv_point_right.setText(FunctionHelper.getNotNullString(""+bean.getKyScore()));
                                }
                            }

                            // Stored for every role so apply() can check it later. It is
                            // overwritten on each response.
                            useablePoint = bean.getKyScore();
                            // Team totals are passed to setText as returned, without null
                            // substitution, and only managers see them.
                            if(Constants.isTeamManager()){
                                tv_point_left_t.setText(bean.getTeamScore());
                                tv_point_mid_t.setText(bean.getTeamZtScore());
                                tv_point_right_t.setText(bean.getTeamKyScore());
                            }else {
                                tv_point_left_t.setText("*");
                                tv_point_mid_t.setText("*");
                                tv_point_right_t.setText("*");
                            }


                        }else{
                           // Zero defaults cover the statistics tiles and both point rows. The
                           // teamer-specific colours and enabled states are left as they were.
                           tv_dr_04.setText("0元");
                           tv_dr_01.setText("0人");
                           tv_dr_03.setText("0张");
                            tv_dr_05.setText("0人");
                            tv_point_left.setText("0");
                            tv_point_right.setText("0");
                            tv_point_mid.setText("0");

                            tv_point_left_t.setText("0");
                            tv_point_right_t.setText("0");
                            tv_point_mid_t.setText("0");
                        }
                    }

                }));
                return null;
            }

        }, getActivity());

    }
    /**
     * Users with identity_type 2 need usable points above zero: useablePoint "" or "0" shows the
     * dissuasion popup. Any user then needs hasDefault true, otherwise the bank-card tip opens.
     * For example, "120" with no bound card shows the tip. Only after both checks pass does
     * PointApplyActivity start.
     */
    private void apply(){
        UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
        if(userBean!=null&&userBean.getIdentity_type()==2){
            if(StringUtil.isEmpty(useablePoint)||Long.parseLong(useablePoint)<=0){
                showdissPopWindow();
                return;
            }
        }
        if(!hasDefault){
            showTipPopWindow();
            return;
        }
        startActivity(new Intent(mContext, PointApplyActivity.class));
    }
    /**
     * Inflates pop_disapply into a full-screen popup whose last constructor argument makes it
     * focusable. Its cancel button dismisses it, and the window stays dimmed to 0.7 until
     * dismissal restores 1.
     */
    private void showdissPopWindow() {
        View popview = LayoutInflater.from(mContext).inflate(R.layout.pop_disapply, null);
        final PopupWindow popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        TextView cancelBtn = (TextView) popview.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);
        try {
            popview.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // Anchored to the activity's decor view at the centre with no offset, so getActivity()
        // must be non-null, meaning the fragment is attached.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Writes the alpha into the activity window's attributes: 0.7 dims the screen behind a popup
     * and 1 restores it. Each popup here pairs a 0.7 call with a 1 call in its dismiss listener.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Settings and the contact popup open without any check. Every other id goes through
     * AuthUtils.checkAuthState with Constants.AUTH_TIP, and the navigation runs inside the
     * callback passed to it.
     */
    View.OnClickListener onClick = (v) -> {
        int id = v.getId();
        if (id == R.id.right_setting_rl) {
            startActivity(new Intent(getActivity(), SettingActivity.class));//设置
        }else if(id==R.id.right_assistant_rl){
            showContactUsPopWindow();
        }else {
            AuthUtils.checkAuthState(getActivity(), Constants.AUTH_TIP, () -> {
                if (id==R.id.view_dr_05) {
                    //团队成员
                    UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
                    if (userBean != null) {
                        // Opens the team list only when stored user info exists, passing the
                        // user's name and pkid as a string along with showSex true.
                        startActivity(new Intent(mContext, MyTeamAty.class).putExtra("showSex", true).putExtra("name",userBean.getName()).putExtra("agid",String.valueOf(userBean.getPkid())));
                    }
                }else if(id==R.id.view_dr_01){
                    // Starts MainActivity and then immediately calls selectTab(2) on the static
                    // mInstance, so that instance must already be set when this runs.
                    startActivity(new Intent(mContext, MainActivity.class));
                    MainActivity.mInstance.selectTab(2);
                }else if(id==R.id.view_dr_02){
                    startActivity(new Intent(getActivity(), AgDrugDetailsActivity.class));
                }else if(id==R.id.view_dr_03){
                    //处方统计
                    startActivity(new Intent(getActivity(), DrRecipeStatisActivity.class));
                }else if(id==R.id.view_point_left){
                    // jf_type 0, 1 and 2 select the left, mid and right point kinds. The team
                    // variants below send the same values plus type 1.
                    startActivity(new Intent(getActivity(), PointsListActivity.class).putExtra("jf_type",0));
                }else if(id==R.id.view_point_mid){
                    startActivity(new Intent(getActivity(), PointsListActivity.class).putExtra("jf_type",1));
                }else if(id==R.id.view_point_right){
                    //个人可用
                    startActivity(new Intent(getActivity(), PointsListActivity.class).putExtra("jf_type",2));
                }else if(id==R.id.view_point_left_t){
                    startActivity(new Intent(getActivity(), PointsListActivity.class).putExtra("type",1).putExtra("jf_type",0));
                }else if(id==R.id.view_point_mid_t){
                    startActivity(new Intent(getActivity(), PointsListActivity.class).putExtra("type",1).putExtra("jf_type",1));
                }else if(id==R.id.view_point_right_t){
                    //团队可用
                    startActivity(new Intent(getActivity(), PointsListActivity.class).putExtra("type",1).putExtra("jf_type",2));

                } else if (id==R.id.logo_iv1 || id==R.id.name_tv1 || id==R.id.iv_name1) {
                    // The avatar, the name text and the name icon all open the same personal info
                    // screen.
                    startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                }else if(id==R.id.right_bankcard_rl){//绑定银行卡
                    startActivity(new Intent(getActivity(), MineBankcardActivity.class));
                }else if(id==R.id.apply){//积分兑换
                    // Goes through apply(), which may show a popup instead of opening the
                    // redemption screen.
                    apply();
                }
                else if(id==R.id.rl_applyhistory){//申请历史
                    startActivity(new Intent(mContext, ApplyHistoryAty.class));
                }else if(id==R.id.rl_aftersale){//售后订单
                    startActivity(new Intent(mContext, AfterSaleAty.class));
                }else if(id==R.id.rl_relationbind){//申请列表
                    startActivity(new Intent(mContext, ApplyBindListAty.class));
                }else if(id==R.id.rl_bindaudit){//审核列表
                    startActivity(new Intent(mContext, AuditBindListAty.class));
                }else if(id==R.id.rl_potentdocter){//潜在医生
                    startActivity(new Intent(mContext, PotentialdocterListAty.class));
                }else if(id==R.id.rl_visitfollow){//拜访与跟进
                    startActivity(new Intent(mContext, VisitfollowUpAty.class));
                }
            });

        }


    };
    /**
     * Shows the service phone number read from preferences. Confirming dials that number and
     * dismisses the popup, and cancelling only dismisses it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showContactUsPopWindow() {
        View popview = LayoutInflater.from(getActivity()).inflate(R.layout.pop_contactus, null);
        final PopupWindow popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        TextView telPhone = popview.findViewById(R.id.tv_item_ok);
        TextView noTel = popview.findViewById(R.id.tv_item_cancel);
        TextView tvPhone = popview.findViewById(R.id.phone);
        tvPhone.setText(PreferenceUtils.getInstance().getServicePhone());

        telPhone.setOnClickListener(v -> {
            // The number is read again at tap time instead of being taken from the displayed text.
            String tel = PreferenceUtils.getInstance().getServicePhone();
            CommonUtils.dialPhoneNum(mContext,tel);
            popupWindow.dismiss();
        });

        noTel.setOnClickListener(v -> popupWindow.dismiss());

        final View location = popview.findViewById(R.id.ll_popup);
        // Unlike showdissPopWindow, this popup gets LightPopDialogAnim for its show and hide
        // animation.
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);
        
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;   // 屏幕高度
        // popview has not been laid out yet, so getTop and getBottom both return 0 and the y
        // offset works out to height/2: for example, 960 px on a 1920 px tall screen.
        int topTop = popview.getTop();
        int topBottom = popview.getBottom();

        backgroundAlpha(0.7f);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, height/2-(topBottom-topTop)/2);

        // 点击弹框内容区域以外时关闭
        popview.setOnTouchListener((v, event) -> {
            // On ACTION_UP, a touch above the top or below the bottom of ll_popup dismisses the
            // popup. Only the vertical band is checked, so taps beside the card within that band
            // keep it open.
            int top = location.getTop();
            int bottom = location.getBottom();
            int y=(int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom) {
                    popupWindow.dismiss();
                }
            }


            // Returning true consumes every touch that reaches the popup root, so nothing beneath
            // the popup receives it.
            return true;
        });

        // Restores full window alpha whichever way the popup closes: button, outside touch or
        // back.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }
    /**
     * Refreshes only the name and avatar. Without stored user info, both views keep whatever they
     * showed before.
     */
    private void refreshUI(){
        UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
        if (userBean != null) {
            nameTv1.setText(FunctionHelper.getNotNullString(userBean.getName()));
            GlideUtls.glideCirclePic(mContext, userBean.getHead(), headerIv1,  R.drawable.ic_header_default);

        }
    }

    /**
     * Reloads the avatar and sets the indicator views from identity_type: 0 hides them and any
     * other value shows them. Any exception is printed and otherwise ignored.
     */
    public void refreshHead() {
        try{
            UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
            if (userBean != null) {
                GlideUtls.glideCirclePic(mContext, userBean.getHead(), headerIv1,  R.drawable.ic_header_default);
                if(userBean.getIdentity_type()==0){
                    if(view_i_1!=null){view_i_1.setVisibility(View.GONE);}
                    if(view_i_2!=null){view_i_2.setVisibility(View.GONE);}
                }else{
                    if(view_i_1!=null){view_i_1.setVisibility(View.VISIBLE);}
                    if(view_i_2!=null){view_i_2.setVisibility(View.VISIBLE);}
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
        try{
            getData();



            getIsBindBank();

            BWApplication.getInstance().dismissDialog();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reuses pop_common_dlg as a one-button notice: the title and ok button are hidden and the
     * cancel button becomes the confirm action.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showTipPopWindow() {
        View popview = LayoutInflater.from(mContext).inflate(R.layout.pop_common_dlg, null);
        final PopupWindow popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        TextView ok = popview.findViewById(R.id.tv_item_ok);
        TextView cancel = popview.findViewById(R.id.tv_item_cancel);
        TextView tv_title = popview.findViewById(R.id.tv_title);
        TextView tv_content = popview.findViewById(R.id.tv_content);
        tv_title.setVisibility(View.GONE);
        ok.setVisibility(View.GONE);
        cancel.setText("确定");
        tv_content.setText("请先绑定银行卡再进行积分兑换操作!");

        // Dismissing first fires the dismiss listener set below, which restores window alpha
        // before the bank card screen opens.
        cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            startActivity(new Intent(mContext, MineBankcardActivity.class));
        });
        final View location = popview.findViewById(R.id.ll_popup);
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);

        popupWindow.setOutsideTouchable(true);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        // Anchored at the decor view centre with no offset. The display metrics read above are not
        // used for placement.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // 点击弹框内容区域以外时关闭
        popview.setOnTouchListener((v, event) -> {
            // Same vertical hit test as the contact popup: an ACTION_UP above or below ll_popup
            // dismisses it, and every touch is consumed.
            int top = location.getTop();
            int bottom = location.getBottom();
            int y=(int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom) {
                    popupWindow.dismiss();
                }
            }


            return true;
        });

        // Pairs with the 0.7 dimming applied before the popup is shown.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }
    /**
     * Fetches whether a bank card is bound and stores the answer only in hasDefault, treating a
     * null body as false. Until the response arrives, hasDefault keeps its previous value, which
     * is false on first load.
     */
    private void getIsBindBank() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getIsBindBank() //是否绑定银行卡
                        .compose((RxUtil.rxSchedulerHelper()))
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(mContext,false,"加载中") {
                            @Override
                            public void onNext(Boolean b) {
                                super.onNext(b);
                                if (b != null) {
                                    hasDefault = b;
                                }else{
                                    hasDefault = false;
                                }

                            }

                        }));
                return null;
            }
        }, getActivity());

    }
}
