package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.View;

import com.dordafen.agency.R;
import com.dordafen.agency.http.model.AgentFile;

/**
 * Certificate pictures of AuthProfessionActivity as full-width rows, else as AgentPicAdapter. Status
 * 1 (pending) and 2 (approved) lock the list: no add row, no delete.
 */
public class AuthPicAdapter extends AgentPicAdapter {
	private int status;

	public AuthPicAdapter(Context context) {
		super(context, R.layout.item_ha_auth_pic, R.drawable.ic_auth_camera);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private boolean isLocked() {
		return status == 1 || status == 2;
	}

	@Override
	public int getCount() {
		int count = mList.size();
		// The add row is always last; a locked list leaves it out.
		if (isLocked() && count > 0 && isAdd(mList.get(count - 1))) count--;
		return count;
	}

	@Override
	protected void bind(View row, AgentFile item, int position) {
		super.bind(row, item, position);
		if (!isAdd(item)) {
			row.findViewById(R.id.iv_del).setVisibility(isLocked() ? View.GONE : View.VISIBLE);
		}
	}
}
