/*
 * Shows three paid consultation entries and, on creation, loads the doctor's visit list in the
 * background. Each entry clears the application-wide selectUserHm and opens CaseFeeAddActivity
 * with caseType 1, 2 or 3. The request sets loading while it runs, so onResume leaves its dialog
 * up. onPostExecute clears the flag, dismisses the dialog and appends any returned visits to
 * visitList.
 */
package com.dordafen.agency.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.VisitApi;
import com.dordafen.agency.presenter.data.VisitData;

import java.util.ArrayList;
import java.util.List;

public class CaseFeeActivity extends BaseActivity {
    private ImageView mTopLeftIv;
    private RelativeLayout rl_imagetxt;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_offline;

    /**
     * Visits are only ever appended here, never replaced, so each successful non-empty response
     * adds to the list.
     */
    private List<VisitData> visitList = new ArrayList<VisitData>();
    // True while the request started in onCreate runs, so onResume leaves its loading dialog up.
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.act_case_fee);
        this.findViews();
        this.setViews();
        // executeOnExecutor runs onPreExecute at once on this thread, so loading is already true
        // when the first onResume follows onCreate.
        new RequestAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

    }
    private void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("付费咨询");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        rl_imagetxt = (RelativeLayout) findViewById(R.id.rl_imagetxt);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_offline = (RelativeLayout) findViewById(R.id.rl_offline);
    }

    private void setViews() {

        rl_imagetxt.setOnClickListener(onClick);
        rl_phone.setOnClickListener(onClick);
        rl_offline.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.rl_imagetxt:
                    // The shared selection map is cleared before each new case so entries from an
                    // earlier flow do not carry over; the three branches differ only in caseType.
                    BWApplication.selectUserHm.clear();

                    Intent startIntent = new Intent(CaseFeeActivity.this, CaseFeeAddActivity.class);
                    startIntent.putExtra("caseType",1);
                    startActivity(startIntent);
                    break;
                case R.id.rl_phone:
                    BWApplication.selectUserHm.clear();
                    Intent startIntent2 = new Intent(CaseFeeActivity.this, CaseFeeAddActivity.class);
                    startIntent2.putExtra("caseType",2);
                    startActivity(startIntent2);
                    break;
                case R.id.rl_offline:
                    BWApplication.selectUserHm.clear();
                    Intent startIntent3 = new Intent(CaseFeeActivity.this, CaseFeeAddActivity.class);
                    startIntent3.putExtra("caseType",3);
                    startActivity(startIntent3);
                    break;

            }

        }
    };
    private  void refreshUI(){

        for(int i=0;i<visitList.size();i++){
            visitList.get(i).getVisit_type();
        }
    }

    /**
     * 异步方法，获取就诊实例列表
     */
    private class RequestAsyncTask extends AsyncTask<String, String, String> {
        VisitApi restApi = new VisitApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            BWApplication.getInstance().showDialog(CaseFeeActivity.this, resourceString(R.string.logon_loading));

        }

        @Override
        protected String doInBackground(String... params) {

            return restApi.DrVisitsGet();
        }

        @Override
        protected void onPostExecute(String result) {
            // The flag is cleared before the dismissal so later resumes can remove any leftover
            // dialog.
            loading = false;
            BWApplication.getInstance().dismissDialog();
            // Any result other than the success string is shown as a toast and leaves visitList
            // unchanged.
            if (result.equals("Request Success")) {

                List<VisitData> datalist = restApi.getVisitList();
                // A null or empty list adds nothing, but refreshUI still runs over the existing
                // visits.
                if (datalist != null && datalist.size() > 0) {

                    visitList.addAll(datalist);
                }
                refreshUI();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Leaving the screen dismisses the dialog even while a request runs, and ignores any
            // exception the dismissal throws.
            BWApplication.getInstance().dismissDialog();
        }catch(Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            if (!loading) BWApplication.getInstance().dismissDialog();
        }catch(Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
