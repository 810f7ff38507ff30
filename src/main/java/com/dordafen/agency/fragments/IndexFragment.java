/*
 * Builds a fragment screen that combines a profile header, a grid of shortcut entries, an ad
 * banner, the latest system notice and a ranking list. onViewCreated binds every view, routes most
 * clicks through one shared listener, then starts three independent network loads (banner, notice,
 * ranking). Each load is built inside a BaseHttpUtils.goAuthorization callback as an Rx chain
 * whose subscription goes to addSubscribe, and its result is pushed into views or into the images
 * and data lists that back the banner and the ranking rows. refreshData repeats the loads and the
 * badge refresh, while refreshHead and changeLiveDetail redraw parts of the screen from
 * PreferenceUtils. All of these public refresh methods dereference view fields, so they are only
 * usable after onViewCreated has run.
 */
package com.dordafen.agency.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lib.common.roundimage.RoundedImageView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseFragment;
import com.dordafen.agency.R;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.adnotice.BannerDetailAty;
import com.dordafen.agency.act.adnotice.SysNoticeWebDetailAty;
import com.dordafen.agency.act.adnotice.model.SysNoticeBean;
import com.dordafen.agency.act.aftersale.AfterSaleAty;
import com.dordafen.agency.act.aftersale.AfterSaleDetailAty;
import com.dordafen.agency.act.coopapproval.CoopApprovalAty;
import com.dordafen.agency.act.cooperation.CooperationAty;
import com.dordafen.agency.act.index.PatientInviteActivity;
import com.dordafen.agency.act.live.MyLiveListAty;
import com.dordafen.agency.act.potentialdocter.PotentialdocterListAty;
import com.dordafen.agency.act.selfaccess.MyshelvesAty;
import com.dordafen.agency.act.web.WebAty;
import com.dordafen.agency.act.xhlm.aty.MyTeamAty;
import com.dordafen.agency.act.xhlm.aty.XhlmAty;
import com.dordafen.agency.activity.CommodityRankingActivity;
import com.dordafen.agency.activity.NoticesListActivity;
import com.dordafen.agency.activity.ProductAgentActivity;
import com.dordafen.agency.activity.ReportCenterActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.DocotorDetailActivity;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.adapter.RankingAdapter;
import com.dordafen.agency.http.model.BannerAdModel;
import com.dordafen.agency.http.model.RankingBean;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.http.utils.GlideImageLoader;
import com.dordafen.agency.utils.AuthUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.ScreenUtils;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.widget.ListViewForScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AccordionTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields hold view references found in onViewCreated plus the lists shared between network
 * callbacks and click handlers.
 */
public class IndexFragment extends BaseFragment{

