/*
 * A list adapter for CityData rows that marks the row whose displayed name equals a chosen string.
 * The marked row shows a check image and the main colour, and the other rows get grey text. The
 * host passes a name to setSelectItem, which stores it and redraws the list. getView reuses
 * recycled rows through a ViewHolder kept in the view tag.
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
import com.dordafen.agency.presenter.data.CityData;

import java.util.ArrayList;
import java.util.List;

public class CommonAreaAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Context mContext;
    LayoutInflater mInflater;
    List<CityData> mDataList;
    /**
     * Name of the marked entry; matching is by exact text, so every row with the same name is
     * marked.
     */
    private String selectName = "";


    public CommonAreaAdapter(Context context, List<CityData> dataList) {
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
        // Recycled rows carry their holder in the tag, so the view lookups run once per created
        // row.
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
        // A null name becomes the text null, and that same string is what gets compared with
        // selectName.
        String str = "" + name;
        holder.contentTv.setText(str);
        // Both branches set the visibility and the colour because a recycled row may still show
        // the previous row's state.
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
