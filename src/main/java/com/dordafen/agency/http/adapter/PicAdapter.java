package com.dordafen.agency.http.adapter;

import android.content.Context;

import com.dordafen.agency.R;
import com.dordafen.agency.http.model.CertsBean;

/**
 * Certificate grid of ReSubmitActivity; the item with applyId -1 is the add tile.
 */
public class PicAdapter extends PicGridAdapter<CertsBean> {

	public PicAdapter(Context context) {
		super(context, R.layout.item_ha_pic, R.drawable.add);
	}

	@Override
	protected boolean isAdd(CertsBean item) {
		return item.getApplyId() == -1;
	}

	@Override
	protected String filePath(CertsBean item) {
		return item.getFilePath();
	}
}
