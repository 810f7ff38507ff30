/*
 * Shows the agent's point totals and gates the withdraw button. Each onResume fetches the
 * bank-card binding flag and the point summary in two independent requests; their callbacks fill
 * hasDefault, mPointData and four number views. The apply tap reads that shared state and checks,
 * in order, a bound card, at least 1000 available points and an auth status of 2, then opens
 * PointApplyActivity; each failed check shows a one-button popup instead. The three summary rows
 * open PointInfoActivity with jf_type 0, 1 or 2. findViews must run before setViews, because
 * setViews uses the views it looks up.
 */
package com.dordafen.agency.act.person;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.activity.PointInfoActivity;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.PointInfoBean;
import com.dordafen.agency.utils.PreferenceUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MineScoreActivity extends BaseActivity {

    ImageView mTopLeftIv;
    /**
     * Stays false until a getIsBindBank response of true arrives, so a tap on the apply button
     * before that answer shows the bind-card popup.
     */
    boolean hasDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_score);
        registerBoradcast();
        findViews();
        setViews();
    }

    /**
     * One listener serves every clickable view here and branches on the view id; an id with no
     * branch does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The left, mid and ke rows map to jf_type 0, 1 and 2 for PointInfoActivity.
            if (id == R.id.score_left_rl) {
                startActivity(new Intent(MineScoreActivity.this, PointInfoActivity.class)
                        .putExtra("jf_type", 0));
            } else if (id == R.id.score_mid_rl) {
                startActivity(new Intent(MineScoreActivity.this, PointInfoActivity.class)
                        .putExtra("jf_type", 1));
            } else if (id == R.id.score_ke_rl) {
                startActivity(new Intent(MineScoreActivity.this, PointInfoActivity.class)
                        .putExtra("jf_type", 2));
            } else if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.use_num_tv || id == R.id.use_view_tv || id == R.id.using_num_tv || id == R.id.using_view_tv) {
                Intent payIntent = new Intent(
                        MineScoreActivity.this,
                        PointDetailActivity.class);
                payIntent.putExtra("type", "zaiTu");
                startActivity(payIntent);
            } else if (id == R.id.tv_apply) {
                // The checks run in order, so only the first failing one is reported. For example,
                // with no bound card and 500 points the user sees the bind-card popup, not the
                // points message.
                if (!hasDefault) {
                    showTipPopWindow();
                } else {
                    // The available balance arrives as a string and is parsed as a double. For
                    // example "999.5" is blocked and "1000" passes. A balance not yet loaded, or
                    // whose request failed, is blocked too.
                    if (mPointData == null || mPointData.getAvailableIntegral() == null
                            || Double.parseDouble(mPointData.getAvailableIntegral()) < 1000) {
                        showTipPopWindow2("积分未达到1000积分，不能提现");
                    } else {
                        // Only an auth status of exactly 2 lets the flow reach PointApplyActivity;
                        // any other value shows the real-name popup.
                        int authentication = PreferenceUtils.getInstance().getAgentUserInfo().getAuthStatus();
                        if (authentication != 2) {
                            showTipPopWindow2("未进行实名认证，不能提现");
                        } else {
                            Intent payIntent = new Intent(
                                    MineScoreActivity.this,
                                    PointApplyActivity.class);
                            startActivity(payIntent);
                        }
                    }
                }
            }
        }
    };


    /**
     * 标题栏
     */
    private void findViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("业绩查看");

        // Besides the title, this sets listeners on the three summary rows and the back icon, and
        // stores the views that the request callbacks and setViews write to.
        tv_02 = (TextView) findViewById(R.id.tv_02);
        findViewById(R.id.score_ke_rl).setOnClickListener(onClick);
        findViewById(R.id.score_mid_rl).setOnClickListener(onClick);
        findViewById(R.id.score_left_rl).setOnClickListener(onClick);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        use_num_tv = (TextView) findViewById(R.id.use_num_tv);
        use_view_tv = (TextView) findViewById(R.id.use_view_tv);
        using_num_tv = (TextView) findViewById(R.id.using_num_tv);
        using_view_tv = (TextView) findViewById(R.id.using_view_tv);
        used_num_tv = (TextView) findViewById(R.id.used_num_tv);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        score_left_rl = (RelativeLayout) findViewById(R.id.score_left_rl);
    }

    /**
     * score_left_rl already got this same listener in findViews, so setting it again changes
     * nothing.
     */
    private void setViews() {
        tv_apply.setOnClickListener(onClick);
        score_left_rl.setOnClickListener(onClick);
    }
    /**
     * Set once in findViews and written later from the getPointInfo callbacks.
     */
    TextView use_num_tv, using_num_tv, used_num_tv, use_view_tv, using_view_tv, tv_apply;
    RelativeLayout score_left_rl;
    /**
     * Holds the latest point summary. It is null until the first response arrives and is replaced
     * on each onNext, null included; only the apply check reads it.
     */
    PointInfoBean mPointData;
    TextView tv_02;

    @Override
    protected void onPause() {
        super.onPause();
        try {

            // Any exception from dismissing the shared dialog is swallowed, so onPause never fails
            // on it.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so returning from the bank card or apply screen refreshes both
            // the binding flag and the totals. The two responses may arrive in either order.
            getIsBindBank();
            getPointInfo();
            // This runs right after both requests are started, not after they finish. An exception
            // from this call or from starting the requests is swallowed.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registerBoradcast() {

    }

    private void getIsBindBank() {
        // onGo builds the request and registers its subscription through addSubscribe; the return
        // value is always null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getIsBindBank()
                        .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                        // 设置订阅者
                        .subscribeWith(new CommonSubscriber<Boolean>(MineScoreActivity.this, false, "获取数据中....") {
                            @Override
                            public void onNext(Boolean data) {
                                super.onNext(data);
                                // A null body counts as not bound, just as an error does below.
                                if (data != null) {
                                    hasDefault = data.booleanValue();
                                } else {
                                    hasDefault = false;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed request also leaves the card marked as not bound, so
                                // the apply button shows the bind-card popup.
                                hasDefault = false;
                            }
                        }));

                return null;
            }
        }, XHThis);
    }

    /**
     * 查询积分统计信息
     */
    private void getPointInfo() {

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

            @Override
            public Object onGo() {

                // Asks for jf_type 0, record_type 0, an empty point_date and the first page of 10;
                // only the summary getters are read from the reply. put with these int and string
                // values does not throw, so the catch only satisfies the checked exception.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("jf_type", 0);
                    obj.put("point_date", "");
                    obj.put("record_type", 0);
                    obj.put("pageindex", 1);
                    obj.put("pagesize", 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON text becomes the request body with a UTF-8 JSON media type.
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json;charset=UTF-8"),
                        obj.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPointInfo(body)
                        .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                        // 设置订阅者
                        .subscribeWith(new CommonSubscriber<PointInfoBean>(XHThis, true, "获取信息中....") {
                            @Override
                            public void onNext(PointInfoBean data) {
                                super.onNext(data);
                                // This is stored before the null check, so a null response also
                                // clears the previous summary and blocks the apply button.
                                mPointData = data;
                                if (data != null) {
                                    // Appending "" turns each value into text whatever its type.
                                    // tv_02 shows the available balance, the same value the apply
                                    // check parses.
                                    use_num_tv.setText(data.getIntegralBalancep() + "");
                                    using_num_tv.setText(data.getZtIntegral() + "");
                                    tv_02.setText(data.getAvailableIntegral() + "");
                                    used_num_tv.setText(data.getPresentIntegral() + "");
                                } else {
                                    use_num_tv.setText("0");
                                    tv_02.setText("0");
                                    using_num_tv.setText("0");
                                    used_num_tv.setText("0");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only a NullPointerException resets the numbers to 0. Other
                                // errors leave the earlier numbers and mPointData as they were.
                                if (e instanceof NullPointerException) {
                                    use_num_tv.setText("0");
                                    tv_02.setText("0");
                                    using_num_tv.setText("0");
                                    used_num_tv.setText("0");
                                }
                            }
                        }));

                return null;
            }
        }, XHThis);

    }

    /**
     * Shows a message with a single 确定 button that only closes the popup.
     */
    private void showTipPopWindow2(String content) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_common_dlg, null);
        // The window is full screen and focusable; its 0xB0000000 background draws as a
        // translucent black layer behind the dialog box.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView contxt = (TextView) contentView.findViewById(R.id.tv_content);
        // The title and ok button are hidden, and the cancel view serves as the only button.
        title.setVisibility(View.GONE);
        ok.setVisibility(View.GONE);
        cancel.setText("确定");
        contxt.setText(content);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        final View ll_popup = contentView.findViewById(R.id.ll_popup);
        // 设置弹出动画
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        // Because the window fills the screen, almost every tap lands inside contentView, so the
        // touch listener below handles closing on an outside tap.
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;// 屏幕高度（像素）
        int top = contentView.getTop();
        int bottom = contentView.getBottom();
        // The window fills the screen, so like showTipPopWindow it is centred with no offset (the
        // content view is not laid out yet, so its top and bottom are still 0).
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
                0);
        // 响应触摸事件，处理用户点击屏幕外部时将popupWindow消失的功能
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the vertical position is compared. With top 600 and bottom 1000, lifting
                // the finger at y 300 closes the popup, while y 800 keeps it open, even beside the
                // box.
                int top = ll_popup.getTop();
                int bottom = ll_popup.getBottom();
                int y = (int) event.getY();
                Log.e("yu", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches contentView, so nothing passes
                // through the window to the activity.
                return true;
            }
        });

    }

    /**
     * Bind-card notice. Unlike showTipPopWindow2, its button also opens the bank card screen.
     */
    private void showTipPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_common_dlg, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView contxt = (TextView) contentView.findViewById(R.id.tv_content);
        title.setVisibility(View.GONE);
        ok.setVisibility(View.GONE);
        cancel.setText("确定");
        contxt.setText("请先绑定银行卡再进行积分兑换操作!");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The popup closes first, then the bank card screen opens. When the user comes
                // back, onResume asks for the binding flag again.
                Intent intent = new Intent(MineScoreActivity.this, MineBankcardActivity.class);
                startActivity(intent);
            }
        });

        final View ll_popup = contentView.findViewById(R.id.ll_popup);
        // 设置弹出动画
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;// 屏幕高度（像素）
        int top = contentView.getTop();
        int bottom = contentView.getBottom();
        // The same centred, zero-offset placement is used as in showTipPopWindow2.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
                0);
        // 响应触摸事件，处理用户点击屏幕外部时将popupWindow消失的功能
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = ll_popup.getTop();
                int bottom = ll_popup.getBottom();
                int y = (int) event.getY();
                Log.e("yu", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Closing here by a tap above or below the box does not open the bank card
                    // screen; only the button does that.
                    if (y < top || y > bottom) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

}
