package com.dordafen.agency.act.potentialdocter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.DoctorApi;
import com.dordafen.agency.presenter.data.PotentialDoctorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 潜在医生: the agent's potential doctors; one opens PodocterInfoAty.
 */
public class PotentialdocterListAty extends BaseActivity {

    private List<PotentialDoctorData> mData4Show = new ArrayList<>();
    private List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_list);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("潜在医生");
        XListView dataLv = (XListView) findViewById(R.id.data_xlv);
        dataLv.setPullRefreshEnable(false);
        adapter = new SimpleAdapter(this, rows, R.layout.item_record, new String[]{"name", "right", "sub"},
                new int[]{R.id.tv_name, R.id.tv_right, R.id.tv_sub});
        dataLv.setAdapter(adapter);
        // The list has a header row at position 0.
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            PotentialDoctorData d = mData4Show.get(position - 1);
            startActivity(new Intent(this, PodocterInfoAty.class).putExtra("drname", d.getDrname()).putExtra("gender", d.getGender())
                    .putExtra("mobile", d.getMobile()).putExtra("title", d.getTitle()).putExtra("cust", d.getCust())
                    .putExtra("hosptical", d.getHosptical()).putExtra("remark", d.getRemark()));
        });
        DoctorApi restApi = new DoctorApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return restApi.potentialDoctorsGet();
            }

            @Override
            protected void onPostExecute(String result) {
                if (!result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                    return;
                }
                mData4Show.addAll(restApi.getPotentialDoctorList());
                for (PotentialDoctorData d : mData4Show) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", d.getDrname());
                    row.put("right", d.getTitle());
                    row.put("sub", d.getHosptical());
                    rows.add(row);
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.rl_empty_tip).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
