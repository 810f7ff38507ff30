/*
 * Shows one drug's details for a vendor. It reads drugId, vendorType, vendorId and a boolean
 * "flag" from the launching intent, fetches the detail through an authorized request, and fills a
 * picture banner, five basic fields and four tab sections from the returned bean: policy indices,
 * area prices, no-sale areas or hospitals, and instructions. The bean is kept in drugDetailBean
 * and the init methods and click handlers all read it from there, so views must be found before
 * the request runs. Three integers hold the selected main tab and the sub-tabs inside tabs 1 and
 * 3; each click sets one and calls its matching set method, which resets styling first. A function
 * button under tab 1 either opens the personal rules list or a popup that posts a new rate and
 * then reloads the detail.
 */
package com.dordafen.agency.act.cooperation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.cooperation.adapter.DrugDetailAreaPriceAdapter;
import com.dordafen.agency.act.cooperation.adapter.SelfServiceAdapter;
import com.dordafen.agency.act.cooperation.adapter.ServiceAdapter;
import com.dordafen.agency.act.cooperation.bean.DrugDetailBean;
import com.dordafen.agency.act.policy.PersonalRulesListAty;
import com.dordafen.agency.act.selfaccess.adapter.NoSaleAreaAdapter;
import com.dordafen.agency.act.selfaccess.bean.NoSaleAreaBean;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.exception.ApiException;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.http.utils.GlideImageLoader;
import com.dordafen.agency.utils.HtmlFromUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.ScreenUtils;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.widget.ListViewForScrollView;
import com.dordafen.agency.widget.ObserveScrollView;
import com.youth.banner.Banner;
import com.youth.banner.transformer.AccordionTransformer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick dispatches on view id for the tabs, sub-tab
 * headers, submit button, other-scenes toggle and function button; setView registers this activity
 * on each of them.
 */
public class DrugDetailAty extends BaseActivity implements View.OnClickListener {
    private String vendorType;
    private String vendorId;
    private String drugId;
    private TextView tv_01;
    private TextView tv_02;
    private TextView tv_03;
    private TextView tv_04;
    private TextView tv_05;
    private Banner banner;
    /**
     * Backing list handed to the banner; setBannerRun replaces its contents in place only when
     * given a non-empty list, and the banner click handler copies it into a String array.
     */
    List<String> images = new ArrayList<>();
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private LinearLayout line_tab1;
    private LinearLayout line_tab2;
    private LinearLayout line_tab3;
    private LinearLayout line_tab4;
    private TextView retailprice;
    ListViewForScrollView listview;
    DrugDetailAreaPriceAdapter areaPriceAdapter;
    private TextView nodata;

    private TextView tab1_tv1;
    private TextView tab1_tv2;
    private TextView tab1_tv3;
    private TextView tab1_tv4;
    private TextView tab1_tv5;
    ListViewForScrollView lv_main;
    ServiceAdapter serviceMainAdapter;
    private LinearLayout line_agent;
    private LinearLayout line_self;
    private LinearLayout other;
    private ListViewForScrollView lv_other;
    ServiceAdapter otherAdapter;
    SelfServiceAdapter selfAdapter;
    private ListViewForScrollView lv_self;

    private TextView tv_submit;  //申请合作
    /**
     * Comes from the intent extra "flag", default false; while false, initTab1 hides the submit
     * button whatever the user or bean says.
     */
    private boolean showZS = false;

    private LinearLayout tab3_line1;
    private LinearLayout tab3_line2;
    private LinearLayout tab1_line1;
    private LinearLayout tab1_line2;
    private TextView tab3_tv1;
    private TextView tab3_tv2;
    private View tab3_view1;
    private View tab3_view2;
    private View tab1_view1;
    private View tab1_view2;
    private TextView tab1_title1;
    private TextView tab1_title2;
    ListViewForScrollView tab3_listview;
    private TextView tab3_nodata;
    private TextView instructions;
    private ImageView iv_other;
    private TextView tv_other;
    private TextView tab1_sixrate;

    List<DrugDetailBean.RegionPricesBean> regionPriceDataList = new ArrayList<>();
    /**
     * Filled from the bean's area price list in initTab2 and shown through a fresh
     * DrugDetailAreaPriceAdapter on each load.
     */
    List<DrugDetailBean.AreaPricesBean> areaPricesBeanList = new ArrayList<>();
    /**
     * Shared by initTab3 and changeTab3ListUI and bound once to noSaleAreaAdapter in findView;
     * both clear and refill this same instance, so assigning a new list here would detach it from
     * the adapter.
     */
    List<NoSaleAreaBean> noSaleAreaBeanList = new ArrayList<>();
    NoSaleAreaAdapter noSaleAreaAdapter;
    /**
     * Selected main tab, 1 to 4; setSelTab has styling cases only for these four values.
     */
    private int selTab = 1;
    /**
     * Selected sub-tab of tab 3: 1 lists no-sale cities per province, 2 lists no-sale hospitals
     * per province.
     */
    private int selTab3 = 1;
    /**
     * Selected sub-tab of tab 1: 1 shows line_agent and the "个别政策" button, 2 shows line_self and
     * the "修改代表政策" button, each subject to the bean's flags.
     */
    private int selTab1 = 1;
    private TextView service_functionname;

