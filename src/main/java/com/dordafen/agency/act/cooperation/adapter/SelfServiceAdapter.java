/*
 * Binds each self-run service scene into the same two-text item_ad_pair row the area prices use,
 * with the scene name in tv_name and its rate in tv_value.
 */
package com.dordafen.agency.act.cooperation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.act.cooperation.bean.DrugDetailBean;

import java.util.List;

/**
 * Self-run (autarky) service scenes: scene name and its rate.
 */
public class SelfServiceAdapter extends BaseListAdapter<DrugDetailBean.AutarkyRateSceneListBean> {

    public SelfServiceAdapter(Context context, List<DrugDetailBean.AutarkyRateSceneListBean> list) {
        super(context, R.layout.item_ad_pair, list);
    }

    /**
     * Unlike the area price row, the rate gets no suffix and appears exactly as the bean holds it.
     */
    @Override
    protected void bind(View row, DrugDetailBean.AutarkyRateSceneListBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getSceneName());
        ((TextView) row.findViewById(R.id.tv_value)).setText(bean.getRate());
    }
}
