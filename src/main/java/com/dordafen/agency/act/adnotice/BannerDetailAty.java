/*
 * Loads a banner by its itemId through MessageApi.BannerDetailGet on the shared executor. The
 * result is drawn with SysNoticeWebDetailAty.show into the same act_web_page layout the notice
 * page uses.
 */
package com.dordafen.agency.act.adnotice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.MessageApi;

/**
 * The page of a home banner ("itemId" = its pkid): title, time and HTML content.
 */
public class BannerDetailAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_page);
        initTitleBar("详情");
        String itemId = getIntent().getStringExtra("itemId");
        MessageApi restApi = new MessageApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The same MessageApi instance is used for the request and the later getBannerData
                // call, which carries the parsed data between the two threads.
                return restApi.BannerDetailGet(itemId);
            }

            @Override
            protected void onPostExecute(String result) {
                // There are three outcomes: success with data renders the page, any failure shows
                // the message, and success with null data leaves the page blank without a message.
                if (result.equals("Request Success") && restApi.getBannerData() != null) {
                    SysNoticeWebDetailAty.show(BannerDetailAty.this, restApi.getBannerData());
                } else if (!result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
