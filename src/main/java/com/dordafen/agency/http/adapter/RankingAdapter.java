/*
 * Shows each RankingBean as a numbered row whose place comes from the list position, not from any
 * field of the bean.
 */
package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordafen.agency.BaseListAdapter;
import com.dordafen.agency.R;
import com.dordafen.agency.http.model.RankingBean;


/**
 * Doctor ranking of the home page: place and name. setData(null) empties it.
 */
public class RankingAdapter extends BaseListAdapter<RankingBean> {

	public RankingAdapter(Context context) {
		super(context, R.layout.item_ha_ranking, null);
	}

	/**
	 * The place is position + 1, so the first row reads 1; the "" + concatenation shows a null
	 * name as the word null.
	 */
	@Override
	protected void bind(View row, RankingBean item, int position) {
		((TextView) row.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
		((TextView) row.findViewById(R.id.tv_name)).setText("" + item.getName());
	}
}
