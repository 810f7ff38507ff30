/*
 * A list adapter for ProvinceModel rows where each model's select flag decides the row's look: a
 * check image and red text when set, grey text and no image otherwise. A list of province ids is
 * toggled by changeProId, which adds an absent id or removes a present one and then redraws.
 * setSelectItem and setId only store values, and getView does not read them. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lib.common.wheel.model.ProvinceModel;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;

import java.util.ArrayList;
import java.util.List;

public class CommonCityAdapter2 extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private List<ProvinceModel> mDataList;
    private Context mContext;
    private LayoutInflater mInflater = null;
    private String selectName = "";
    private int id;
    /**
     * Toggle set of province ids; an id is added only when absent, so the list never holds
     * duplicates.
     */
    private List<String> ids;

    public CommonCityAdapter2(Context context, List<ProvinceModel> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        ids = new ArrayList<>();
        ids.clear();
        if (dataList == null)
            mDataList = new ArrayList<>();
        else
            mDataList = dataList;
    }


    /**
     * Example: with ids [p1, p2], changeProId(p1) leaves [p2]; a second call with p1 gives [p2,
     * p1].
     */
    public void changeProId(String proId) {
        if (ids.contains(proId)) {
            ids.remove(proId);
        } else {
            ids.add(proId);
        }
        notifyDataSetChanged();
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectItem(String selectName) {
        this.selectName = selectName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is built only when none is recycled; a recycled row brings its holder back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pop_city, null);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_area);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = mDataList.get(position).getName();
        String str = "" + name;
        String provinceId = mDataList.get(position).getProvinceId();
        holder.contentTv.setText(str);
        boolean isselect = mDataList.get(position).isSelect();

        // The flag comes from the model, so marking a row takes a change to the model followed by
        // a refresh of this adapter.
        if (isselect) {//已选的
            holder.selectIv.setVisibility(View.VISIBLE);
            holder.contentTv.setTextColor(Color.RED);
        } else {
            holder.selectIv.setVisibility(View.GONE);
            holder.contentTv.setTextColor(Color.parseColor("#666666"));
        }
        return convertView;
    }


    static class ViewHolder {
        public TextView contentTv;
        public ImageView selectIv;
    }
}
