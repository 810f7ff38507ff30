/*
 * Fetches one after-sale order with RecipeApi.afterSaleDetailGet in the background. show then
 * fills the header, the prescription drug list, and a second list holding either the drugs still
 * to be sent or the deliveries. Tapping a delivery's logistics button opens a dialog built from
 * that delivery's fields. A failure shows only a toast.
 */
package com.dordafen.agency.act.aftersale;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.aftersale.adapter.AfterDetailDrugAdapter;
import com.dordafen.agency.act.aftersale.bean.AfterSaleDetailBean;
import com.dordafen.agency.act.index.adapter.LogTotalDrugAdapter;
import com.dordafen.agency.act.index.adapter.MoreLogisticsAdapter;
import com.dordafen.agency.act.index.moudle.MedicatinDetailBean;
import com.dordafen.agency.presenter.api.RecipeApi;

import java.util.List;

/**
 * One order ("recipe_id"; "notice_id" when opened from its notice): the prescription, its drugs and
 * its deliveries (查看物流 shows a delivery's logistics), or the drugs still to be sent when it has none.
 */
public class AfterSaleDetailAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_after_sale_detail);
        initTitleBar("订单详情");
        // Both extras are read as Strings, whereas AfterSaleAty reads notice_id as an int, so
        // callers must put the type this screen expects.
        String recipeId = getIntent().getStringExtra("recipe_id"), noticeId = getIntent().getStringExtra("notice_id");
        RecipeApi restApi = new RecipeApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return restApi.afterSaleDetailGet(recipeId, noticeId);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result.equals("Request Success")) {
                    // Both getters are read on the main thread after the background call has
                    // filled the shared RecipeApi instance.
                    show(restApi.getDetail(), restApi.getMedicine());
                } else {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /**
     * Expects detail, medicine and the delivery list to be non-null; whether that list is empty
     * decides which of the two modes the lower list shows.
     */
    private void show(AfterSaleDetailBean detail, MedicatinDetailBean medicine) {
        ((TextView) findViewById(R.id.tv_info)).setText("RP:" + detail.getRecipeNo() + "\n患者姓名:" + detail.getPatientName()
                + "\n医生名称:" + detail.getDoctorName() + "\n开方时间:" + detail.getRecipeTime() + "\n订单金额:¥" + detail.getAmount());
        ((ListView) findViewById(R.id.lv_drugs)).setAdapter(new AfterDetailDrugAdapter(this, detail.getCfDrugs()));
        TextView tv_log = (TextView) findViewById(R.id.tv_log);
        ListView lv_logistics = (ListView) findViewById(R.id.lv_logistics);
        List<MedicatinDetailBean.DeliveryListBean> deliveries = medicine.getDeliveryList();
        // With no deliveries, lv_logistics is reused for the pending drugs, and the return skips
        // building the logistics adapter.
        if (deliveries.isEmpty()) {
            tv_log.setText("待发货药品");
            lv_logistics.setAdapter(new LogTotalDrugAdapter(this, medicine.getCfDrugs()));
            return;
        }
        tv_log.setText("物流信息");
        MoreLogisticsAdapter adapter = new MoreLogisticsAdapter(this, deliveries);
        // The position indexes the same deliveries list the adapter was built from, so the dialog
        // shows that row's delivery.
        adapter.setSeeLogLister(position -> {
            MedicatinDetailBean.DeliveryListBean d = deliveries.get(position);
            new AlertDialog.Builder(this).setTitle("物流信息").setMessage("物流状态: " + d.getWlOrderState() + "\n签收时间: " + d.getSignTime()
                    + "\n物流公司: " + d.getWlCompanyName() + "\n运单号: " + d.getWlOrderNo() + "\n发货仓库: " + d.getWareHouseName())
                    .setPositiveButton("确定", null).show();
        });
        lv_logistics.setAdapter(adapter);
    }
}
