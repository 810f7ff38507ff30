/*
 * Shows one drug's details for the id passed in the "drugId" intent extra. DataGetAsyncTask calls
 * DrugApi.DrugDetailGet on the application's executor. When the returned status is "Request
 * Success", it stores the DrugData in itemData and fills the views through refreshUI. The collect
 * button starts DataCollectGetAsyncTask, which posts FavDrugPost for the same id. On success it
 * sets is_fav on the shared itemData, relabels the button and sends a "BROADCAST_REFRESH_DRUG"
 * broadcast. A scroll listener shows a back-to-top button once the page is scrolled down.
 */
package com.dordafen.agency.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.log.LogUtil;
import com.dordafen.agency.presenter.api.DrugApi;
import com.dordafen.agency.presenter.data.DrugData;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.widget.DrugBannerSlideShowView;
import com.dordafen.agency.widget.ObserveScrollView;

public class AgentAddDetailActivity extends BaseActivity {




    private DrugBannerSlideShowView slideshowView;
    private TextView tv_content;
    private TextView tv_collect;
    private String drugId="";
    private TextView tv_name;
    private TextView tv_size;
    private TextView tv_company;
    private ObserveScrollView sv_parent;
    private ImageView iv_uptop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.agent_add_detail);

        // Read once here; both background tasks send this value.
        drugId=getIntent().getStringExtra("drugId");

        findViews();
        // The views must be found and wired before the task starts, because its onPostExecute
        // writes into them.
        setViews();

        //加载数据
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

    }

    /**
     * 获取药品详情
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        /**
         * The task reads the parsed detail back from this same DrugApi instance after
         * doInBackground returns, so the two calls must share it.
         */
        DrugApi restApi = new DrugApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on the application's executor thread and returns a status string instead of the
            // data.
            return restApi.DrugDetailGet(drugId);

        }

        @Override
        protected void onPostExecute(String result) {
            // The application dialog is dismissed whatever the outcome.
            BWApplication.getInstance().dismissDialog();
            // Only the exact text "Request Success" counts as success; any other status string is
            // shown to the user as the toast message.
            if (result.equals("Request Success")){

                itemData=restApi.getDrugData();

                if(itemData!=null){
                    refreshUI();

                }
            }else{
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    private void findViews() {

        ((TextView) findViewById(R.id.title_tv)).setText("药品详情");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);


        slideshowView= (DrugBannerSlideShowView) findViewById(R.id.slideshowView);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_size= (TextView) findViewById(R.id.tv_size);
        tv_company= (TextView) findViewById(R.id.tv_company);

        sv_parent= (ObserveScrollView) findViewById(R.id.sv_parent);
        iv_uptop= (ImageView) findViewById(R.id.iv_uptop);

        tv_content= (TextView) findViewById(R.id.tv_content);
    }

    private void setViews() {
        tv_collect.setOnClickListener(onClick);
        // The collect button is wired but starts hidden.
        tv_collect.setVisibility(View.GONE);

        iv_uptop.setOnClickListener(onClick);

        sv_parent.setScrollListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                LogUtil.log("i", "------->>", x + "   " + y+ "   " + oldx+ "  " + oldy);
                // The back-to-top button hides only while x is 0 and y is under 300. For example,
                // y = 299 hides it and y = 300 shows it.
                if(x==0&& y<300){
                    iv_uptop.setVisibility(View.GONE);
                }else{

                    iv_uptop.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private DrugData itemData;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.iv_uptop:
                    sv_parent.smoothScrollTo(0,0);
                    break;
                case R.id.tv_collect:

                    // Posts only once the details have loaded and the drug is not already marked,
                    // so a second tap on a marked drug sends nothing.
                    if (itemData != null && !itemData.isIs_fav()) {
                        new DataCollectGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                    }
                    break;
            }
        }
    };


    private class DataCollectGetAsyncTask extends AsyncTask<String, String, String> {

        DrugApi restApi = new DrugApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return restApi.FavDrugPost(drugId);

        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            // On success the local flag is set directly rather than reloading the details. The
            // broadcast tells other parts of the app listening for that action that the drug
            // changed.
            if (result.equals("Request Success")) {
                if (itemData != null) {
                    itemData.setIs_fav(true);
                    refreshCollectUI();

                    Intent intent = new Intent("BROADCAST_REFRESH_DRUG");
                    sendBroadcast(intent);
                }
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
    ImageView mTopLeftIv;

    /**
     * Fills the banner, collect button and text fields from itemData. The name reads
     * "DrugName(CommonName)" when a common name exists, e.g. "A(B)", and plain "A" otherwise.
     * Empty producer, standard or attentions leave those views with their layout text.
     */
    private void refreshUI(){
        if(itemData!=null){

            slideshowView.initSlideShowData(itemData.getFileList());

            refreshCollectUI();

            if(!StringUtil.isEmpty(itemData.getCommonName())){
                tv_name.setText(itemData.getDrugName() +"("+ itemData.getCommonName() +")");
            }else{
                tv_name.setText(""+ itemData.getDrugName());
            }

            if(!StringUtil.isEmpty(itemData.getProducer())){
                tv_company.setText( ""+itemData.getProducer());
            }

            if(!StringUtil.isEmpty(itemData.getStandard())){
                tv_size.setText(""+itemData.getStandard());
            }

            if(!StringUtil.isEmpty(itemData.getAttentions())){
                tv_content.setText(""+itemData.getAttentions());
            }
        }
    }
    /**
     * Expects itemData to be non-null; both callers check it first. A marked drug gets the light
     * gray "已加入常用药" label, and an unmarked one gets the blue "加入常用药" label.
     */
    private void refreshCollectUI(){
        if (itemData.isIs_fav()) {
            tv_collect.setText("已加入常用药");
            tv_collect.setBackgroundColor(Color.LTGRAY);
        } else {
            tv_collect.setText("加入常用药");
            tv_collect.setBackgroundColor(Color.BLUE);
        }
    }
}
