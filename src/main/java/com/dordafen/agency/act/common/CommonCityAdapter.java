/*
 * A list adapter for ProvinceData rows that marks the row whose displayed name equals a chosen
 * string with a check image and the main colour, and draws the rest in grey. setSelectItem stores
 * the name and redraws the list. getView recycles rows by keeping a ViewHolder in each view's tag.
 */
package com.dordafen.agency.act.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.ProvinceData;

import java.util.ArrayList;
import java.util.List;

public class CommonCityAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Context mContext;
    LayoutInflater mInflater;
    List<ProvinceData> mDataList;
    /**
     * Matching against this name is exact and case-sensitive, so every row that shares the chosen
     * name is marked.
     */
    private String selectName = "";


    public CommonCityAdapter(Context context, List<ProvinceData> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null)
            mDataList = new ArrayList<>();
        else
            mDataList = dataList;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list supplies no recycled view; otherwise its holder
        // comes back from the tag.
        ViewHolder holder = null;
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
        // Concatenation turns a null name into the text null before it is shown and compared.
        String str = "" + name;
        holder.contentTv.setText(str);
        // Each branch resets both the image visibility and the colour, so recycled rows do not
        // keep an old mark.
        if (str.equals(selectName)) {
            holder.selectIv.setVisibility(View.VISIBLE);
            holder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
        } else {
            holder.selectIv.setVisibility(View.GONE);
            holder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
        }
        return convertView;
    }


    static class ViewHolder {
        public TextView contentTv;
        public ImageView selectIv;
    }
}
