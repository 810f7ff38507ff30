/*
 * A list adapter for CityModel rows in which each row's own select flag decides whether it shows
 * the check image and red text, or grey text. A separate list of city ids works as a toggle set.
 * changeCityId adds an id that is absent or removes one that is present, then redraws, and getIds
 * hands that list out. setSelectItem stores a name and redraws, but getView reads only the model
 * flag.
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

import cn.lib.common.wheel.model.CityModel;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;

import java.util.ArrayList;
import java.util.List;

public class CommonAreaAdapter2 extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private List<CityModel> mDataList;
    private Context mContext;
    private LayoutInflater mInflater = null;
    private String selectName = "";
    private int id;
    /**
     * Ids toggled through changeCityId; each id appears at most once because an id is added only
     * when contains is false.
     */
    private List<String> ids;

    public CommonAreaAdapter2(Context context, List<CityModel> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        ids = new ArrayList<>();
        ids.clear();
        if (dataList == null)
            mDataList = new ArrayList<>();
        else
            mDataList = dataList;
    }


    public void setSelectItem(String selectName) {
        this.selectName = selectName;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so later toggles show up in what the caller holds.
     */
    public List<String> getIds() {
        return ids;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Example: with ids [a], changeCityId(b) gives [a, b], and changeCityId(a) then gives [b].
     */
    public void changeCityId(String cityId) {
        if (ids.contains(cityId)) {
            ids.remove(cityId);
        } else {
            ids.add(cityId);
        }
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
        ViewHolder holder = new ViewHolder();
        // Each call inflates a new row, so convertView is not reused and both the image and the
        // colour are set afresh every time.
        convertView = mInflater.inflate(R.layout.item_pop_city, null);
        holder.contentTv = (TextView) convertView.findViewById(R.id.tv_area);
        holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
        convertView.setTag(holder);
        String name = mDataList.get(position).getName();
        String str = "" + name;
        String cityId = mDataList.get(position).getCityId();
        holder.contentTv.setText(str);
        boolean isselect = mDataList.get(position).isSelect();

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
