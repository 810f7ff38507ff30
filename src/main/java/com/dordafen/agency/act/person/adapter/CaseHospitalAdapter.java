/*
 * Lists hospital branches and deletes one through DrScheduleApi when its icon is tapped. The last
 * list element, when non-null, is drawn as an add row rather than a branch, so a list meant to
 * show n branches holds n+1 entries. A delete runs on the application executor in
 * DataGetAsyncTask; on a "Request Success" reply the hospital is removed and the adapter
 * invalidated, otherwise the reply text is toasted. The list is kept by reference, so removals
 * also change the caller's list.
 */
package com.dordafen.agency.act.person.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.dordafen.agency.presenter.api.DrScheduleApi;
import com.dordafen.agency.presenter.data.HospitalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 分院列表
 */
public class CaseHospitalAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    List<HospitalData> mDataList;
    Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public CaseHospitalAdapter(Context context, List<HospitalData> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            mDataList = new ArrayList<HospitalData>();
        } else {
            mDataList = dataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position itself, as getItemId does, not the HospitalData stored there.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v;
        // Rows are recycled through the ViewHolder tag, so each branch below sets text, colour,
        // icon and divider visibility, keeping a reused add row from leaking its look into a
        // branch row and back.
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_case_hospital, null);
            holder.iv_del = (ImageView) v.findViewById(R.id.iv_del);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.view_line = v.findViewById(R.id.view_line);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        final HospitalData data = mDataList.get(position);
        if (data != null) {
            // Example with [A, B, C]: positions 0 and 1 show A's and B's names with a delete icon,
            // position 2 shows the add label, and C's name is never drawn.
            if (position == mDataList.size() -1){
                holder.tv_name.setText("添加分院区");
                holder.tv_name.setTextColor(Color.parseColor("#880000ff"));
                holder.iv_del.setImageResource(R.drawable.ic_hospital_add);
                holder.view_line.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setText("" + data.getName());
                holder.tv_name.setTextColor(Color.parseColor("#666666"));
                holder.iv_del.setImageResource(R.drawable.ic_hospital_del);
                holder.view_line.setVisibility(View.GONE);
            }
            holder.iv_del.setOnClickListener((View v1) -> {
                // Uses the position captured when the row was bound; tapping the icon on the add
                // row starts no delete.
                if (position != mDataList.size() -1){
                    DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
                    // The row's hospital is kept at click time, not its position.
                    dataGetAsyncTask.itemData = data;
                    dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
                }
            });
        }
        return v;
    }
    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_del;
        public View view_line;
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Set by the click listener before execution; doInBackground and onPostExecute both read
         * it, so it must be non-null.
         */
        HospitalData itemData;

        DrScheduleApi restApi;

        public DataGetAsyncTask() {
            super();
            restApi = new DrScheduleApi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The hospital kept at click time is sent, so a list changed by an earlier delete
            // does not shift this one onto another row.
            return restApi.DelDrHospitalBranchPost(""+itemData.getPkid());
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where mDataList may be changed and the adapter notified.
            BWApplication.getInstance().dismissDialog();
            if(result.equals("Request Success")){
                // Removed by identity: after an earlier removal, later rows have shifted down
                // one position, so the clicked position may point one row further on.
                mDataList.remove(itemData);
                CaseHospitalAdapter.this.notifyDataSetInvalidated();
            }else{
                Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }
}
