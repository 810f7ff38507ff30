/*
 * Fits AgentFile items into PicGridAdapter by supplying the layout, the add icon, the add-tile
 * test and each file's path.
 */
package com.dordafen.agency.http.adapter;

import android.content.Context;

import com.dordafen.agency.R;
import com.dordafen.agency.http.model.AgentFile;

/**
 * Picture grid of AgentFile; the item with pkid -1 is the add tile.
 */
public class AgentPicAdapter extends PicGridAdapter<AgentFile> {

	public AgentPicAdapter(Context context) {
		this(context, R.layout.item_ha_pic, R.drawable.add);
	}

	/**
	 * Protected so subclasses can pass their own layout or add icon.
	 */
	protected AgentPicAdapter(Context context, int layout, int addIcon) {
		super(context, layout, addIcon);
	}

	@Override
	protected boolean isAdd(AgentFile item) {
		return item.getPkid() == -1;
	}

	@Override
	protected String filePath(AgentFile item) {
		return item.getFilePath();
	}
}
