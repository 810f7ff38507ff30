/*
 * Lists the delivery orders of a medication detail. Each row shows an order number, state, sign
 * time, carrier, tracking number, warehouse and total price, with a nested ListView of that
 * delivery's drugs. The data list comes from the constructor or setData. A SeeLogLister registered
 * with setSeeLogLister receives the row position when the row's view-log text is tapped. Rows are
 * recycled through the tagged ViewHolder, but each bind builds a new WestDrugAdapter for the
 * nested list.
 */
package com.dordafen.agency.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.moudle.MedicatinDetailBean;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.utils.ListviewUtls;

import java.util.List;

public class MoreLogisticsAdapter extends BaseAdapter {
    private List<MedicatinDetailBean.DeliveryListBean> mDataList;
    private Context mContext;
    private LayoutInflater mInflater = null;

    /**
     * Leaves mDataList unset, so a list must arrive through setData before any rows can be built.
     */
    public MoreLogisticsAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public MoreLogisticsAdapter(Context context, List<MedicatinDetailBean.DeliveryListBean> orderInfos) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDataList = orderInfos;

    }

    private SeeLogLister seeLogLister;


    public void setSeeLogLister(SeeLogLister seeLogLister) {
        this.seeLogLister = seeLogLister;
    }

    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for the view to
     * pick up the new list.
     */
    public void setData(List<MedicatinDetailBean.DeliveryListBean> orderInfos) {
        this.mDataList = orderInfos;

    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    /**
     * 监听
     */
    public interface SeeLogLister {
        public void SeeLog(int position);

    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder hView = null;
        // A null view is inflated and its holder tagged; a recycled view returns its holder, so
        // every field below must be reset on each bind.
        if (view == null) {
            hView = new ViewHolder();
            view = mInflater.inflate(R.layout.item_morelogistics, null);
            hView.tv1 = (TextView) view.findViewById(R.id.tv1);
            hView.tv2 = (TextView) view.findViewById(R.id.tv2);
            hView.tv3 = (TextView) view.findViewById(R.id.tv3);
            hView.tv4 = (TextView) view.findViewById(R.id.tv4);
            hView.tv5 = (TextView) view.findViewById(R.id.tv5);
            hView.tv6 = (TextView) view.findViewById(R.id.tv6);
            hView.foot = view.findViewById(R.id.view_foot);
            hView.lastview = view.findViewById(R.id.lastview);
            hView.lv = (ListView) view.findViewById(R.id.lv);
            hView.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
            hView.seelog = (TextView) view.findViewById(R.id.seelog);

            view.setTag(hView);
        } else {
            hView = (ViewHolder) view.getTag();
        }


        final MedicatinDetailBean.DeliveryListBean orderInfo = mDataList.get(position);

        // Only the final row shows lastview; since rows are recycled, the else branch must hide it
        // again on a reused view.
        if (position == mDataList.size() - 1) {
            hView.lastview.setVisibility(View.VISIBLE);
        } else {

            hView.lastview.setVisibility(View.GONE);
        }


        if (orderInfo != null) {
            // Orders are numbered from 1, e.g. position 0 shows as 订单1.
            hView.tv1.setText("订单" + (position + 1));
            hView.tv2.setText(orderInfo.getWlOrderState());
            hView.tv3.setText(orderInfo.getSignTime());
            hView.tv4.setText(orderInfo.getWlCompanyName());
            hView.tv5.setText(orderInfo.getWlOrderNo());
            hView.tv6.setText(orderInfo.getWareHouseName());
            hView.tv_total_price.setText(String.valueOf('\u00A5') + orderInfo.getDrugTotalPrice());

            // A new listener is set on each bind so the captured position matches the row now
            // shown; a tap does nothing while no SeeLogLister is registered.
            hView.seelog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seeLogLister != null) {
                        seeLogLister.SeeLog(position);
                    }
                }
            });


        }

        // The nested adapter is rebuilt for each bind with this delivery's drug items. Only after
        // it is attached is the inner ListView's height set from its children, because the
        // measurement needs the new items in place.
        WestDrugAdapter whAdapter = new WestDrugAdapter(mContext);
        whAdapter.setData(orderInfo.getDrugItems());
        hView.lv.setAdapter(whAdapter);
        ListviewUtls.setListViewHeightBasedOnChildren(hView.lv);

        return view;
    }

    public class ViewHolder {
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
        public TextView tv5;
        public TextView tv6;
        public View foot;
        public TextView seelog;
        public ListView lv;
        public View lastview;
        public TextView tv_total_price;
    }
}
