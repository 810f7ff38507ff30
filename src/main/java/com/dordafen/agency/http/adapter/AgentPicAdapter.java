package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.AgentFile;

import java.util.List;

/**
 * Picture grid of AgentFile. The item with pkid -1 is the add tile (action 1); other tiles show the
 * picture with a delete corner (action 2); a tap on a picture previews it (action 3).
 */
public class AgentPicAdapter extends BaseAdapter {
	public interface AddOrDelPicLister {
		void addOrDel(int action, AgentFile item, int position);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AgentFile> mDataList;
	private AddOrDelPicLister lister;

	public AgentPicAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<AgentFile> dataList) {
		this.mDataList = dataList;
	}

	public void setAddOrDelPicLister(AddOrDelPicLister lister) {
		this.lister = lister;
	}

	public int getCount() {
		return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh tile each time, so a late picture load cannot land on a recycled add tile.
		convertView = mInflater.inflate(R.layout.item_ha_pic, parent, false);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		ImageView iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
		final AgentFile item = mDataList.get(position);
		final boolean isAdd = item.getPkid() == -1;
		if (isAdd) {
			iv_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv_pic.setImageResource(R.drawable.add);
			iv_del.setVisibility(View.GONE);
		} else {
			GlideUtls.glideCommonPhotos(mContext, item.getFilePath(), iv_pic, R.drawable.nopic);
			iv_del.setOnClickListener(v -> {
				if (lister != null) lister.addOrDel(2, item, position);
			});
		}
		iv_pic.setOnClickListener(v -> {
			if (lister != null) lister.addOrDel(isAdd ? 1 : 3, item, position);
		});
		return convertView;
	}
}
