/*
 * Shows one doctor's performance for a date range. The doctor id and range come from the extras.
 * getData requests the doctor's statistics detail, fills five figures from the summary row, and
 * adds one view per recipe to ll_list. The request runs under goAuthorization with a 加载数据...
 * progress, and the empty tip shows when there are no recipes.
 */
package com.dordafen.agency.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.FormDetailBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.DprBean;

/**
 * 医生业绩详情: one doctor's row of the doctor performance report for the range it was loaded with
 * ("startTime", "endTime", "drId"), and the recipes it was summed from.
 */
public class DocterAchievementDetailActivity extends BaseActivity {
    /**
     * Read once from the extras in onCreate; getData then uses them for the request and the header
     * line.
     */
    private String startTime, endTime, drId;
    private LinearLayout ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_docter_achievement_detail);
        // These must be set before getData runs, because it sends them in the request.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        drId = getIntent().getStringExtra("drId");
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("医生业绩详情");
        ll_list = findViewById(R.id.ll_list);
        getData();
    }

    private void getData() {
        BaseHttpUtils.goAuthorization(() -> {
            // The range is sent exactly as it was received; this screen applies no date format or
            // check of its own.
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrStatisticsDetail(drId, startTime, endTime)
                    .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<FormDetailBean<DprBean>>(XHThis, true, "加载数据...") {
                        @Override
                        public void onNext(FormDetailBean<DprBean> bean) {
                            super.onNext(bean);
                            // The summary row; its five figures are shown as the strings the
                            // server sends, without units.
                            DprBean row = bean.getRow();
                            ((TextView) findViewById(R.id.tv_name)).setText(row.getDrName() + "  " + startTime + " 至 " + endTime);
                            ((TextView) findViewById(R.id.tv1)).setText(row.getCfNum());
                            ((TextView) findViewById(R.id.tv2)).setText(row.getOrderAmount());
                            ((TextView) findViewById(R.id.tv3)).setText(row.getRefundAmount());
                            ((TextView) findViewById(R.id.tv4)).setText(row.getRecommendedAmount());
                            ((TextView) findViewById(R.id.tv5)).setText(row.getCustNum());
                            // One item_ha_two_lines view per recipe, showing the recipe number,
                            // amount, patient with refund, and time.
                            for (FormDetailBean.RecipesBean r : bean.getRecipes()) {
                                // The view is inflated with ll_list as its parent but not
                                // attached, so it gets LinearLayout layout params while addView
                                // below decides where it goes.
                                View v = LayoutInflater.from(mContext).inflate(R.layout.item_ha_two_lines, ll_list, false);
                                ((TextView) v.findViewById(R.id.tv1)).setText(r.getRecipeNo());
                                ((TextView) v.findViewById(R.id.tv2)).setText(r.getAmount());
                                ((TextView) v.findViewById(R.id.tv3)).setText(r.getPatientName() + "  退款 " + r.getRefundAmount());
                                ((TextView) v.findViewById(R.id.tv4)).setText(r.getRecipeTime());
                                // Views are appended without clearing ll_list; getData runs only
                                // once, from onCreate, so the list is filled a single time.
                                ll_list.addView(v);
                            }
                            // The tip is shown only when the response contained no recipes.
                            findViewById(R.id.tv_empty_tip).setVisibility(bean.getRecipes().isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }));
            // The callback must return a value; it returns null once the request has been
            // subscribed.
            return null;
        }, XHThis);
    }
}
