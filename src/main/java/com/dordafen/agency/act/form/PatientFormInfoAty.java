/*
 * Shows one doctor's patient statistics for a date range. onCreate reads startTime, endTime and
 * drId from the Intent, sets up the title bar and calls getData. getData requests the detail
 * inside goAuthorization. The response's row fills the header counts, and each patient becomes an
 * inflated view appended to ll_list. An empty tip appears when no patients come back.
 */
package com.dordafen.agency.act.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.DrMembersBean;
import com.dordafen.agency.act.form.bean.FormDetailBean;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;

/**
 * 患者统计详情: one doctor's row of the patient report for the range it was loaded with
 * ("startTime", "endTime", "drId"), and that doctor's patients.
 */
public class PatientFormInfoAty extends BaseActivity {
    /**
     * These are set once from Intent extras and reused both as request parameters and in the
     * header text; a missing extra stays null and prints as "null".
     */
    private String startTime, endTime, drId;
    private LinearLayout ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_patient_form_info);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        drId = getIntent().getStringExtra("drId");
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("患者统计详情");
        ll_list = findViewById(R.id.ll_list);
        // getData is called last, so ll_list is already bound before any response can arrive.
        getData();
    }

    private void getData() {
        // The request is built inside the lambda given to goAuthorization, so it is sent only when
        // that lambda runs; the trailing return null is the lambda's result.
        BaseHttpUtils.goAuthorization(() -> {
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrMemberStatisticsDetail(drId, startTime, endTime)
                    .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<FormDetailBean<DrMembersBean.DrItemsBean>>(XHThis, true, "加载数据...") {
                        @Override
                        public void onNext(FormDetailBean<DrMembersBean.DrItemsBean> bean) {
                            super.onNext(bean);
                            // row must be present, because every header line below reads from it
                            // directly.
                            DrMembersBean.DrItemsBean row = bean.getRow();
                            ((TextView) findViewById(R.id.tv_name)).setText(row.getDrName() + "  " + startTime + " 至 " + endTime);
                            ((TextView) findViewById(R.id.tv1)).setText(row.getAddMemberNum());
                            ((TextView) findViewById(R.id.tv2)).setText(row.getHaveMemberNum());
                            ((TextView) findViewById(R.id.tv3)).setText(row.getHaveNotMemberNum());
                            // Views are only appended and ll_list is never cleared, which suits
                            // the single load made from onCreate.
                            for (FormDetailBean.PatientsBean p : bean.getPatients()) {
                                // With attachToRoot false, the view gets ll_list's layout params
                                // without being attached, so addView below attaches it exactly
                                // once.
                                View v = LayoutInflater.from(mContext).inflate(R.layout.item_ha_two_lines, ll_list, false);
                                ((TextView) v.findViewById(R.id.tv1)).setText(p.getPatientName() + (p.isAdded() ? "（新增）" : ""));
                                ((TextView) v.findViewById(R.id.tv2)).setText(p.isConsumed() ? "已消费" : "未消费");
                                ((TextView) v.findViewById(R.id.tv3)).setText(p.getGender() + "  " + p.getAge() + "岁");
                                ((TextView) v.findViewById(R.id.tv4)).setText(p.getJoinDate());
                                ll_list.addView(v);
                            }
                            // Visibility follows the patient list: zero patients shows
                            // tv_empty_tip, and any non-empty list hides it.
                            findViewById(R.id.tv_empty_tip).setVisibility(bean.getPatients().isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }));
            return null;
        }, XHThis);
    }
}
