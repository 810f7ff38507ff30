/*
 * Specialises the doctor statistics list for recipes. initList sets the title and the "cfNum" key,
 * onTotals writes the totals line, and bind draws each doctor with recipe count, order amount and
 * refund amount.
 */
package com.dordafen.agency.activity;

import android.os.Bundle;
import android.view.View;

import com.dordafen.agency.act.index.DrStatisticsActivity;
import com.dordafen.agency.act.index.PagedListActivity;
import com.dordafen.agency.http.model.DprBean;
import com.dordafen.agency.http.model.DrPerfomanceBean;

/**
 * 处方统计: the agent's prescriptions (the 我 tab's count), their amounts and refunds, per doctor.
 */
public class DrRecipeStatisActivity extends DrStatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList("处方统计", "cfNum");
    }

    @Override
    protected void onTotals(DrPerfomanceBean bean) {
        // The \n splits the totals into two lines: recipes and order amount on the first, refunds
        // and doctor count on the second.
        showTotal("处方数: " + bean.getTotalCfNum() + "张    开单金额: " + bean.getTotalOrderAmount() + "元\n退货金额: " + bean.getTotalRefundAmount() + "元    医生数: " + bean.getTotalDrNum() + "人");
    }

    @Override
    protected void bind(View row, DprBean d) {
        // Uses PagedListActivity's static record helper with the doctor name as the title and the
        // recipe count, for example "12张", as the second field.
        PagedListActivity.record(row, d.getDrName(), d.getCfNum() + "张", "开单金额: ¥" + d.getOrderAmount() + "    退货金额: ¥" + d.getRefundAmount());
    }
}
