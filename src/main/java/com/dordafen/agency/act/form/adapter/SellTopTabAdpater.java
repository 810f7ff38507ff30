/*
 * Renders the header tabs of a sortable table from TopTabBean objects and turns a tap into a new
 * sort order. On a tap, the tapped tab's sort is flipped, every other tab's sort is blanked, the
 * whole list redraws, and then the listener receives the tab's order field with the new direction.
 * The adapter keeps the caller's list and writes into its beans, so the caller sees the new sort
 * values. Until setDatas runs, getItemCount answers 0.
 */
package com.dordafen.agency.act.form.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordafen.agency.R;
import com.dordafen.agency.http.model.TopTabBean;

import java.util.List;

/**
 * Sortable header cells. A tap sorts by that column (DESC first, then toggling) and clears the
 * sort of the others.
 */
public class SellTopTabAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, held by reference; taps rewrite the sort of its beans in place.
     */
    private List<TopTabBean> datas;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClickReresh(String orderField, String sort);
    }

    public SellTopTabAdpater(Context context) {
        mContext = context;
    }

    public void setDatas(List<TopTabBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(mContext).inflate(R.layout.item_form_top_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        TabHolder holder = (TabHolder) viewHolder;
        final TopTabBean bean = datas.get(position);
        // A tab counts as sorted only when its sort is exactly DESC or ASC; an empty or null sort
        // gives a plain black title with the arrow hidden.
        boolean sorted = "DESC".equals(bean.getSort()) || "ASC".equals(bean.getSort());
        holder.tvTitle.setText(bean.getTitle());
        holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, sorted ? R.color.text_mainblue : R.color.text_black));
        holder.tvTitle.setTypeface(Typeface.defaultFromStyle(sorted ? Typeface.BOLD : Typeface.NORMAL));
        holder.ivSort.setVisibility(sorted ? View.VISIBLE : View.INVISIBLE);
        // The arrow image is set even while hidden: ASC picks iv_asc, any other value iv_desc.
        holder.ivSort.setBackgroundResource("ASC".equals(bean.getSort()) ? R.drawable.iv_asc : R.drawable.iv_desc);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tab at DESC becomes ASC; at ASC or blank it becomes DESC, so a newly
                // tapped column starts descending.
                String sort = "DESC".equals(bean.getSort()) ? "ASC" : "DESC";
                for (TopTabBean tab : datas) {
                    // Identity comparison, so only this exact bean keeps a sort even if another
                    // bean would compare equal.
                    tab.setSort(tab == bean ? sort : "");
                }
                // The redraw comes before the callback, so the header already shows the new order
                // when the listener reloads.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onClickReresh(bean.getOrderField(), sort);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivSort;

        TabHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivSort = itemView.findViewById(R.id.iv_sort);
        }
    }
}
