/*
 * Shows one drug's sales for a date range. onCreate keeps startTime and endTime and calls getData.
 * getData copies drugId, ownerType, ownerId and price from the Intent into a request map, adds the
 * dates, and sends it inside goAuthorization. The returned row fills three header values, and each
 * recipe holding the drug is appended to ll_list, with an empty tip when there are none.
 */
package com.dordafen.agency.act.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.DrugStatisticsBean;
import com.dordafen.agency.act.form.bean.FormDetailBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 品种统计详情: one drug's row of the drug report for the range it was loaded with ("startTime",
 * "endTime", "ownerType", "ownerId", "price", "drugId"), and the recipes that hold the drug.
 */
public class VarietyInfoAty extends BaseActivity {
    private LinearLayout ll_list;
    /**
     * Only the two times are kept as fields, because the header text needs them again after the
     * response; the other extras are read straight into the map.
     */
    private String startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_variety_info);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("品种统计详情");
        ll_list = findViewById(R.id.ll_list);
        // getData is the last step, so the views it fills are already resolved.
        getData();
    }

    private void getData() {
        // A HashMap accepts null values, so a missing extra goes into the request as a null entry
        // rather than failing here.
        Map<String, Object> map = new HashMap<>();
        // These four keys are copied under the same names they have in the Intent, and each is
        // read as a String.
        for (String k : new String[]{"drugId", "ownerType", "ownerId", "price"}) {
            map.put(k, getIntent().getStringExtra(k));
        }
        // The dates change names on the way out: the Intent's startTime and endTime are sent as
        // startDate and endDate.
        map.put("startDate", startTime);
        map.put("endDate", endTime);
        // The map is built before authorization, and the lambda only captures it; the request goes
        // out when the lambda runs, which returns null.
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrugStatisticsDetail(map)
                    .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<FormDetailBean<DrugStatisticsBean>>(XHThis, true, "加载数据...") {
                        @Override
                        public void onNext(FormDetailBean<DrugStatisticsBean> bean) {
                            super.onNext(bean);
                            // row has to be present, because the name and the three sales values
                            // all come from it.
                            DrugStatisticsBean row = bean.getRow();
                            ((TextView) findViewById(R.id.tv_name)).setText(row.getDrugName() + "  " + startTime + " 至 " + endTime);
                            ((TextView) findViewById(R.id.tv1)).setText(row.getSellUnitPrice());
                            ((TextView) findViewById(R.id.tv2)).setText(row.getSellNum());
                            ((TextView) findViewById(R.id.tv3)).setText(row.getSellAmount());
                            // Recipes are only appended; a single load per activity keeps ll_list
                            // free of duplicates.
                            for (FormDetailBean.RecipesBean r : bean.getRecipes()) {
                                // attachToRoot false takes ll_list's layout params without
                                // attaching, leaving addView to attach the view once.
                                View v = LayoutInflater.from(mContext).inflate(R.layout.item_ha_two_lines, ll_list, false);
                                ((TextView) v.findViewById(R.id.tv1)).setText(r.getDrName() + "  " + r.getPatientName());
                                ((TextView) v.findViewById(R.id.tv2)).setText(r.getAmount());
                                ((TextView) v.findViewById(R.id.tv3)).setText(r.getRecipeNo() + "  x" + r.getQty());
                                ((TextView) v.findViewById(R.id.tv4)).setText(r.getRecipeTime());
                                ll_list.addView(v);
                            }
                            // tv_empty_tip shows only when no recipes came back.
                            findViewById(R.id.tv_empty_tip).setVisibility(bean.getRecipes().isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }));
            return null;
        }, XHThis);
    }
}