    /**
     * Refilled in initService: mainList takes only the first rate scene, otherList all later
     * scenes, selfList the autarky scenes.
     */
    List<DrugDetailBean.RateSceneListBean> mainList = new ArrayList<>();
    List<DrugDetailBean.RateSceneListBean> otherList = new ArrayList<>();
    List<DrugDetailBean.AutarkyRateSceneListBean> selfList = new ArrayList<>();


    ObserveScrollView sv_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_drugdetail);

        // The extras are read before getDrugDetail because the request, the rules screen and the
        // save call all send drugId, vendorType and vendorId; a missing extra stays null.
        showZS = getIntent().getBooleanExtra("flag", false);
        drugId = getIntent().getStringExtra("drugId");
        vendorType = getIntent().getStringExtra("vendorType");
        vendorId = getIntent().getStringExtra("vendorId");
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title_tv)).setText("药品详情");
        // findView must run before setView, which attaches listeners to the found views, and
        // before getDrugDetail, whose callback writes into them.
        findView();
        setView();
        getDrugDetail();
    }

    private void findView() {
        banner = (Banner) findViewById(R.id.banner);
        // The banner spans the parent's width, and its height is derived from the screen width by
        // ScreenUtils, so it scales with the device.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getPinHuoAdProportionHeight(ScreenUtils.getScreenWidth(XHThis)));
        banner.setLayoutParams(params);
        banner.setIndicatorWrapContent(true);
        banner.setBannerAnimation(AccordionTransformer.class);

        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_03 = (TextView) findViewById(R.id.tv_03);
        tv_04 = (TextView) findViewById(R.id.tv_04);
        tv_05 = (TextView) findViewById(R.id.tv_05);
        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab3 = (TextView) findViewById(R.id.tab3);
        tab4 = (TextView) findViewById(R.id.tab4);
        line_tab1 = (LinearLayout) findViewById(R.id.line_tab1);
        line_tab2 = (LinearLayout) findViewById(R.id.line_tab2);
        line_tab3 = (LinearLayout) findViewById(R.id.line_tab3);
        line_tab4 = (LinearLayout) findViewById(R.id.line_tab4);

        tab1_line1 = (LinearLayout) findViewById(R.id.tab1_line1);
        tab1_line2 = (LinearLayout) findViewById(R.id.tab1_line2);
        tab1_title1 = (TextView) findViewById(R.id.tab1_title1);
        tab1_title2 = (TextView) findViewById(R.id.tab1_title2);
        tab1_view1 = findViewById(R.id.tab1_view1);
        tab1_view2 = findViewById(R.id.tab1_view2);

        tab1_tv1 = (TextView) findViewById(R.id.tab1_tv1);
        tab1_tv2 = (TextView) findViewById(R.id.tab1_tv2);
        tab1_tv3 = (TextView) findViewById(R.id.tab1_tv3);
        tab1_tv4 = (TextView) findViewById(R.id.tab1_tv4);
        tab1_tv5 = (TextView) findViewById(R.id.tab1_tv5);
        tab1_sixrate = (TextView) findViewById(R.id.tab1_sixrate);

        listview = (ListViewForScrollView) findViewById(R.id.listview);
        nodata = (TextView) findViewById(R.id.nodata);

        lv_main = (ListViewForScrollView) findViewById(R.id.lv_main);

        line_agent = (LinearLayout) findViewById(R.id.line_agent);
        line_self = (LinearLayout) findViewById(R.id.line_self);
        other = (LinearLayout) findViewById(R.id.other);
        lv_other = (ListViewForScrollView) findViewById(R.id.lv_other);
        iv_other = (ImageView) findViewById(R.id.iv_other);
        tv_other = (TextView) findViewById(R.id.tv_other);

        lv_self = (ListViewForScrollView) findViewById(R.id.lv_self);

        service_functionname = (TextView) findViewById(R.id.service_functionname);

        tab3_listview = (ListViewForScrollView) findViewById(R.id.tab3_listview);
        tab3_nodata = (TextView) findViewById(R.id.tab3_nodata);

        tab3_line1 = (LinearLayout) findViewById(R.id.tab3_line1);
        tab3_tv1 = (TextView) findViewById(R.id.tab3_tv1);
        tab3_view1 = findViewById(R.id.tab3_view1);
        tab3_line2 = (LinearLayout) findViewById(R.id.tab3_line2);
        tab3_tv2 = (TextView) findViewById(R.id.tab3_tv2);
        tab3_view2 = findViewById(R.id.tab3_view2);

        // The adapter is bound once here over noSaleAreaBeanList; later updates only mutate that
        // list and call notifyDataSetChanged.
        noSaleAreaAdapter = new NoSaleAreaAdapter(mContext, noSaleAreaBeanList);
        tab3_listview.setAdapter(noSaleAreaAdapter);
        instructions = (TextView) findViewById(R.id.instructions);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        retailprice = (TextView) findViewById(R.id.retailprice);
        sv_parent = (ObserveScrollView) findViewById(R.id.scroll);
    }

    private void setView() {
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        service_functionname.setOnClickListener(this);

        tab3_line1.setOnClickListener(this);
        tab3_line2.setOnClickListener(this);
        tab1_line1.setOnClickListener(this);
        tab1_line2.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        other.setOnClickListener(this);
    }


    /**
     * Restarts the banner with the given pictures; it runs on each load whose bean has files, so
     * it may reconfigure a banner that is already running.
     */
    private void setBannerRun(List<String> newImages) {
        // A null or empty list keeps the previous pictures, so the banner restarts with whatever
        // it showed before.
        if (!ListUtils.isEmpty(newImages)) {
            images.clear();
            images.addAll(newImages);
        }
        banner.releaseBanner();

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // A tap copies the current images into an array and opens ImageViewActivity with the
        // banner's index as "pos"; with three images, imgs has length 3 in the same order. Nothing
        // opens while the list is empty.
        banner.setOnBannerListener(i -> {
            if(!ListUtils.isEmpty(images)) {
                String[] imgs = new String[images.size()];
                for (int k = 0; k < images.size(); k++) {
                    imgs[k] = images.get(k);
                }
                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putExtra("imgs", imgs);
                intent.putExtra("pos", i);//当前位置
                startActivity(intent);
            }
        });
        banner.setImages(images);

        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Returns all four tabs to white background and black text, hides every tab content container
     * and hides the function button; setSelTab then re-highlights only the chosen tab.
     */
    private void resetTab() {
        int color_ffffff = Color.parseColor("#ffffff");
        int color_000000 = Color.parseColor("#000000");

        tab1.setBackgroundColor(color_ffffff);
        tab2.setBackgroundColor(color_ffffff);
        tab3.setBackgroundColor(color_ffffff);
        tab4.setBackgroundColor(color_ffffff);

        tab1.setTextColor(color_000000);
        tab2.setTextColor(color_000000);
        tab3.setTextColor(color_000000);
        tab4.setTextColor(color_000000);

        line_tab1.setVisibility(View.GONE);
        line_tab2.setVisibility(View.GONE);
        line_tab3.setVisibility(View.GONE);
        line_tab4.setVisibility(View.GONE);

        service_functionname.setVisibility(View.GONE);
    }

    /**
     * Greys both tab 3 sub-tab titles and hides both underlines before setSelTab3 marks the chosen
     * one.
     */
    private void resetTab3() {
        int color_333333 = Color.parseColor("#333333");

        tab3_tv1.setTextColor(color_333333);
        tab3_tv2.setTextColor(color_333333);

        tab3_view1.setVisibility(View.INVISIBLE);
        tab3_view2.setVisibility(View.INVISIBLE);
    }

    /**
     * Also resets the button label to "个别政策"; setSelTab1 calls changeFunctionBtnShow right after,
     * which sets the label that applies.
     */
    private void resetTab1() {
        int color_333333 = Color.parseColor("#333333");

        tab1_title1.setTextColor(color_333333);
        tab1_title2.setTextColor(color_333333);
        tab1_view1.setVisibility(View.INVISIBLE);
        tab1_view2.setVisibility(View.INVISIBLE);
        service_functionname.setText("个别政策");
    }

    private void setSelTab() {
        int color_ffffff = Color.parseColor("#ffffff");
        int color_3688FF = Color.parseColor("#3688FF");
        resetTab();
        switch (selTab) {
            case 1:
                tab1.setTextColor(color_ffffff);
                tab1.setBackgroundColor(color_3688FF);
                line_tab1.setVisibility(View.VISIBLE);
                // Tab 1 is the only case that re-evaluates the function button; for tabs 2 to 4 it
                // stays hidden from resetTab.
                changeFunctionBtnShow();
                break;
            case 2:
                tab2.setTextColor(color_ffffff);
                tab2.setBackgroundColor(color_3688FF);
                line_tab2.setVisibility(View.VISIBLE);
                break;
            case 3:
                tab3.setTextColor(color_ffffff);
                tab3.setBackgroundColor(color_3688FF);
                line_tab3.setVisibility(View.VISIBLE);
                break;
            case 4:
                tab4.setTextColor(color_ffffff);
                tab4.setBackgroundColor(color_3688FF);
                line_tab4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The label written here is the key serviceFunction switches on, so the two sets of strings
     * must match exactly. Example: selTab1 = 2 and isEnableGjProfit() true gives a visible
     * "修改代表政策", and a click opens editAgentRules. Before the bean arrives the button is hidden; a
     * selTab1 other than 1 or 2 leaves it unchanged.
     */
    private void changeFunctionBtnShow(){
        if (selTab1 == 1) {
            if (drugDetailBean != null && drugDetailBean.isEnableTjProfit()) {
                service_functionname.setVisibility(View.VISIBLE);
                service_functionname.setText("个别政策");
            } else {
                service_functionname.setVisibility(View.GONE);
            }

        } else if (selTab1 == 2) {
            if (drugDetailBean != null && drugDetailBean.isEnableGjProfit()) {
                service_functionname.setVisibility(View.VISIBLE);
                service_functionname.setText("修改代表政策");
            } else {
                service_functionname.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both cases rebuild the list through changeTab3ListUI from the current bean, so switching
     * sub-tabs needs no new request.
     */
    private void setSelTab3() {
        int color_3688FF = Color.parseColor("#3688FF");
        resetTab3();
        switch (selTab3) {
            case 1:
                tab3_tv1.setTextColor(color_3688FF);
                tab3_view1.setVisibility(View.VISIBLE);
                changeTab3ListUI();
                break;
            case 2:
                tab3_tv2.setTextColor(color_3688FF);
                tab3_view2.setVisibility(View.VISIBLE);
                changeTab3ListUI();
                break;
        }
    }

    /**
     * The highlight colour comes from R.color.text_mainblue; the function button is re-evaluated
     * before the switch so it follows the newly selected sub-tab.
     */
    private void setSelTab1() {
        @ColorInt int color_3364F0 = ContextCompat.getColor(XHThis, R.color.text_mainblue);
        resetTab1();
        changeFunctionBtnShow();
        switch (selTab1) {
            case 1:
                tab1_title1.setTextColor(color_3364F0);
                tab1_view1.setVisibility(View.VISIBLE);
                line_agent.setVisibility(View.VISIBLE);
                line_self.setVisibility(View.GONE);
                break;
            case 2:
                tab1_title2.setTextColor(color_3364F0);
                tab1_view2.setVisibility(View.VISIBLE);
                line_agent.setVisibility(View.GONE);
                line_self.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab1) {
            selTab = 1;
            setSelTab();

        } else if (id == R.id.tab2) {
            selTab = 2;
            setSelTab();

        } else if (id == R.id.tab3) {
            selTab = 3;
            setSelTab();

        } else if (id == R.id.tab4) {
            selTab = 4;
            setSelTab();

        } else if (id == R.id.tab3_line1) {
            selTab3 = 1;
            setSelTab3();

        } else if (id == R.id.tab3_line2) {
            selTab3 = 2;
            setSelTab3();

        } else if (id == R.id.tab1_line1) {
            selTab1 = 1;
            setSelTab1();

        } else if (id == R.id.tab1_line2) {
            selTab1 = 2;
            setSelTab1();

        } else if (id == R.id.tv_submit) {
            // The submit button only shows a toast; no request is sent.
            ViewHub.showToast("暂未开放合作申请哦~");
        } else if (id == R.id.other) {
            // Each tap flips the other-scenes list: visible becomes gone with the down icon and
            // "其他场景", otherwise it becomes visible with the up icon and "点击收起".
            if (lv_other.getVisibility() == View.VISIBLE) {
                lv_other.setVisibility(View.GONE);
                iv_other.setImageResource(R.drawable.iv_down);
                tv_other.setText("其他场景");
            } else {
                lv_other.setVisibility(View.VISIBLE);
                iv_other.setImageResource(R.drawable.iv_up);
                tv_other.setText("点击收起");
            }

        } else if (id == R.id.service_functionname) {
            // When FunctionHelper.isFastClick(1000) returns true the click is ignored, so a rapid
            // double tap cannot open two screens or popups.
            if (FunctionHelper.isFastClick(1000)) {
                return;
            }
            serviceFunction();
        }
    }

    /**
     * Chooses the action from the button's current text, which changeFunctionBtnShow set; any
     * other text does nothing.
     */
    private void serviceFunction() {
        String serviceFunction = service_functionname.getText().toString();

        switch (serviceFunction) {
            case "个别政策":
                // The rate passed on prefers the bean's own followRate, then the platform rate,
                // else an empty string. Example: followRate empty and platform rate "5" gives "5".
                String followRate = "";
                if (drugDetailBean != null) {
                    if (!StringUtil.isEmpty(drugDetailBean.getFollowRate())) {
                        followRate = drugDetailBean.getFollowRate();
                    } else if (!StringUtil.isEmpty(drugDetailBean.getPlatformFollowRate())) {
                        followRate = drugDetailBean.getPlatformFollowRate();
                    }
                }
                startActivity(new Intent(XHThis, PersonalRulesListAty.class)
                        .putExtra("followRate", followRate)
                        .putExtra("vendorType", vendorType)
                        .putExtra("vendorId", vendorId)
                        .putExtra("drugId", drugId));
                break;
            case "修改代表政策":
                editAgentRules();
                break;
        }
    }

    /**
     * Latest detail response; null until the first onNext and replaced on every reload, including
     * by a null response.
     */
    private DrugDetailBean drugDetailBean;

    /**
     * The request runs inside BaseHttpUtils.goAuthorization's onGo, and its subscription is
     * registered through addSubscribe. It is also called again after a successful save so that
     * every tab reflects the new values.
     */
    private void getDrugDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDrugDetail(vendorType,vendorId,drugId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<DrugDetailBean>(XHThis, true, "加载中...") {
                            @Override
                            public void onNext(DrugDetailBean k) {
                                super.onNext(k);
                                // The bean is stored even when null; the click handlers check for
                                // null, and initTab is reached only for a non-null bean.
                                drugDetailBean = k;
                                if (k != null) {
                                    // The banner is restarted only when the bean has files;
                                    // otherwise the pictures from an earlier load stay.
                                    if (!ListUtils.isEmpty(k.getFiles())) {
                                        List<String> list = new ArrayList<>();
                                        for (DrugDetailBean.FilesBean filesBean : k.getFiles()) {
                                            list.add(filesBean.getPicPath());
                                        }
                                        setBannerRun(list);
                                    }

                                    // Each basic field goes through
                                    // FunctionHelper.getNotNullString before display.
                                    tv_01.setText(FunctionHelper.getNotNullString(k.getDrugName()));
                                    tv_02.setText(FunctionHelper.getNotNullString(k.getCommonName()));
                                    tv_03.setText(FunctionHelper.getNotNullString(k.getStandard()));
                                    tv_04.setText(FunctionHelper.getNotNullString(k.getProducer()));
                                    tv_05.setText(FunctionHelper.getNotNullString(k.getAuthNo()));

                                    initTab();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);

                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Precondition: drugDetailBean is non-null. initTab2, initTab4 and initService read it without
     * a check, and the only caller reaches this inside the k != null branch.
     */
    private void initTab() {
        initTab1();
        initTab2();
        // A reload keeps the hospitals sub-tab's rows when that sub-tab is the one highlighted.
        if (selTab3 == 1) {
            initTab3();
        } else {
            changeTab3ListUI();
        }
        initTab4();
        // Runs after initTab1 so the button reflects the flags of the newly loaded bean.
        changeFunctionBtnShow();
        initService();

    }

    /**
     * Splits the bean's rate scenes into the main list and the collapsible other list and binds
     * fresh adapters to them and to the autarky list.
     */
    private void initService() {
        // The adapter wraps mainList before the list is refilled; it is attached to lv_main only
        // after filling, so the first layout sees the new rows.
        serviceMainAdapter = new ServiceAdapter(mContext, mainList);

        mainList.clear();
        otherList.clear();
        if (drugDetailBean != null && !ListUtils.isEmpty(drugDetailBean.getRateSceneList())) {
            for (int i = 0; i < drugDetailBean.getRateSceneList().size(); i++) {
                // Index 0 goes to the main list and every later scene to the other list. Example:
                // three scenes give one main row and two other rows, and the other toggle is
                // shown.
                if (i == 0) {
                    mainList.add(drugDetailBean.getRateSceneList().get(i));
                } else {
                    otherList.add(drugDetailBean.getRateSceneList().get(i));
                }
            }
        }
        if (!ListUtils.isEmpty(mainList)) {
            for (DrugDetailBean.RateSceneListBean main : mainList) {
                // Every item of the main scene is given layPos 1 before the adapter is attached.
                for (DrugDetailBean.RateSceneListBean.ItemBeanX item : main.getItem()) {
                    item.setLayPos(1);
                }
            }
        }
        lv_main.setAdapter(serviceMainAdapter);
        // The toggle is hidden first and shown again, collapsed with the down icon and "其他场景",
        // only when there is more than one scene.
        other.setVisibility(View.GONE);
        if (drugDetailBean != null && !ListUtils.isEmpty(drugDetailBean.getRateSceneList())) {
            if (drugDetailBean.getRateSceneList().size() > 1) {
                other.setVisibility(View.VISIBLE);
                iv_other.setImageResource(R.drawable.iv_down);
                tv_other.setText("其他场景");
            }
        }
        otherAdapter = new ServiceAdapter(mContext, otherList);
        lv_other.setAdapter(otherAdapter);
        selfList.clear();
        // The autarky scenes are copied into selfList rather than shown from the bean's list
        // directly.
        if (!ListUtils.isEmpty(drugDetailBean.getAutarkyRateSceneList())) {
            selfList.addAll(drugDetailBean.getAutarkyRateSceneList());
        }
        selfAdapter = new SelfServiceAdapter(mContext, selfList);
        lv_self.setAdapter(selfAdapter);

    }

    /**
     * Fills the rebate and supply price lines, the follow, recommend, grade and six indices, and
     * decides whether the submit button shows.
     */
    private void initTab1() {
        if (drugDetailBean != null && drugDetailBean.getInvPolicy() != null) {
            if (!StringUtil.isEmpty(drugDetailBean.getInvPolicy().getRebate())) {
                tab1_tv1.setText(FunctionHelper.getNotNullString("返利:每盒返" + drugDetailBean.getInvPolicy().getRebate() + "元"));
            } else {
                tab1_tv1.setText("返利:未设置");
            }
            if (!StringUtil.isEmpty(drugDetailBean.getInvPolicy().getSupplyPrice())) {
                tab1_tv2.setText(FunctionHelper.getNotNullString("供货价:" + drugDetailBean.getInvPolicy().getSupplyPrice() + "元"));
            } else {
                tab1_tv2.setText("供货价:未设置");
            }
        } else {
            tab1_tv1.setText("返利: 未设置");
            tab1_tv2.setText("供货价: 未设置");
        }

        if (drugDetailBean != null && drugDetailBean.getAutPolicy() != null) {
            String followRate = drugDetailBean.getAutPolicy().getFollowRate();
            if (StringUtil.isEmpty(followRate)) {
                followRate = "未设置";
            }
            // Trailing zeros are trimmed for display: "3.00" becomes "3" and "7.0" becomes "7";
            // the placeholder "未设置" passes unchanged.
            if (followRate.endsWith(".00")) {
                followRate = followRate.replace(".00", "");
            }
            if (followRate.endsWith(".0")) {
                followRate = followRate.replace(".0", "");
            }
            tab1_tv3.setText(FunctionHelper.getNotNullString("跟进指数:" + followRate));
            String recommendRate = drugDetailBean.getAutPolicy().getRecommendRate();
            if (StringUtil.isEmpty(recommendRate)) {
                recommendRate = "未设置";
            }
            if (recommendRate.endsWith(".00")) {
                recommendRate = recommendRate.replace(".00", "");
            }
            if (recommendRate.endsWith(".0")) {
                recommendRate = recommendRate.replace(".0", "");
            }
            tab1_tv4.setText(FunctionHelper.getNotNullString("推荐指数:" + recommendRate));
            // The grade index line shows only when distributionId is above 0 and distributorId is
            // 0 or below. Example: distributionId 5 with distributorId 0 shows it; distributorId 8
            // hides it.
            if (drugDetailBean.getDistributionId() > 0) {
                if (drugDetailBean.getDistributorId() > 0) {
                    tab1_tv5.setVisibility(View.GONE);
                } else {
                    tab1_tv5.setVisibility(View.VISIBLE);
                    String gradeRate = drugDetailBean.getAutPolicy().getGradeRate();
                    if (StringUtil.isEmpty(gradeRate)) {
                        gradeRate = "未设置";
                    }
                    if (gradeRate.endsWith(".00")) {
                        gradeRate = gradeRate.replace(".00", "");
                    }
                    if (gradeRate.endsWith(".0")) {
                        gradeRate = gradeRate.replace(".0", "");
                    }
                    tab1_tv5.setText(FunctionHelper.getNotNullString("等级指数:" + gradeRate));
                }
            } else {
                tab1_tv5.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(drugDetailBean.getAutPolicy().getSixRate())) {
                tab1_sixrate.setText(FunctionHelper.getNotNullString("小6指数: " + drugDetailBean.getAutPolicy().getSixRate()));
            } else {
                tab1_sixrate.setText("小6指数: 未设置");
            }
        } else {
            tab1_tv3.setText("跟进指数: 未设置");
            tab1_tv4.setText("推荐指数: 未设置");
            tab1_tv5.setText("等级指数: 未设置");
            tab1_sixrate.setText("小6指数: 未设置");
        }

        // The submit button shows only when showZS is true, a stored agent user with identity type
        // 0 or 1 exists, distributionId is non-zero and the current user id differs from
        // distributorId as text. Example: current id "12" and distributorId 12 hide it.
        if (!showZS) {
            tv_submit.setVisibility(View.GONE);
        } else {
            UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
            if (userBean != null) {
                if (userBean.getIdentity_type() == 1 || userBean.getIdentity_type() == 0) {
                    if (drugDetailBean.getDistributionId() != 0 && !BWApplication.getCurrentUserId().equals(String.valueOf(drugDetailBean.getDistributorId()))) {
                        tv_submit.setVisibility(View.VISIBLE);
                    } else {
                        tv_submit.setVisibility(View.GONE);
                    }
                } else {
                    tv_submit.setVisibility(View.GONE);
                }
            } else {
                tv_submit.setVisibility(View.GONE);
            }
        }
    }

    private void initTab2() {

        // The retail price goes through Constants.TrimEndZero and is shown with a "(元)" suffix.
        retailprice.setText(FunctionHelper.getNotNullString(Constants.TrimEndZero(drugDetailBean.getRetailPrice()) + "(元)"));

        regionPriceDataList.clear();
        areaPricesBeanList.clear();
        if (!ListUtils.isEmpty(drugDetailBean.getAreaPriceList())) {
            areaPricesBeanList.addAll(drugDetailBean.getAreaPriceList());
        }
        // A new adapter is created on each load, bound to the same areaPricesBeanList instance.
        areaPriceAdapter = new DrugDetailAreaPriceAdapter(mContext, areaPricesBeanList);
        listview.setAdapter(areaPriceAdapter);
        areaPriceAdapter.notifyDataSetChanged();

        // An empty price list swaps the list view for the no-data text.
        if (ListUtils.isEmpty(areaPricesBeanList)) {
            nodata.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the tab 3 rows for the currently selected sub-tab; a selTab3 other than 1 or 2
     * leaves the list empty and shows the no-data text.
     */
    private void changeTab3ListUI() {
        noSaleAreaBeanList.clear();
        switch (selTab3) {
            case 1:
                if (drugDetailBean != null && !ListUtils.isEmpty(drugDetailBean.getNoSaleAreas())) {
                    for (DrugDetailBean.NoSaleAreasBean tab3 : drugDetailBean.getNoSaleAreas()) {
                        NoSaleAreaBean noSaleAreaBean = new NoSaleAreaBean();
                        noSaleAreaBean.setProvinceName(tab3.getProvinceName());
                        StringBuilder sb = new StringBuilder();
                        // Each city is preceded by six spaces, and a line break follows every
                        // third city. Example: cities A, B, C, D give "      A      B      C\n
                        // D".
                        for (int j = 0; j < tab3.getCitys().size(); j++) {
                            int i = j + 1;
                            if (i % 3 == 0) {
                                sb.append("      ").append(tab3.getCitys().get(j)).append("\n");
                            } else {
                                sb.append("      ").append(tab3.getCitys().get(j));
                            }
                        }
                        noSaleAreaBean.setAreaNames(sb.toString());
                        noSaleAreaBeanList.add(noSaleAreaBean);
                    }
                }
                noSaleAreaAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (drugDetailBean != null && !ListUtils.isEmpty(drugDetailBean.getNoSaleHospitals())) {
                    for (DrugDetailBean.NoSaleHospitalsBean tab3 : drugDetailBean.getNoSaleHospitals()) {
                        NoSaleAreaBean noSaleAreaBean = new NoSaleAreaBean();
                        noSaleAreaBean.setProvinceName(tab3.getProvinceName());
                        StringBuilder sb = new StringBuilder();
                        // Hospitals are numbered from 1, one per line. Example: X, Y give
                        // "1.X\n2.Y\n".
                        for (int j = 0; j < tab3.getHospitals().size(); j++) {
                            int i = j + 1;
                            sb.append(i).append(".").append(tab3.getHospitals().get(j)).append("\n");
                        }
                        noSaleAreaBean.setAreaNames(sb.toString());
                        noSaleAreaBeanList.add(noSaleAreaBean);
                    }
                }
                noSaleAreaAdapter.notifyDataSetChanged();
                break;
        }

        // An empty result shows tab3_nodata and hides the list, so the no-data text also covers a
        // missing bean.
        if (ListUtils.isEmpty(noSaleAreaBeanList)) {
            tab3_nodata.setVisibility(View.VISIBLE);
            tab3_listview.setVisibility(View.GONE);
        } else {
            tab3_nodata.setVisibility(View.GONE);
            tab3_listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always builds the no-sale city rows whatever selTab3 holds; initTab calls it only while
     * selTab3 is 1, which keeps the list matching the highlighted sub-tab.
     */
    private void initTab3() {
        noSaleAreaBeanList.clear();
        if (drugDetailBean != null && !ListUtils.isEmpty(drugDetailBean.getNoSaleAreas())) {
            for (DrugDetailBean.NoSaleAreasBean tab3 : drugDetailBean.getNoSaleAreas()) {
                NoSaleAreaBean noSaleAreaBean = new NoSaleAreaBean();
                noSaleAreaBean.setProvinceName(tab3.getProvinceName());
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < tab3.getCitys().size(); j++) {
                    int i = j + 1;
                    if (i % 3 == 0) {
                        sb.append("      ").append(tab3.getCitys().get(j)).append("\n");
                    } else {
                        sb.append("      ").append(tab3.getCitys().get(j));
                    }
                }
                noSaleAreaBean.setAreaNames(sb.toString());
                noSaleAreaBeanList.add(noSaleAreaBean);
            }
        }

        if (ListUtils.isEmpty(noSaleAreaBeanList)) {
            tab3_nodata.setVisibility(View.VISIBLE);
            tab3_listview.setVisibility(View.GONE);
        } else {
            tab3_nodata.setVisibility(View.GONE);
            tab3_listview.setVisibility(View.VISIBLE);
        }
        // The adapter is notified after the visibility switch; both happen on the main thread, so
        // the order has no visible effect.
        noSaleAreaAdapter.notifyDataSetChanged();
    }

    /**
     * Renders the instructions as HTML through HtmlFromUtils, or shows "暂无说明书" when they are
     * empty.
     */
    private void initTab4() {
        if (StringUtil.isEmpty(drugDetailBean.getInstructions())) {
            instructions.setText("暂无说明书");
        } else {
            HtmlFromUtils.setTextFromHtml(XHThis, instructions, drugDetailBean.getInstructions());
        }
    }

    /**
     * Opens a full-screen focusable popup in which the user edits the agent's follow rate and
     * submits it with saveAgentGjProfit.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void editAgentRules() {
        View inflate = LayoutInflater.from(XHThis).inflate(R.layout.pop_edit_agent, null);
        // The fourth argument makes the popup focusable, which lets the EditText inside it take
        // keyboard input.
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        EditText input = inflate.findViewById(R.id.input);
        TextView reset = inflate.findViewById(R.id.tv_reset);
        TextView cancel = inflate.findViewById(R.id.cancel);
        TextView sure = inflate.findViewById(R.id.sure);

        // The input starts with the bean's followRate, else the platform rate, else empty, and the
        // cursor is moved to the end of any prefilled text.
        if (drugDetailBean != null) {
            if (!StringUtil.isEmpty(drugDetailBean.getFollowRate())) {
                input.setText(drugDetailBean.getFollowRate());
                input.setSelection(input.getText().toString().length());
            } else if (!StringUtil.isEmpty(drugDetailBean.getPlatformFollowRate())) {
                input.setText(drugDetailBean.getPlatformFollowRate());
                input.setSelection(input.getText().toString().length());
            } else {
                input.setText("");
            }
        } else {
            input.setText("");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionHelper.hideSoftInput(XHThis);
                FunctionHelper.hiddenSoftKey(input);
                popupWindow.dismiss();
            }
        });
        // An empty input only shows a toast and keeps the popup open; otherwise the rate is
        // submitted.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelper.isFastClick(1000)) {
                    return;
                }
                String rateStr = input.getText().toString();
                if (StringUtil.isEmpty(rateStr)) {
                    ViewHub.showToast("请输入指数");
                    return;
                }
                // The popup is dismissed without waiting for the response; success or failure is
                // reported later by toasts in saveAgentGjProfit.
                saveAgentGjProfit(rateStr);
                popupWindow.dismiss();
            }
        });
        // Reset restores only the platform rate, never the agent's own followRate, and clears the
        // input when there is none.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drugDetailBean != null) {
                    if (!StringUtil.isEmpty(drugDetailBean.getPlatformFollowRate())) {
                        input.setText(drugDetailBean.getPlatformFollowRate());
                        input.setSelection(input.getText().toString().length());
                    } else {
                        input.setText("");
                    }
                } else {
                    input.setText("");
                }
            }
        });
        // 设置popupWindow点击监听事件
        LinearLayout ll_popup = inflate.findViewById(R.id.ll_popup);
        LinearLayout all = inflate.findViewById(R.id.all);
        // Touches on ll_popup only hide the keyboard, and the listener consumes them.
        ll_popup.setOnTouchListener((View v, MotionEvent event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            return true;
        });
        // A touch on the all container hides the keyboard and dismisses the popup.
        all.setOnTouchListener((View v, MotionEvent event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            popupWindow.dismiss();
            return true;
        });
        // A background drawable is set together with outside-touchable so that PopupWindow handles
        // touches outside its content.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupWindow外部可点击
        popupWindow.setOutsideTouchable(true);
        try {
            inflate.measure(
                    0 /* any */,
                    0 /* any */);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // backgroundAlpha is called with 0.7 before showing and with 1 from the dismiss listener;
        // the listener is registered after the popup is shown and still fires on any later
        // dismiss.
        backgroundAlpha(0.7F);
        // The popup is attached to the window of the parent_ll view and centred with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Posts the new rate for this drug and vendor as a JSON body, then reloads the detail on
     * success.
     */
    private void saveAgentGjProfit(String amount) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The amount is sent exactly as the user typed it; no numeric parsing or range
                    // check happens here.
                    jsonObject.put("amount", amount);
                    jsonObject.put("drugId", drugId);
                    jsonObject.put("vendorId", vendorId);
                    jsonObject.put("vendorType", vendorType);
                    // The body carries the four fields as a UTF-8 JSON string.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    Log.d("thmos", "入参:" + jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG")
                            .SaveAgentGjProfit(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber< Boolean>(XHThis, true, "正在设置...") {
                                @Override
                                public void onNext(Boolean bo) {
                                    super.onNext(bo);
                                    // A null or false result shows the failure toast; true shows
                                    // success and refetches the detail so the labels and the popup
                                    // prefill use the saved rate.
                                    if (null != bo && bo) {
                                        ViewHub.showivToast("设置成功");
                                        getDrugDetail();
                                    } else {
                                        ViewHub.showErrorToast("设置失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if(t instanceof  NullPointerException){
                                        ViewHub.showivToast("设置成功");
                                        getDrugDetail();
                                    }else  if(t instanceof ApiException){
                                    }
                                }
                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }, XHThis);
    }


}
