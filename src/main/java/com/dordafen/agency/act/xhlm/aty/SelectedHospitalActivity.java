/*
 * Keeps the hospitals picked so far in hList, seeded from the "bean" extra, and redraws them as
 * rows in ll_list through showList. tv_add opens ChooseHospitalActivity, and its reply is merged
 * into hList by pkid, skipping hospitals already present. Each row's 删除 removes that hospital and
 * redraws the list. right_tv returns hList under "bean" with RESULT_OK, while left_iv finishes
 * without setting a result.
 */
package com.dordafen.agency.act.xhlm.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ChooseHospitalActivity;
import com.dordafen.agency.presenter.data.HospitalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理医院: the hospitals picked so far (Bundle Serializable "bean"), more added through
 * ChooseHospitalActivity, removed with 删除; 确定 returns RESULT_OK with the list under "bean".
 */
public class SelectedHospitalActivity extends BaseActivity {
    /**
     * onActivityResult matches this request code to recognise the hospital picker's reply.
     */
    private static final int CHOOSE_HOSPITAL = 1;
    private ArrayList<HospitalData> hList = new ArrayList<>();
    private LinearLayout ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selected_hospital);
        // The extra must hold a List of HospitalData; if it is absent, hList starts empty.
        List<HospitalData> picks = (List<HospitalData>) getIntent().getSerializableExtra("bean");
        if (picks != null) {
            hList.addAll(picks);
        }
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("代理医院");
        findViewById(R.id.tv_add).setOnClickListener(v -> startActivityForResult(new Intent(mContext, ChooseHospitalActivity.class), CHOOSE_HOSPITAL));
        findViewById(R.id.right_tv).setOnClickListener(v -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // hList is declared as an ArrayList, which is Serializable, so it can be put into the
            // Bundle directly.
            bundle.putSerializable("bean", hList);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
        ll_list = findViewById(R.id.ll_list);
        showList();
    }

    private void showList() {
        // All rows are removed first, so each call rebuilds the whole list from hList without
        // duplicating views.
        ll_list.removeAllViews();
        for (HospitalData h : hList) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_ad_pair, ll_list, false);
            ((TextView) v.findViewById(R.id.tv_name)).setText(h.getName());
            TextView del = v.findViewById(R.id.tv_value);
            del.setText("删除");
            del.setTextColor(getResources().getColor(R.color.red));
            del.setOnClickListener(view -> {
                // remove(h) drops the first element equal to this row's hospital under
                // HospitalData's equals, and the list is then redrawn.
                hList.remove(h);
                showList();
            });
            ll_list.addView(v);
        }
        findViewById(R.id.tv_empty_tip).setVisibility(hList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies from other request codes, cancelled picks and replies without data are ignored.
        if (requestCode != CHOOSE_HOSPITAL || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Hospitals already in the list are not added twice.
        for (HospitalData h : (List<HospitalData>) data.getSerializableExtra("bean")) {
            boolean have = false;
            for (HospitalData p : hList) {
                // have becomes true once any existing hospital shares the pkid. For example, with
                // pkids 1 and 2 already listed, a picked pkid 2 is skipped and a pkid 3 is added.
                // Because additions go into hList inside the loop, a pkid repeated within one
                // reply is also added only once.
                have |= p.getPkid().equals(h.getPkid());
            }
            if (!have) {
                hList.add(h);
            }
        }
        showList();
    }
}
