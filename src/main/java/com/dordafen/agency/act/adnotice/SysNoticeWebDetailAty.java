/*
 * Fetches a notice by itemId with MessageApi.NoticeDetailGet off the main thread, then renders it
 * through the static show helper. BannerDetailAty calls the same helper to render banners.
 * Failures show the result as a toast.
 */
package com.dordafen.agency.act.adnotice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.MessageApi;
import com.dordafen.agency.presenter.data.NoticeData;

/**
 * A system notice ("itemId"; "noticeType" any type but the after-sale 3) as a web page: its title,
 * time and HTML content. Reading it marks it read.
 */
public class SysNoticeWebDetailAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_page);
        initTitleBar("公告详情");
        String itemId = getIntent().getStringExtra("itemId");
        MessageApi restApi = new MessageApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return restApi.NoticeDetailGet(itemId);
            }

            @Override
            protected void onPostExecute(String result) {
                // A success that returns no data falls through both branches, so the page stays
                // blank and no toast appears.
                if (result.equals("Request Success") && restApi.getNoticeData() != null) {
                    show(SysNoticeWebDetailAty.this, restApi.getNoticeData());
                } else if (!result.equals("Request Success")) {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /** Fills act_web_page with a notice's or banner's title, time and HTML content. */
    static void show(BaseActivity a, NoticeData data) {
        // Requires an activity that has inflated act_web_page; otherwise findViewById returns null
        // and the following calls throw.
        TextView tv_title = (TextView) a.findViewById(R.id.tv_title), tv_time = (TextView) a.findViewById(R.id.tv_time);
        tv_title.setText(data.getTitle());
        // Title and time are made visible only here, so they keep the layout's visibility until
        // data has arrived.
        tv_title.setVisibility(View.VISIBLE);
        // The time is prefixed with "发布于"; for example, a createtime of "T" is shown as "发布于T".
        tv_time.setText("发布于" + data.getCreatetime());
        tv_time.setVisibility(View.VISIBLE);
        ((WebView) a.findViewById(R.id.web_view)).loadDataWithBaseURL(null, data.getContent(), "text/html", "utf-8", null);
    }
}
