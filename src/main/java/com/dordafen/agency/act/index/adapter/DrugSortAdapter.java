/*
 * Lists drugs as rows with name, standard, price, producer, a rating line, a picture and a button
 * for adding the drug to the common-drug list. Tapping the button while the drug's fav id is empty
 * or "0" starts DataGetAsyncTask on the application's shared executor with the row position and
 * drug id. On success the task marks that list entry as added and refreshes the adapter, which
 * redraws the button in its gray added state. The list passed in is kept by reference and is
 * changed by the task.
 */
package com.dordafen.agency.act.index.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.R;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.presenter.api.DrugApi;
import com.dordafen.agency.presenter.data.DrugData;
import com.dordafen.agency.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugSortAdapter extends BaseAdapter {
    // 填充数据的list
    private List<DrugData> mDataList;
    // 上下文
    private Activity mContext;
    // 用来导入布局
    private LayoutInflater mInflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public DrugSortAdapter(Activity context, List<DrugData> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList<DrugData>();
        } else {
            this.mDataList = dataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // 根据自定义的Item布局加载布局
        convertView = mInflater.inflate(R.layout.item_drug, null);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
        holder.tv_others = (TextView) convertView.findViewById(R.id.tv_others);
        holder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
        holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        convertView.setTag(holder);
        final DrugData itemData = mDataList.get(position);
        // Without a common name the row shows only the drug name; with one it reads
        // drugName(commonName), e.g. "A" and "B" give "A(B)".
        if (StringUtil.isEmpty(itemData.getCommonName())) {
            holder.tv_name.setText("" + itemData.getDrugName());
        } else {
            holder.tv_name.setText(itemData.getDrugName() + "(" + itemData.getCommonName() + ")");
        }
        holder.tv_info.setText("" + itemData.getStandard());
        holder.tv_price.setText("\uffe5" + itemData.getPrice());
        holder.tv_company.setText("" + itemData.getProducer());
        holder.tv_others.setText("小六指数：" + itemData.getSixRate());
        // A fav id that is empty or exactly "0" means not yet added; any other value, including
        // the one written after a successful post, shows the gray added state.
        if (StringUtil.isEmpty(itemData.getFav_id())||itemData.getFav_id().equals("0")) {
            holder.tv_collect.setText("加入常用药");
            holder.tv_collect.setBackgroundResource(R.drawable.bg_collect_orange);
        } else {
            holder.tv_collect.setText("已加入常用药");
            holder.tv_collect.setBackgroundResource(R.drawable.bg_collect_gray);
        }
        //设置图片
        GlideUtls.glideCommonPhotos(mContext,itemData.getPic_path() , holder.iv_logo, R.drawable.ic_header_default);
        // The listener captures this row's position and itemData, and repeats the not-added test
        // at click time so a row already added sends no request.
        holder.tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 只有尚未加入常用药时才提交
                if (StringUtil.isEmpty(itemData.getFav_id())||itemData.getFav_id().equals("0")){
                    // Parameters are positional: param[0] is the row position as a string and
                    // param[1] is the drug id, matching how doInBackground reads them.
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), position + "", itemData.getDrugId());
                }

            }
        });
        return convertView;

    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_info;
        public TextView tv_company;
        public ImageView iv_logo;
        public TextView tv_others;
        public TextView tv_collect;
    }

    /**
     * Runs one favourite-drug post per click; itemPos is set on the worker thread in
     * doInBackground and read in onPostExecute, which runs after it finishes.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi = new DrugApi();
        int itemPos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... param) {
            // The position travels as text and is parsed back here; the list must keep the same
            // order until the post completes, because this index picks the entry to update.
            itemPos = Integer.valueOf(param[0]);
            return restApi.FavDrugPost(param[1]);
        }

        @Override
        protected void onPostExecute(String ret) {
            BWApplication.getInstance().dismissDialog();

            // Only the exact string "Request Success" counts as success; any other return value is
            // shown to the user as a short toast.
            if (ret.equals("Request Success")) {
                // Writing a fav id other than empty or "0" flips the row into its added state on
                // the next getView and makes later taps on it do nothing.
                mDataList.get(itemPos).setFav_id("212");
                DrugSortAdapter.this.notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, ret, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(ret);
        }
    }
}