    TextView iv_unread_sj,iv_unread_hz;
    LinearLayout rl_patient_num,index_func_left_ll,index_func_mid_ll,index_func_right_ll,index_func_right2_ll,index_func_right3_ll;
    TextView name ,level,tv_sign,teamname;
    RoundedImageView iv_header;
    ListViewForScrollView dataLv;
    /**
     * Image paths handed to the banner; setAdListRun clears and refills it on every banner
     * response, so the index of a path matches the index of its ad.
     */
    List<String> images = new ArrayList<>();
    TextView tv_invite_doctor,tv_invite_patient;
    View view_invite_doctor,view_invite_patient;
    TextView tvmsg,moremsg;
    ImageView readflag;
    int currentTag = 0;
    /**
     * Copy of the ranking rows currently shown, kept so an item click can map its position back to
     * a RankingBean; getRankingLst clears and refills it.
     */
    List<RankingBean> data = new ArrayList<>();
    RankingAdapter adapter;
    Banner banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_left2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view produced by onCreateView, so these lookups only work from
        // onViewCreated onward.
        iv_unread_hz = getView().findViewById(R.id.iv_unread_hz);
        iv_unread_sj = getView().findViewById(R.id.iv_unread_sj);
        level = getView().findViewById(R.id.level);
        name = getView().findViewById(R.id.name);
        teamname = getView().findViewById(R.id.teamname);
        iv_header = getView().findViewById(R.id.iv_header);
        tv_sign = getView().findViewById(R.id.tv_sign);
        index_func_left_ll = getView().findViewById(R.id.index_func_left_ll);
        index_func_mid_ll = getView().findViewById(R.id.index_func_mid_ll);
        index_func_right_ll = getView().findViewById(R.id.index_func_right_ll);
        index_func_right2_ll = getView().findViewById(R.id.index_func_right2_ll);
        index_func_right3_ll = getView().findViewById(R.id.index_func_right3_ll);
        rl_patient_num = getView().findViewById(R.id.rl_patient_num);
        banner = getView().findViewById(R.id.banner);
        // The banner height is derived from the screen width through ScreenUtils, so the banner
        // keeps the same proportions on any device width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getPinHuoAdProportionHeight(ScreenUtils.getScreenWidth(getActivity())));
        banner.setLayoutParams(params);
        banner.setIndicatorWrapContent(true);
        banner.setBannerAnimation(AccordionTransformer.class);
        dataLv = getView().findViewById(R.id.data_xlv);
        tv_invite_patient = getView().findViewById(R.id.tv_invite_patient);
        view_invite_patient = getView().findViewById(R.id.view_invite_patient);
        tv_invite_doctor = getView().findViewById(R.id.tv_invite_doctor);
        view_invite_doctor = getView().findViewById(R.id.view_invite_doctor);
        tvmsg = getView().findViewById(R.id.tvmsg);
        moremsg = getView().findViewById(R.id.moremsg);
        readflag = getView().findViewById(R.id.readflag);

        // One listener serves every shortcut; onClick tells them apart by view id.
        iv_header.setOnClickListener(onClick);
        tv_sign.setOnClickListener(onClick);
        rl_patient_num.setOnClickListener(onClick);
        index_func_left_ll.setOnClickListener(onClick);
        index_func_mid_ll.setOnClickListener(onClick);
        index_func_right_ll.setOnClickListener(onClick);
        index_func_right2_ll.setOnClickListener(onClick);
        index_func_right3_ll.setOnClickListener(onClick);

