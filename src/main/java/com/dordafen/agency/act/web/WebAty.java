package com.dordafen.agency.act.web;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;

/**
 * Shows the page of the "url" extra (a home banner's link) in a WebView, titled with the page's title.
 */
public class WebAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_page);
        initTitleBar(null);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                title_tv.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
