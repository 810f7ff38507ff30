/*
 * Shows the header cells of the doctor performance table, each cell being the inflated TextView
 * itself. A column's sort value sets its look: DESC or ASC colours it and adds the matching arrow,
 * any other value leaves it plain. A tap rewrites the list so only that column keeps a sort, then
 * reports field and direction.
 */
package com.dordafen.agency.http.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.TopTabBean;

import java.util.List;

/**
 * Column headers of the doctor performance table. A tap on a sortable column (non-empty orderField)
 * toggles it DESC/ASC, clears the others and reports onClickReresh(orderField, sort).
 */
public class TopTabAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public interface OnItemClickListener {
		void onClickReresh(String orderField, String sort);
	}

	private LayoutInflater mInflater;
	private List<TopTabBean> mDatas;
	private OnItemClickListener listener;

	public TopTabAdpater(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Unlike ContentAdapter.setDatas, this refreshes the view at once.
	 */
	public void setDatas(List<TopTabBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// RecyclerView.ViewHolder is abstract, so the empty braces create an anonymous subclass;
		// the cell needs no fields of its own.
		return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_ha_top_tab, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		final TopTabBean bean = mDatas.get(position);
		TextView tv = (TextView) holder.itemView;
		tv.setText(bean.getTitle());
		String sort = bean.getSort();
		// Any value other than exactly "DESC" or "ASC" (null, "" or lower case) counts as
		// unsorted.
		boolean active = "DESC".equals(sort) || "ASC".equals(sort);
		tv.setTextColor(active ? 0xFF00BBD3 : 0xFF333333);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, !active ? 0 : "DESC".equals(sort) ? R.drawable.iv_desc : R.drawable.iv_asc, 0);
		tv.setOnClickListener(v -> {
			// Columns with a null or empty orderField ignore taps.
			if (bean.getOrderField() == null || bean.getOrderField().isEmpty()) return;
			// A first tap on an unsorted column gives DESC, then taps alternate: DESC, ASC, DESC.
			String newSort = "DESC".equals(bean.getSort()) ? "ASC" : "DESC";
			// Clearing every column, the tapped one included, before setting newSort keeps at most
			// one column active.
			for (TopTabBean b : mDatas) {
				b.setSort("");
			}
			bean.setSort(newSort);
			notifyDataSetChanged();
			if (listener != null) listener.onClickReresh(bean.getOrderField(), newSort);
		});
	}

	@Override
	public int getItemCount() {
		return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
	}
}
