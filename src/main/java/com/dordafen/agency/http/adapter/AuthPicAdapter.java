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
 * Certificate pictures of AuthProfessionActivity as full-width rows. The item with pkid -1 is the add
 * row (action 1), other rows show the picture with a delete corner (action 2) and preview on tap
 * (action 3). Status 1 (pending) and 2 (approved) lock the list: no add row, no delete.
 */
public class AuthPicAdapter extends BaseAdapter {
	public interface AddOrDelPicLister {
		void addOrDel(int action, AgentFile item, int position);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AgentFile> mDataList;
	private AddOrDelPicLister lister;
	private int status;

	public AuthPicAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setData(List<AgentFile> dataList) {
		this.mDataList = dataList;
	}

	public void setAddOrDelPicLister(AddOrDelPicLister lister) {
		this.lister = lister;
	}

	private boolean isLocked() {
		return status == 1 || status == 2;
	}

	public int getCount() {
		if (ListUtils.isEmpty(mDataList)) return 0;
		int count = mDataList.size();
		// The add row is always last; a locked list leaves it out.
		if (isLocked() && mDataList.get(count - 1).getPkid() == -1) count--;
		return count;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.item_ha_auth_pic, parent, false);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		ImageView iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
		final AgentFile item = mDataList.get(position);
		final boolean isAdd = item.getPkid() == -1;
		if (isAdd) {
			iv_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv_pic.setImageResource(R.drawable.ic_auth_camera);
			iv_del.setVisibility(View.GONE);
		} else {
			GlideUtls.glideCommonPhotos(mContext, item.getFilePath(), iv_pic, R.drawable.nopic);
			iv_del.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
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
