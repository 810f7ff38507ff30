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
import com.dordafen.agency.http.model.DprBean;
import com.dordafen.agency.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the doctor performance table: the doctor's name, then cells in the columns of TopTabAdpater
 * inside a horizontal scroll view. Scrolling one row moves all rows and (through
 * OnContentScrollListener) the header to the same offset; a tap opens the doctor (onClickItem(drid)).
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ItemViewHolder> {
	public interface OnClickItemLister {
		void onClickItem(String drid);
	}

	public interface OnContentScrollListener {
		void onScroll(int offsetX);
	}

	private LayoutInflater mInflater;
	private List<DprBean> mDatas;
	private OnClickItemLister onClickItemLister;
	private OnContentScrollListener onContentScrollListener;
	private List<ItemViewHolder> mViewHolderList = new ArrayList<>();
	private int mOffsetX;

	public ContentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<DprBean> datas) {
		this.mDatas = datas;
	}

	public void setOnClickItemLister(OnClickItemLister lister) {
		this.onClickItemLister = lister;
	}

	public void setOnContentScrollListener(OnContentScrollListener listener) {
		this.onContentScrollListener = listener;
	}

	/** Every row holder created so far (the screen lines them up with the header). */
	public List<ItemViewHolder> getViewHolderCacheList() {
		return mViewHolderList;
	}

	/** Current horizontal offset of the rows. */
	public int getOffestX() {
		return mOffsetX;
	}

	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final ItemViewHolder holder = new ItemViewHolder(mInflater.inflate(R.layout.item_ha_dpr_content, parent, false));
		mViewHolderList.add(holder);
		holder.horItemScrollview.setOnCustomScrollChangeListener((v, l, t, oldl, oldt) -> {
			mOffsetX = l;
			for (ItemViewHolder h : mViewHolderList) {
				if (h != holder) h.horItemScrollview.scrollTo(l, 0);
			}
			if (onContentScrollListener != null) onContentScrollListener.onScroll(l);
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
		final DprBean bean = mDatas.get(position);
		holder.tvs[0].setText(bean.getDrName());
		holder.tvs[1].setText(bean.getCfNum());
		holder.tvs[2].setText(bean.getOrderAmount());
		holder.tvs[3].setText(bean.getRefundAmount());
		holder.tvs[4].setText(bean.getRecommendedAmount());
		holder.tvs[5].setText(bean.getCustNum());
		holder.tvs[6].setText(bean.getReferrer());
		holder.tvs[7].setText(bean.getFollowUpPerson());
		View.OnClickListener click = v -> {
			if (onClickItemLister != null) onClickItemLister.onClickItem(bean.getDrid());
		};
		holder.tvs[0].setOnClickListener(click);
		holder.llCells.setOnClickListener(click);
		// A recycled row may sit at an old offset; line it up once it is laid out.
		holder.horItemScrollview.post(() -> holder.horItemScrollview.scrollTo(mOffsetX, 0));
	}

	@Override
	public int getItemCount() {
		return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public CustomHorizontalScrollView horItemScrollview;
		View llCells;
		TextView[] tvs = new TextView[8];

		public ItemViewHolder(View itemView) {
			super(itemView);
			horItemScrollview = (CustomHorizontalScrollView) itemView.findViewById(R.id.hor_item_scrollview);
			llCells = itemView.findViewById(R.id.ll_cells);
			int[] ids = {R.id.tv_name, R.id.tv_c1, R.id.tv_c2, R.id.tv_c3, R.id.tv_c4, R.id.tv_c5, R.id.tv_c6, R.id.tv_c7};
			for (int i = 0; i < ids.length; i++) {
				tvs[i] = (TextView) itemView.findViewById(ids[i]);
			}
		}
	}
}
