/*
 * A list adapter that shows LabelData names one per row and marks at most one row, chosen by
 * position, with a visible check image. The host sets the marked row through setSelectItem, which
 * stores the index and redraws the list. getView then compares each position with that stored
 * index. Rows are built from the item_select_dept layout.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.data.LabelData;

import java.util.ArrayList;
import java.util.List;

public class ChoosePatientLabelAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private List<LabelData> mDataList;
    private Context mContext;
    /**
     * Index of the marked row; -1 matches no position, so nothing is marked until setSelectItem is
     * called.
     */
    private int selectPos = -1;
    private LayoutInflater mInflater = null;

    public ChoosePatientLabelAdapter(Context context, List<LabelData> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null)
            mDataList = new ArrayList<>();
        else
            mDataList = dataList;
    }

    public void setSelectItem(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the LabelData, so callers index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call, so convertView is never reused and the holder only
        // sits in the tag.
        convertView = mInflater.inflate(R.layout.item_select_dept, null);
        holder.contentTv = (TextView) convertView.findViewById(R.id.tv_name);
        holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
        convertView.setTag(holder);

        // Prefixing an empty string makes a null name display as the text null.
        holder.contentTv.setText("" + mDataList.get(position).getName());
        if (position == selectPos) {
            holder.selectIv.setVisibility(View.VISIBLE);
        } else {
            holder.selectIv.setVisibility(View.GONE);
        }
        return convertView;
    }


    static class ViewHolder {
        public TextView contentTv;
        public ImageView selectIv;
    }
}
