package com.dordafen.agency.act.relationbind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.model.AgentFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a bind application (read-only grid, no add tile). A tap reports type 3 (view).
 */
public class PicAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AgentFile> mList = new ArrayList<>();
    private AddOrDelPicLister lister;

    public interface AddOrDelPicLister {
        /** type 1 = add, 2 = delete, 3 = view the picture at position */
        void addOrDel(int type, AgentFile agentFile, int position);
    }

    public PicAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Keeps the caller's list (the screen refills it and notifies). */
    public void setData(List<AgentFile> list) {
        mList = list == null ? new ArrayList<AgentFile>() : list;
        notifyDataSetChanged();
    }

    public void setAddOrDelPicLister(AddOrDelPicLister lister) {
        this.lister = lister;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ad_pic, parent, false);
        }
        final AgentFile file = mList.get(position);
        GlideUtls.glideCommonPhotos(mContext, file.getFilePath(), (ImageView) convertView, R.drawable.nopic);
        convertView.setOnClickListener(v -> {
            if (lister != null) {
                lister.addOrDel(3, file, position);
            }
        });
        return convertView;
    }
}
