/*
 * Shows an agent's invite screen with four tabs chosen by currentTag. Tabs 0 and 1 show a QR code
 * in the left layout, tab 2 shows a pull-to-refresh doctor list, and tab 3 shows a team QR card.
 * onCreate finds the views and draws them from the cached UserBean. getAgentInfo then fetches
 * fresh agent data, stores it in PreferenceUtils and redraws through refreshUI and refreshTab.
 * DataGetAsyncTask pages the doctor list and commits pageTmpNum into pageNum only on success,
 * while the share icon opens a popup that builds a WeChat webpage message off the main thread and
 * sends it.
 */
package com.dordafen.agency.act.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.roundimage.RoundedImageView;
import cn.lib.common.xlistview.XListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.index.adapter.DoctorAdapter;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.DocotorDetailActivity;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.GsonHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.DoctorData;
import com.dordafen.agency.utils.DateUtil;
import com.dordafen.agency.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请页面
 */
public class PatientInviteActivity extends BaseActivity implements XListView.IXListViewListener{
    //按钮
    ImageView mTopLeftIv;
    ImageView mTopRightIv;
    View view_invite_patient,view_invite_team,view_invite_doctor,view_invite_doctor2;
    RelativeLayout rl_invite_patient,rl_invite_doctor,rl_invite_doctor2,rl_invite_team;
    TextView tv_invite_patient,tv_invite_team,tv_invite_doctor,tv_invite_doctor2;
    /**
     * Created and registered in onCreate; wechatShare sends its finished request through this
     * handle on the main thread.
     */
    IWXAPI wxApi;
    /**
     * Rows for the doctor list, handed to DoctorAdapter in setViews and only changed in place by
     * clear and addAll, never reassigned. The item click listener also reads it by index.
     */
    List<DoctorData> mData4Show = new ArrayList<>();
    /**
     * Selected tab, 0 to 3, changed only by the tab clicks in onClick. refreshTab reads it to
     * choose the layout, and wechatShare reads it to choose the link, text and title.
     */
    int currentTag=0;
    /**
     * The cached copy at first; replaced by the info getAgentInfo fetches, which refreshUI and
     * refreshTab then draw.
     */
    UserBean  userData= PreferenceUtils.getInstance().getAgentUserInfo();
    //xListView
    DoctorAdapter dataAdapter;
    XListView dataLv;
    RelativeLayout rl_empty_tip,rl_empty_none;
    /**
     * Last page that loaded successfully; DataGetAsyncTask advances it only when a request
     * succeeds.
     */
    private int pageNum = 1;
    /**
     * Page the next DataGetAsyncTask will request. For example, with pageNum 3 a load-more sets
     * this to 4, and a failed request leaves pageNum at 3, so the next load-more asks for 4 again.
     */
    private int pageTmpNum = 1;
    LinearLayout ll_left_layout,ll_team;
    RoundedImageView iv_header ;
    TextView tv_name,tv_invite_code;
    RelativeLayout rl_right_layout;
    ImageView iv_code,team_code,teamhead;
    TextView teamname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_index_invite);
        // The same app id is used to create the handle and to register it, before any share can
        // run.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // findViews must come first, because setViews attaches listeners and the adapter to the
        // views it looks up. setViews then draws the cached user data before the network reply
        // arrives.
        findViews();
        setViews();
        getAgentInfo();
    }

    private void getAgentInfo() {
        // The request is built inside onGo and handed to goAuthorization with XHThis, so it runs
        // as the next step of that call.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The result is switched between threads by rxSchedulerHelper, unwrapped by
                // handleResult, and delivered to a subscriber that shows a loading dialog. The
                // subscription is registered through addSubscribe.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAgentInfo(BWApplication.getCurrentUserId()).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<UserBean>(XHThis,true,"加载中...") {
                    @Override
                    public void onNext(UserBean userBean) {
                        super.onNext(userBean);
                        if(userBean!=null) {
                            // The check status is saved on its own before the whole bean is
                            // serialised.
                            PreferenceUtils.getInstance().saveCheckState(userBean.getCheck_status());

                            // Starts empty, so if objectXHToJson throws, the finally block stores
                            // an empty string instead of stale JSON.
                            String agentUserInfo = "";
                            try {
                                agentUserInfo = GsonHelper.objectXHToJson(userBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                PreferenceUtils.getInstance().saveAgentUserInfo(agentUserInfo);
                            }
                            // userData must be replaced before redrawing, because refreshUI and
                            // refreshTab both read their name, header and QR urls from it.
                            userData = userBean;
                            refreshUI();
                            refreshTab();
                        }else{
                            // On a null reply the stored copy is cleared, but the in-memory
                            // userData is kept, so refreshUI redraws the old values. refreshTab is
                            // not called on this path.
                            PreferenceUtils.getInstance().saveAgentUserInfo("");
                            refreshUI();
                        }
                    }
                }));
                return null;
            }
        },XHThis);

    }

    /**
     * 找控件
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("邀请");//设置标题
        mTopLeftIv = (ImageView)findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightIv = (ImageView)findViewById(R.id.right_iv);
        mTopRightIv.setVisibility(View.VISIBLE);
        mTopRightIv.setImageResource(R.drawable.ic_share_white);
        mTopRightIv.setOnClickListener(onClick);

        rl_invite_patient= (RelativeLayout) findViewById(R.id.rl_invite_patient);
        rl_invite_doctor= (RelativeLayout) findViewById(R.id.rl_invite_doctor);
        rl_invite_doctor2= (RelativeLayout) findViewById(R.id.rl_invite_doctor2);
        rl_invite_team= (RelativeLayout) findViewById(R.id.rl_invite_team);

        tv_invite_patient= (TextView) findViewById(R.id.tv_invite_patient);
        tv_invite_team= (TextView) findViewById(R.id.tv_invite_team);
        view_invite_patient= findViewById(R.id.view_invite_patient);

        tv_invite_doctor= (TextView) findViewById(R.id.tv_invite_doctor);
        view_invite_doctor= findViewById(R.id.view_invite_doctor);
        view_invite_team= findViewById(R.id.view_invite_team);

        tv_invite_doctor2= (TextView) findViewById(R.id.tv_invite_doctor2);
        view_invite_doctor2= findViewById(R.id.view_invite_doctor2);

        iv_code= (ImageView) findViewById(R.id.iv_code);
        iv_header= (RoundedImageView) findViewById(R.id.iv_header);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_invite_code= (TextView) findViewById(R.id.tv_invite_code);
        rl_right_layout= (RelativeLayout) findViewById(R.id.rl_right_layout);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none =(RelativeLayout) findViewById(R.id.rl_empty_none);
        ll_left_layout=(LinearLayout)findViewById(R.id.ll_left_layout);


        dataLv = (XListView)findViewById(R.id.data_xlv);
        ll_team = (LinearLayout)findViewById(R.id.ll_team);

        team_code = (ImageView)findViewById(R.id.team_code);
        teamhead = (ImageView)findViewById(R.id.teamhead);
        teamname = (TextView)findViewById(R.id.teamname);
    }
    /**
     * 设置监听器
     */
    private void setViews(){
        rl_invite_patient.setOnClickListener(onClick);
        rl_invite_doctor.setOnClickListener(onClick);
        rl_invite_doctor2.setOnClickListener(onClick);
        rl_invite_team.setOnClickListener(onClick);
        dataAdapter = new DoctorAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);

        // Load-more stays off until a successful page reports hasNextPage; pull-to-refresh is
        // available from the start.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);


        dataLv.setOnItemClickListener( (AdapterView<?> parent, View view, int position, long id) -> {
            Intent intent = new Intent(PatientInviteActivity.this, DocotorDetailActivity.class);
            // Subtracts one from the clicked position before indexing mData4Show, so the first
            // data row is expected at position 1 and maps to element 0.
            intent.putExtra("doctorId",mData4Show.get(position-1).getdId());
            intent.putExtra("name",mData4Show.get(position-1).getName());
            startActivity(intent);
        });
        // Draws the cached user data and tab 0, since currentTag starts at 0.
        refreshUI();
        refreshTab();
    }

    /**
     * Called first in onPostExecute, so both the refresh and load-more indicators stop whether the
     * request succeeded or failed.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts at page 1, and type "0" makes onPostExecute clear the list
        // before adding.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }


    @Override
    public void onLoadMore() {
        // Requests the page after the last committed one, and type "2" makes onPostExecute append
        // instead of clear.
        pageTmpNum = pageNum+ 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }

    View.OnClickListener onClick = (View v) ->{
        switch (v.getId()){
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_iv:
                showHeaderPopWindow();
                break;
            case R.id.rl_invite_patient:
                // Tapping the tab that is already selected returns early, so refreshTab and any
                // list load it triggers do not run again.
                if(currentTag==0) return;
                currentTag=0;
                refreshTab();
                break;
            case R.id.rl_invite_doctor:
                if(currentTag==1) return;
                currentTag=1;
                refreshTab();
                break;
            case R.id.rl_invite_doctor2:
                if(currentTag==2) return;
                currentTag=2;
                refreshTab();
                break;
            case R.id.rl_invite_team:
                if(currentTag==3) return;
                currentTag=3;
                refreshTab();
                break;
        }
    };
    private void refreshTab() {
        // Both content layouts are hidden first, so each case only needs to show the one it uses.
        ll_left_layout.setVisibility(View.GONE);
        rl_right_layout.setVisibility(View.GONE);
        switch (currentTag){
            case 0:
                mTopRightIv.setVisibility(View.VISIBLE);
                ll_left_layout.setVisibility(View.VISIBLE);
                ll_team.setVisibility(View.GONE);
                // The selected tab gets blue text and its underline view, and the other three get
                // grey #666666 text with their underlines hidden; every case repeats this pattern
                // for its own tab.
                tv_invite_patient.setTextColor(Color.BLUE);
                view_invite_patient.setVisibility(View.VISIBLE);

                tv_invite_doctor.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor.setVisibility(View.GONE);
                tv_invite_doctor2.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor2.setVisibility(View.GONE);
                tv_invite_team.setTextColor(Color.parseColor("#666666"));
                view_invite_team.setVisibility(View.GONE);
                // The invite code line is hidden only on tab 0 and shown on tabs 1, 2 and 3.
                tv_invite_code.setVisibility(View.GONE);
                if(userData!=null) {
                    // Tabs 0 and 1 load different QR images into the same iv_code view; the
                    // drawable is a placeholder used while loading or when the url gives nothing.
                    GlideUtls.glideCommonPhotos(mContext, userData.getInviteDrQrcode(), iv_code,R.drawable.ic_header_default);
                }
                break;
            case 1:
                mTopRightIv.setVisibility(View.VISIBLE);
                ll_left_layout.setVisibility(View.VISIBLE);
                ll_team.setVisibility(View.GONE);
                tv_invite_doctor.setTextColor(Color.BLUE);
                view_invite_doctor.setVisibility(View.VISIBLE);
                tv_invite_patient.setTextColor(Color.parseColor("#666666"));
                view_invite_patient.setVisibility(View.GONE);
                tv_invite_doctor2.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor2.setVisibility(View.GONE);
                tv_invite_team.setTextColor(Color.parseColor("#666666"));
                view_invite_team.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.VISIBLE);
                if(userData!=null) {
                    GlideUtls.glideCommonPhotos(mContext, userData.getInviteSampleQrcode(), iv_code,R.drawable.nopic);
                }
                break;
            case 2:
                // Tab 2 shows the doctor list layout and hides the share icon. ll_left_layout was
                // already hidden at the top of the method.
                rl_right_layout.setVisibility(View.VISIBLE);
                mTopRightIv.setVisibility(View.GONE);
                ll_team.setVisibility(View.GONE);
                tv_invite_doctor2.setTextColor(Color.BLUE);
                view_invite_doctor2.setVisibility(View.VISIBLE);
                tv_invite_patient.setTextColor(Color.parseColor("#666666"));
                view_invite_patient.setVisibility(View.GONE);
                tv_invite_team.setTextColor(Color.parseColor("#666666"));
                view_invite_team.setVisibility(View.GONE);
                tv_invite_doctor.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.VISIBLE);
                // The list loads lazily. The first switch to tab 2, with mData4Show empty, fetches
                // page pageTmpNum with type "0", while later visits reuse the rows already held.
                if(mData4Show.size()==0) {
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                }
                break;
            case 3:
                // Tabs 2 and 3 hide the share icon, so the share popup can only be opened from
                // tabs 0 and 1.
                mTopRightIv.setVisibility(View.GONE);
                ll_left_layout.setVisibility(View.GONE);
                ll_team.setVisibility(View.VISIBLE);
                tv_invite_team.setTextColor(Color.BLUE);
                view_invite_team.setVisibility(View.VISIBLE);
                tv_invite_doctor.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor.setVisibility(View.GONE);
                tv_invite_patient.setTextColor(Color.parseColor("#666666"));
                view_invite_patient.setVisibility(View.GONE);
                tv_invite_doctor2.setTextColor(Color.parseColor("#666666"));
                view_invite_doctor2.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.VISIBLE);
                if(userData!=null) {
                    // The team card fills its own views: team_code, teamname and teamhead, rather
                    // than the left layout's iv_code.
                    GlideUtls.glideCommonPhotos(mContext, userData.getInvite_team_qrcode(), team_code, R.drawable.nopic);
                    if(userData!=null) {
                        teamname.setText("" + userData.getName());
                        GlideUtls.glideCirclePic(mContext, userData.getHead(), teamhead, R.drawable.ic_header_default);
                    }
                }
                break;
        }
    }

    private void refreshUI() {
        if(userData!=null) {
            // Concatenating with an empty string turns the value into text, so a null name would
            // be shown as "null".
            tv_name.setText("" + userData.getName());
            GlideUtls.glideCirclePic(mContext, userData.getHead(), iv_header, R.drawable.ic_header_default);
            // tv_invite_code is filled whatever the tab, and refreshTab decides whether it is
            // visible.
            tv_invite_code.setText("邀请码为：" + userData.getInviteCode());
        }
    }

    /**
     * 获取医生列表异步任务
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /** 类型标识 ，0和1时清空列表,2:加载更多*/
        int refreshType = 0;
        /**
         * Each task gets its own DoctorApi. After a successful call, that instance holds the
         * page's list and its hasNextPage flag, which onPostExecute reads.
         */
        DoctorApi restApi = new DoctorApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is dismissed in onPostExecute, so it stays up for the whole
            // request.
            BWApplication.getInstance().showDialog(PatientInviteActivity.this,BWApplication.getInstance().resourceString(R.string.tips_loading));
        }
        @Override
        protected String doInBackground(String... str) {
            // Runs on the worker thread. The type is parsed from the first argument, so only
            // numeric strings such as "0" or "2" are accepted.
            refreshType = Integer.parseInt(str[0]);
            // pageTmpNum is read when the task runs, not when it is created.
            return restApi.doctorListGet(1, pageTmpNum);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoad();
            BWApplication.getInstance().dismissDialog();
            // Only this exact success string counts; any other result text is shown as a toast and
            // the list is left unchanged.
            if (result.equals("Request Success")) {
                //成功
                List<DoctorData> list = restApi.getDoctorList();
                // The requested page becomes the committed page only after success.
                pageNum = pageTmpNum;
                // Example: a refresh with type 0 replaces the rows with page 1, while a load-more
                // with type 2 adds page pageNum+1 after the existing rows.
                if(refreshType == 0 || refreshType == 1){
                    mData4Show.clear();
                }
                if (null != list && list.size() > 0) {
                    mData4Show.addAll(list);
                }
                if(dataAdapter != null){
                    dataAdapter.notifyDataSetChanged();
                }
                // Load-more is enabled or disabled from the page just loaded, so it turns off once
                // the server reports no next page.
                dataLv.setPullLoadEnable(restApi.hasNextPage()); //假如结果有下页 为真
                // An empty list shows rl_empty_tip; otherwise that tip is hidden and rl_empty_none
                // is shown.
                if(mData4Show.size() == 0){
                    //列表空页面显示
                    rl_empty_tip.setVisibility(View.VISIBLE);
                }else{
                    //隐藏空提示
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                }
            }else{
                Toast.makeText(BWApplication.getInstance(),result,Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    //分享弹窗
    private void showHeaderPopWindow() {
        View popWindow = LayoutInflater.from(this).inflate(R.layout.pop_code_share, null);
        // Fills the screen and takes focus, so the touch listener below has to decide what counts
        // as tapping outside the panel.
        final PopupWindow sharePop = new PopupWindow(popWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView text1  = (TextView) popWindow.findViewById(R.id.item_popupwindows_1);
        TextView text2 = (TextView) popWindow.findViewById(R.id.item_popupwindows_2);
        TextView  itemPopupwindows4= (TextView) popWindow.findViewById(R.id.item_popupwindows_4);

        // The popup is dismissed before sharing. Flag 0 sends to a WeChat chat and flag 1 to the
        // timeline (see wechatShare).
        text1.setOnClickListener((View view) ->{
                sharePop.dismiss();
            wechatShare(0);

        });
        text2.setOnClickListener((View view) ->{
            sharePop.dismiss();
            wechatShare(1);

        });
        itemPopupwindows4.setOnClickListener( (View view) ->{
            sharePop.dismiss();
        });
        final View ll_popup = popWindow.findViewById(R.id.ll_popup);
        // Semi-transparent black fills the full-screen popup behind the panel, dimming the
        // activity underneath.
        sharePop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        sharePop.setAnimationStyle(R.style.LightPopDialogAnim);
        sharePop.setOutsideTouchable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int heightPixels = metrics.heightPixels;

        int top = popWindow.getTop();
        int bottom = popWindow.getBottom();
        // Measured on a view that was just inflated and not yet laid out, so top and bottom are 0
        // here. The y offset is then half the screen height, for example 960 for a screen 1920
        // pixels tall.
        int height = bottom - top;

        sharePop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, (heightPixels / 2) - (height / 2));
        //点击内容区域以外时关闭弹窗
        popWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch counts as outside when it is above ll_popup's top or below its bottom,
                // measured in popWindow coordinates.
                int top = ll_popup.getTop();
                int bottom = ll_popup.getBottom();
                int y = (int) event.getY();
                Log.e("yu", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Acts only when the finger lifts. A lift above ll_popup's top or below its
                    // bottom closes the popup, and every touch is consumed by returning true.
                    if (y < top || y > bottom) {
                        sharePop.dismiss();
                    }
                }
                return true;
            }
        });
    }
    /**
     * 控制窗口背景的透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the opacity of the whole activity window, from 0.0 (fully transparent) to 1.0
        // (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 打开微信分享
     **/
    private void wechatShare(final int flag) {
        // Builds the message on the shared executor and sends it from onPostExecute on the main
        // thread.
        new AsyncTask<Void, Void, SendMessageToWX.Req>() {
            SendMessageToWX.Req req;

            @Override
            protected void onPostExecute(SendMessageToWX.Req req) {
                super.onPostExecute(req);
                // A null request means building failed in doInBackground, so nothing is sent.
                if (req != null) {
                    wxApi.sendReq(req);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected SendMessageToWX.Req doInBackground(Void... params) {
                try {

                    WXWebpageObject webpage = new WXWebpageObject();
                    String desStr = "";
                    // currentTag is read when the task runs. Tab 0 links with type=1 and tab 1
                    // with type=0; both use the current user id as agid and the same description
                    // built from the stored nickname.
                    switch (currentTag){
                        case 0://邀请患者
                            webpage.webpageUrl = ConstData.Host_URL+"/yy/views/agent.html#/?agid=" + BWApplication.getCurrentUserId() + "&type=1";
                            desStr = "我是" +  PreferenceUtils.getInstance().getNickName() + "邀请您加入示例医疗代理 商联盟，服务最权威的男性健康专科管理平台。";
                            break;
                        case 1://邀请医生
                            webpage.webpageUrl = ConstData.Host_URL+"/yy/views/agent.html#/?agid=" + BWApplication.getCurrentUserId() + "&type=0";
                            desStr = "我是" +  PreferenceUtils.getInstance().getNickName() + "邀请您加入示例医疗代理 商联盟，服务最权威的男性健康专科管理平台。";
                            break;
                    }
                     WXMediaMessage msg = new WXMediaMessage(webpage);
                // Tab 0 gets one title and every other tab gets the agent title.
                if(currentTag == 0){
                    msg.title = "示例医疗";
                }else{
                    msg.title = "示例代理商";
                }

                    msg.description = desStr;

                    // The launcher icon is decoded on the worker thread and attached as the
                    // message's thumbnail.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_samll_launcher);
                    msg.setThumbImage(thumb);


                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds gives each request its own transaction
                    // string.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // Any flag other than 0 sends to the timeline.
                    req.scene = (flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);


                    return req;
                } catch (Exception e) {
                    e.printStackTrace();

                }

                return null;
            }

        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

}
