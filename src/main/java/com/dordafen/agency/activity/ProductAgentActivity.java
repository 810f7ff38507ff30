/*
 * Shows the caller's drug agency applications page by page through the HomeListAty base. call
 * fetches one page from getMyDrugApps and unwraps the server envelope with handleResult, bind
 * turns each application into row text, and onRow reacts to taps.
 */
package com.dordafen.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.DrugAppBean;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The agent's drug-agency applications with their state. 添加 opens AgentAddActivity and a
 * rejected application opens ReSubmitActivity ("appId"); the list reloads when either returns
 * RESULT_OK.
 */
public class ProductAgentActivity extends HomeListAty<DrugAppBean> {
    /**
     * Indexed by the status code: 0 审核中, 1 已通过, 2 已驳回. bind checks the range before indexing.
     */
    private static final String[] STATES = {"审核中", "已通过", "已驳回"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_home_list, "药品代理");
        TextView right = (TextView) findViewById(R.id.right_tv);
        right.setText("添加");
        right.setVisibility(View.VISIBLE);
        // Request code 1 marks the add screen.
        right.setOnClickListener(v -> startActivityForResult(new Intent(this, AgentAddActivity.class), 1));
    }

    @Override
    protected Flowable<List<DrugAppBean>> call(HttpManager.PinHuoApi api, int page) {
        // PAGE_SIZE comes from HomeListAty. handleResult turns a non-zero retcode into an error
        // instead of an empty page.
        return api.getMyDrugApps(page, PAGE_SIZE).compose(RxUtil.handleResult());
    }

    @Override
    protected void bind(View row, DrugAppBean b, int pos) {
        String name = drugName(b.getDrugNm(), b.getCommoname());
        // A rejected application (status 2) shows its rejection reason in place of spec and
        // producer.
        String info = b.getStatus() == 2 ? "驳回原因：" + b.getUnreason() : "规格：" + b.getSpec() + "  厂商：" + b.getProducer();
        // A status outside 0..2, such as 3 or -1, gets an empty state label rather than an
        // out-of-bounds index.
        texts(row, name, b.getStatus() >= 0 && b.getStatus() < 3 ? STATES[b.getStatus()] : "", info, b.getAppTime());
    }

    @Override
    protected void onRow(DrugAppBean b) {
        // Only rejected rows respond to a tap. Other rows do nothing.
        if (b.getStatus() == 2) {
            startActivityForResult(new Intent(this, ReSubmitActivity.class).putExtra("appId", b.getAppId()), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any screen started here reloads the
        // list.
        if (resultCode == RESULT_OK) {
            reload();
        }
    }
}
