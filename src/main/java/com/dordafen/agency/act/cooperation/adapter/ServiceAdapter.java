package com.dordafen.agency.act.cooperation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.cooperation.bean.DrugDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent service scenes: the scene name, then one "name: rate" line per item. Items of the main
 * scene (layPos 1) are shown in the main colour.
 */
public class ServiceAdapter extends BaseAdapter {
    private List<DrugDetailBean.RateSceneListBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ServiceAdapter(Context context, List<DrugDetailBean.RateSceneListBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<DrugDetailBean.RateSceneListBean>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ad_area, parent, false);
        }
        DrugDetailBean.RateSceneListBean bean = mList.get(position);
        StringBuilder sb = new StringBuilder();
        boolean main = false;
        for (DrugDetailBean.RateSceneListBean.ItemBeanX item : bean.getItem()) {
            sb.append(sb.length() > 0 ? "\n" : "").append(item.getName()).append("：").append(item.getRate());
            main |= item.getLayPos() == 1;
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getSceneName());
        TextView tvSub = convertView.findViewById(R.id.tv_sub);
        tvSub.setText(sb);
        tvSub.setTextColor(mContext.getResources().getColor(main ? R.color.color_main : R.color.text_666));
        return convertView;
    }
}
