package com.dordafen.agency.act.visitfollowup;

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
import com.dordafen.agency.presenter.api.VisitApi;
import com.dordafen.agency.presenter.data.VisitRecordData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访与跟进: the agent's visit and follow-up records, newest first.
 */
public class VisitfollowUpAty extends BaseActivity {

    private List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_list);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("拜访与跟进");
        XListView dataLv = (XListView) findViewById(R.id.data_xlv);
        dataLv.setPullRefreshEnable(false);
        adapter = new SimpleAdapter(this, rows, R.layout.item_record, new String[]{"name", "right", "sub"},
                new int[]{R.id.tv_name, R.id.tv_right, R.id.tv_sub});
        dataLv.setAdapter(adapter);
        VisitApi restApi = new VisitApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return restApi.visitRecordsGet();
            }

            @Override
            protected void onPostExecute(String result) {
                if (!result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (VisitRecordData v : restApi.getVisitRecordList()) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", v.getVisitType() + "  " + v.getDrname() + "（" + v.getHospitalName() + "）");
                    row.put("right", v.getVisitTime());
                    row.put("sub", v.getContent());
                    rows.add(row);
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.rl_empty_tip).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
