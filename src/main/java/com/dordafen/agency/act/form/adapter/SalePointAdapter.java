package com.dordafen.agency.act.form.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.form.bean.SellAgentBean;
import com.dordafen.agency.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Salesman point rows: the name stays at the left, the point columns scroll sideways. Every row
 * and the screen's header scroll together; getOffestX is the shared offset.
 */
public class SalePointAdapter extends RecyclerView.Adapter<SalePointAdapter.ItemViewHolder> {
    private Context mContext;
    private List<SellAgentBean> datas;
    // Every holder created, so the screen can move them all to the same offset.
    private List<ItemViewHolder> mViewHolderList = new ArrayList<>();
    private int offestX = 0;
    private boolean syncing;
    private OnClickItemLister onClickItemLister;
    private OnContentScrollListener onContentScrollListener;

    public interface OnClickItemLister {
        void onClickItem(String leaderId, String salemanId);
    }

    public interface OnContentScrollListener {
        void onScroll(int scrollX);
    }

    public SalePointAdapter(Context context) {
        mContext = context;
    }

    /** Keeps the list itself; the screen refills it and calls notifyDataSetChanged. */
    public void setDatas(List<SellAgentBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnClickItemLister(OnClickItemLister lister) {
        onClickItemLister = lister;
    }

    public void setOnContentScrollListener(OnContentScrollListener listener) {
        onContentScrollListener = listener;
    }

    public List<ItemViewHolder> getViewHolderCacheList() {
        return mViewHolderList;
    }

    public int getOffestX() {
        return offestX;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_form_sale_point, parent, false));
        mViewHolderList.add(holder);
        holder.horItemScrollview.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onCustomScrollChange(CustomHorizontalScrollView v, int l, int t, int oldl, int oldt) {
                offestX = l;
                // Only the row that moved first passes the offset on to the others and the header.
                if (syncing) return;
                syncing = true;
                for (ItemViewHolder h : mViewHolderList) {
                    if (h != holder) h.horItemScrollview.scrollTo(l, 0);
                }
                if (onContentScrollListener != null) onContentScrollListener.onScroll(l);
                syncing = false;
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onClickItemLister != null) {
                    SellAgentBean bean = datas.get(position);
                    onClickItemLister.onClickItem(bean.getLeaderId(), bean.getSalemanId());
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        // The scroll view takes the touches of its part of the row, so its content clicks too.
        holder.llValues.setOnClickListener(click);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        SellAgentBean bean = datas.get(position);
        holder.tvName.setText(bean.getName());
        holder.tv1.setText(bean.getGxIntegral());
        holder.tv2.setText(bean.getZtIntegral());
        holder.tv3.setText(bean.getKyIntegral());
        // After layout, so the scroll view knows its content width.
        holder.horItemScrollview.post(new Runnable() {
            @Override
            public void run() {
                holder.horItemScrollview.scrollTo(offestX, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CustomHorizontalScrollView horItemScrollview;
        View llValues;
        TextView tvName, tv1, tv2, tv3;

        public ItemViewHolder(View itemView) {
            super(itemView);
            horItemScrollview = itemView.findViewById(R.id.hor_item_scrollview);
            llValues = itemView.findViewById(R.id.ll_values);
            tvName = itemView.findViewById(R.id.tv_name);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
        }
    }
}
