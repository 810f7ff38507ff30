/*
 * The agent's own listings, on top of HomeListAty. call supplies each page's request for the
 * current tab, bind formats a row, and onRow handles taps. Switching tabs recolours them and
 * reloads. The static mInstance keeps only one list open: onCreate finishes the previous instance,
 * and onDestroy clears the field only when it still points to this instance.
 */
package com.dordafen.agency.act.selfaccess;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.HomeListAty;
import com.dordafen.agency.act.selfaccess.bean.ShelveBean;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.utils.StringUtil;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 我的上架: the agent's own listings, tab 0 new listings and tab 1 re-applied ones ("tabPos", where
 * SelfActivity returns to). 上架 opens SelfActivity for a new listing; a rejected listing opens it
 * to re-apply.
 */
public class MyshelvesAty extends HomeListAty<ShelveBean> {
    /** SelfActivity opens a fresh list after a submit; the one it was started from closes then. */
    public static MyshelvesAty mInstance;
    /**
     * Indexed by ShelveBean status.
     */
    private static final String[] STATES = {"审核中", "已上架", "未通过"};
    private TextView tab1, tab2;
    /**
     * 0 or 1, passed as the first argument of getMyListings.
     */
    private int tabPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An earlier list is closed, so that the freshly opened one replaces it.
        if (mInstance != null) {
            mInstance.finish();
        }
        mInstance = this;
        // With no "tabPos" extra, tab 0 is shown.
        tabPos = getIntent().getIntExtra("tabPos", 0);
        initList(R.layout.act_myshelves, "我的上架");
        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab1.setOnClickListener(v -> selTab(0));
        tab2.setOnClickListener(v -> selTab(1));
        // Opens SelfActivity with no extras, so it starts a new listing.
        findViewById(R.id.right_tv).setOnClickListener(v -> startActivity(new Intent(this, SelfActivity.class)));
        showTab();
    }

    private void selTab(int pos) {
        tabPos = pos;
        showTab();
        // reload fetches again; call reads the new tabPos.
        reload();
    }

    private void showTab() {
        // The selected tab uses the main colour, and the other one is gray.
        tab1.setTextColor(tabPos == 0 ? getResources().getColor(R.color.color_main) : Color.GRAY);
        tab2.setTextColor(tabPos == 1 ? getResources().getColor(R.color.color_main) : Color.GRAY);
    }

    @Override
    protected Flowable<List<ShelveBean>> call(HttpManager.PinHuoApi api, int page) {
        // PAGE_SIZE comes from HomeListAty.
        return api.getMyListings(tabPos, page, PAGE_SIZE).compose(RxUtil.handleResult());
    }

    @Override
    protected void bind(View row, ShelveBean b, int pos) {
        // For example, drugName "A" with common name "B" gives "A(B)", and an empty common name
        // gives just "A".
        String name = StringUtil.isEmpty(b.getDrugCommonName()) ? b.getDrugName() : b.getDrugName() + "(" + b.getDrugCommonName() + ")";
        // Status 2 shows the rejection reason; other states show the spec and the maker.
        String info = b.getStatus() == 2 ? "原因：" + b.getReason() + "（点击重新申请）" : "规格：" + b.getDrugSpec() + "  厂家：" + b.getFactoryName();
        // A status outside 0–2 shows no state label.
        texts(row, name, b.getStatus() >= 0 && b.getStatus() < 3 ? STATES[b.getStatus()] : "", info, b.getCreateTime());
    }

    @Override
    protected void onRow(ShelveBean b) {
        // Only rejected rows react to a tap.
        if (b.getStatus() == 2) {
            // type is the status as a string, so it is always "2" here.
            startActivity(new Intent(this, SelfActivity.class).putExtra("selfShelveBean", b).putExtra("isReApply", true)
                    .putExtra("type", String.valueOf(b.getStatus())));
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already hold mInstance, so only this one's own reference is
        // cleared.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}
