package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;

/**
 * Picture tiles (iv_pic with an iv_del corner). The add tile (isAdd) reports action 1; other tiles
 * show the picture, their delete corner reports action 2, and a tap on the picture action 3 (preview).
 */
public abstract class PicGridAdapter<T> extends BaseListAdapter<T> {
	public interface AddOrDelPicLister<T> {
		void addOrDel(int action, T item, int position);
	}

	private AddOrDelPicLister<T> lister;
	private int addIcon;

	protected PicGridAdapter(Context context, int layout, int addIcon) {
		super(context, layout, null);
		this.addIcon = addIcon;
	}

	public void setAddOrDelPicLister(AddOrDelPicLister<T> lister) {
		this.lister = lister;
	}

	protected abstract boolean isAdd(T item);

	protected abstract String filePath(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh tile each time, so a late picture load cannot land on a recycled add tile.
		return super.getView(position, null, parent);
	}

	@Override
	protected void bind(View row, final T item, final int position) {
		ImageView iv_pic = (ImageView) row.findViewById(R.id.iv_pic);
		ImageView iv_del = (ImageView) row.findViewById(R.id.iv_del);
		final boolean isAdd = isAdd(item);
		if (isAdd) {
			iv_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv_pic.setImageResource(addIcon);
			iv_del.setVisibility(View.GONE);
		} else {
			GlideUtls.glideCommonPhotos(mContext, filePath(item), iv_pic, R.drawable.nopic);
			iv_del.setOnClickListener(v -> {
				if (lister != null) lister.addOrDel(2, item, position);
			});
		}
		iv_pic.setOnClickListener(v -> {
			if (lister != null) lister.addOrDel(isAdd ? 1 : 3, item, position);
		});
	}
}