        // Badges are drawn from stored preference values right away, before any network result
        // arrives.
        changeCheckRed();
        getView().findViewById(R.id.ll_06).setOnClickListener(onClick);
        getView().findViewById(R.id.ll_07).setOnClickListener(onClick);
        getView().findViewById(R.id.ll_08).setOnClickListener(onClick);
        getView().findViewById(R.id.ll_09).setOnClickListener(onClick);
        getView().findViewById(R.id.ll_hz).setOnClickListener(onClick);
        getView().findViewById(R.id.ll_sj).setOnClickListener(onClick);
        // The notice list opens directly, without going through the AuthUtils check that onClick
        // applies.
        moremsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NoticesListActivity.class));
            }
        });

        adapter = new RankingAdapter(getActivity());
        dataLv.setAdapter(adapter);
        // position indexes data, which relies on data and the adapter holding the same rows in the
        // same order; getRankingLst sets both from the same response.
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DocotorDetailActivity.class);
                intent.putExtra("name", data.get(position).getName());
                intent.putExtra("doctorId", data.get(position).getDrid());
                startActivity(intent);
            }
        });
        // The three loads run independently and their responses may arrive in any order; each one
        // only touches its own views.
        getBanner();
        getSysNotices();
        getRankingLst();
    }

    /**
     * Shows or hides the live-list entry from a stored preference. INVISIBLE keeps the entry's
     * space so neighbouring entries do not shift, and disabling it keeps it from reacting.
     */
    public void changeLiveDetail(){
        if(PreferenceUtils.getInstance().getShowLive()){
            index_func_right3_ll.setVisibility(View.VISIBLE);
            index_func_right3_ll.setEnabled(true);
        }else{
            index_func_right3_ll.setVisibility(View.INVISIBLE);
            index_func_right3_ll.setEnabled(false);
        }
    }

    /**
     * Rebuilds the banner from a fresh ad list. A null or empty list clears the images too, so
     * the banner never shows ads that clicks can no longer find in adList.
     */
    private void setAdListRun(final List<BannerAdModel> adList) {
        // images is cleared before anything else so an empty or null response leaves the banner
        // with no pictures at all.
        images.clear();
        if (!ListUtils.isEmpty(adList)) {
            for(BannerAdModel item:adList){
                images.add(item.getFilePath());
            }
        }
        // The running banner is released before the loader, listener and images are set again for
        // the new data.
        banner.releaseBanner();
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                try {
                    // adList is the list captured for this call, so clicks always resolve against
                    // the same ads whose images were loaded; a bad index or null list is swallowed
                    // by the catch below.
                    BannerAdModel adModel = adList.get(position);
                    // Type 1 opens WebAty only when the link, lowercased, starts with "http" and
                    // activityId is empty or "0"; a link starting "HTTPS" therefore passes, one
                    // starting "www" does nothing. Type 2 opens BannerDetailAty with pkid as a
                    // string, and any other type is ignored.
                    if(adModel.getBanner_type()==1){
                        if(!StringUtil.isEmpty(adModel.getLink_url())&&adModel.getLink_url().toLowerCase().startsWith("http")){
                            if(StringUtil.isEmpty(adModel.getActivityId())||adModel.getActivityId().equals("0")){
                                startActivity(new Intent(getActivity(), WebAty.class).putExtra("url",adModel.getLink_url()));
                            }
                        }
                    }else if(adModel.getBanner_type()==2){
                        Intent intent = new Intent(getActivity(), BannerDetailAty.class);
                        intent.putExtra("itemId",String.valueOf(adModel.getPkid()));
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Images are set last, after the loader and click listener, and start() then begins
        // display.
        banner.setImages(images);
        banner.start();
    }

    public void getBanner() {
        try {
            // The request is only built inside onGo, which goAuthorization invokes; onGo's return
            // value is not used for anything here, so it returns null.
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    // Unlike the other two loads, this one uses the cache-capable API and keys it
                    // by the class's simple name.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(IndexFragment.class.getSimpleName())
                            .getBanner()
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<BannerAdModel>>(getActivity()) {

                                @Override
                                public void onNext(List<BannerAdModel> list) {
                                    super.onNext(list);
                                    // A null or empty list is passed on as well, which clears the
                                    // banner rather than leaving stale ads.
                                    setAdListRun(list);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            }));
                    return null;
                }
            }, getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //系统公告
    public void getSysNotices(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Only the first record of the response is used below.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .SysNoticeRecords("1","1")
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<SysNoticeBean>>(getActivity(), true, "加载中...") {
                            @Override
                            public void onNext(List<SysNoticeBean> response) {
                                super.onNext(response);
                                // An empty or null response leaves the previous title, read dot
                                // and click handler as they were.
                                if(response!=null&&response.size()>0){
                                    tvmsg.setText(response.get(0).getTitle());
                                    // The unread dot shows only when read_flag is exactly "0";
                                    // null, empty or any other value hides it.
                                    if(!StringUtil.isEmpty(response.get(0).getRead_flag())&&response.get(0).getRead_flag().equals("0")){
                                        readflag.setVisibility(View.VISIBLE);
                                    }else{
                                        readflag.setVisibility(View.INVISIBLE);
                                    }
                                    // The click handler is replaced on each load and closes over
                                    // this response, so it always opens the notice currently
                                    // displayed.
                                    tvmsg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // For type 3, a businessId of exactly "0" opens
                                            // AfterSaleAty with the raw pkid, while any other
                                            // businessId, including an empty one, opens
                                            // AfterSaleDetailAty with pkid as a string plus the
                                            // businessId. Every other type opens the web notice
                                            // detail.
                                            if(response.get(0).getType()==3){
                                                //售后公告
                                                if(!StringUtil.isEmpty(response.get(0).getBusinessId())&&response.get(0).getBusinessId().equals("0")){
                                                    //无业务id
                                                    startActivity(new Intent(mContext, AfterSaleAty.class).putExtra("notice_id",response.get(0).getPkid()));
                                                }else{
                                                    //有业务id
                                                    startActivity(new Intent(mContext, AfterSaleDetailAty.class).putExtra("notice_id",String.valueOf(response.get(0).getPkid())).putExtra("recipe_id",response.get(0).getBusinessId()));
                                                }
                                            }else{
                                                startActivity(new Intent(mContext, SysNoticeWebDetailAty.class).putExtra("noticeType",response.get(0).getNoticeType()).putExtra("itemId",String.valueOf(response.get(0).getPkid())));
                                            }
                                        }
                                    });
                                }
                            }
                        }));
                return null;
            }
        }, getActivity());
    }


    /**
     * The live-list entry is handled before any check; every other id runs its navigation inside
     * the callback given to AuthUtils.checkAuthState with Constants.AUTH_TIP.
     */
    View.OnClickListener onClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // id is read once so the lambda below can use it.
            int id = v.getId();
            if(id == R.id.index_func_right3_ll){
                startActivity(new Intent(mContext, MyLiveListAty.class));
            }else {
                AuthUtils.checkAuthState(getActivity(), Constants.AUTH_TIP, () -> {
                    if (id == R.id.iv_header) {
                        //头像
                        MainActivity.mInstance.showHeaderPopWindow();
                    } else if (id == R.id.rl_patient_num) {
                        //我的患者
                        MainActivity.mInstance.selectTab(1);
                    } else if (id == R.id.index_func_left_ll) {
                        //患者邀请
                        startActivity(new Intent(getActivity(), PatientInviteActivity.class));
                    } else if (id == R.id.index_func_mid_ll) {
                        //药品代理
                        startActivity(new Intent(getActivity(), ProductAgentActivity.class));
                    } else if (id == R.id.index_func_right_ll) {
                        startActivity(new Intent(mContext, XhlmAty.class));
                    } else if (id == R.id.index_func_right2_ll) {
                        //合作中心
                        startActivity(new Intent(getActivity(), CooperationAty.class));
                    } else if (id == R.id.ll_06) {
                        startActivity(new Intent(mContext, ReportCenterActivity.class));
                    } else if (id == R.id.ll_07) {
                        startActivity(new Intent(mContext, PotentialdocterListAty.class));
                    } else if (id == R.id.ll_08) {
                        startActivity(new Intent(mContext, AfterSaleAty.class));
                    } else if (id == R.id.ll_09) {
                        startActivity(new Intent(mContext, CommodityRankingActivity.class));
                    } else if (id == R.id.ll_hz) {
                        startActivity(new Intent(mContext, CoopApprovalAty.class));
                    } else if (id == R.id.ll_sj) {
                        startActivity(new Intent(mContext, MyshelvesAty.class));
                    }
                });
            }
        }
    };

    /**
     * Loads the ranking rows for the current user id and refreshes the list.
     */
    private void getRankingLst(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi( TAG)
                        .getRankingLst(BWApplication.getCurrentUserId())
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<List<RankingBean>>(
                                        getActivity(), true, "加载中...") {
                                    public void onNext(List<RankingBean> list) {
                                        super.onNext(list);
                                        // data is emptied first so a failed or empty response
                                        // cannot leave stale rows for item clicks to index.
                                        data.clear();
                                        if(!ListUtils.isEmpty(list)){
                                            data.addAll(list);
                                            // The adapter receives the response list itself, or
                                            // null when it is empty, and notifyDataSetChanged then
                                            // redraws either way.
                                            adapter.setData(list);
                                        }else{
                                            adapter.setData(null);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }));
                return null;
            }
        }, this.getActivity());
    }


    /**
     * The getActivity() guard skips the refresh while the fragment is not attached to an activity.
     */
    public void refreshData() {
        if(getActivity() != null){
            getBanner();
            //系统公告
            getSysNotices();
            getRankingLst();
            // Badges are re-read because the stored counts may have changed since onViewCreated.
            changeCheckRed();
        }
    }

    /**
     * Draws the two shortcut badges from stored preferences, one with a number and one as a plain
     * dot.
     */
    private void changeCheckRed(){
        boolean checkFlag = PreferenceUtils.getInstance().getCheckFlag();
        String shelvesNum = PreferenceUtils.getInstance().getShelvesNum();
        // The approval badge shows the stored checkNum text only when checkFlag is true and the
        // text is non-empty; every other case hides it.
        if(checkFlag){
            String checkNum = PreferenceUtils.getInstance().getCheckNum();
            if(!StringUtil.isEmpty(checkNum)){
                iv_unread_hz.setVisibility(View.VISIBLE);
                iv_unread_hz.setText(checkNum);
            }else{
                iv_unread_hz.setVisibility(View.INVISIBLE);
            }
        }else {
            iv_unread_hz.setVisibility(View.INVISIBLE);
        }
        // The shelves badge starts hidden so every path that fails the test below ends hidden. "3"
        // shows an empty dot, "0" or "-1" leave it gone, and "abc" throws NumberFormatException,
        // which the catch turns into gone.
        iv_unread_sj.setVisibility(View.GONE);
        try{
            if(!StringUtil.isEmpty(shelvesNum)&&Integer.parseInt(shelvesNum)>0){
                iv_unread_sj.setVisibility(View.VISIBLE);
                iv_unread_sj.setText("");
            }
        }catch (Exception e){
            iv_unread_sj.setVisibility(View.GONE);
        }
    }

    //更新头部信息
    public void refreshHead(){
        // Fills the header name, level label, avatar and team name from stored preferences.
        name.setText(PreferenceUtils.getInstance().getNickName());
        String levelValue = PreferenceUtils.getInstance().getLevel();
        byte levelIndex = -1;
        // A string switch written as a hash switch: a one-digit string hashes to its character
        // code ("0" is 48, "4" is 52), and equals() confirms the match. levelValue must not be
        // null, since hashCode() is called on it.
        switch(levelValue.hashCode()) {
            case 48:
                if(levelValue.equals("0")) {
                    levelIndex = 0;
                }
                break;
            case 49:
                if(levelValue.equals("1")) {
                    levelIndex = 1;
                }
                break;
            case 50:
                if(levelValue.equals("2")) {
                    levelIndex = 2;
                }
                break;
            case 51:
                if(levelValue.equals("3")) {
                    levelIndex = 3;
                }
                break;
            case 52:
                if(levelValue.equals("4")) {
                    levelIndex = 4;
                }
        }

        // "0" to "4" map to diamond, gold, bronze, broker and silver agent labels; any other
        // value, such as "10", leaves levelIndex at -1 and an empty label.
        switch(levelIndex) {
            case 0:
                this.level.setText("钻石代理");
                break;
            case 1:
                this.level.setText("金牌代理");
                break;
            case 2:
                this.level.setText("铜牌代理");
                break;
            case 3:
                this.level.setText("经纪人");
                break;
            case 4:
                this.level.setText("银牌代理");
                break;
            default:
                this.level.setText("");
        }

        // The avatar falls back to ic_header_default, which glideCirclePic receives as its default
        // image.
        UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
        GlideUtls.glideCirclePic(mContext, userBean.getHead(),iv_header,R.drawable.ic_header_default);
        // A non-empty team name enables the view and opens MyTeamAty with showSex true, the user
        // name and pkid as a string. An empty one disables the view, so no click handler set
        // earlier fires.
        if(!StringUtil.isEmpty(userBean.getTeamName())){
            teamname.setText(userBean.getTeamName());
            teamname.setEnabled(true);
            teamname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, MyTeamAty.class).putExtra("showSex", true).putExtra("name", userBean.getName()).putExtra("agid", String.valueOf(userBean.getPkid())));
                }
            });
        }else{
            teamname.setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Adds nothing beyond the base class's state saving.
        super.onSaveInstanceState(outState);
    }

}
