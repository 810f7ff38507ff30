/*
 * Binds each agent service scene into an item_ad_area row. The scene name goes on top and all of
 * its items are joined beneath into one multi-line text. That text is coloured by whether any item
 * is marked as belonging to the main scene.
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
 * Agent service scenes: the scene name, then one "name: rate" line per item. Items of the main
 * scene (layPos 1) are shown in the main colour.
 */
public class ServiceAdapter extends BaseListAdapter<DrugDetailBean.RateSceneListBean> {

    public ServiceAdapter(Context context, List<DrugDetailBean.RateSceneListBean> list) {
        super(context, R.layout.item_ad_area, list);
    }

    @Override
    protected void bind(View row, DrugDetailBean.RateSceneListBean bean, int position) {
        StringBuilder sb = new StringBuilder();
        boolean main = false;
        for (DrugDetailBean.RateSceneListBean.ItemBeanX item : bean.getItem()) {
            // A newline goes in only before the second and later items; for example, items A/1%
            // and B/2% give "A：1%" and "B：2%" on two lines.
            sb.append(sb.length() > 0 ? "\n" : "").append(item.getName()).append("：").append(item.getRate());
            // One item with layPos 1 is enough to colour the whole text with color_main. layPos is
            // transient and only changes through setLayPos, so with no caller marking items, every
            // scene stays text_666.
            main |= item.getLayPos() == 1;
        }
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getSceneName());
        TextView tvSub = row.findViewById(R.id.tv_sub);
        tvSub.setText(sb);
        tvSub.setTextColor(mContext.getResources().getColor(main ? R.color.color_main : R.color.text_666));
    }
}
