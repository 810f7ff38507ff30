/*
 * Shows the introduction page for the consultation type given in the "caseType" extra. onCreate
 * sets the title, configures the WebView, then starts DataGetAsyncTask. The task fetches HTML
 * through MasterApi.AdvisoryDesGet(caseType) and loads it into the WebView. The loading flag,
 * shared between the task and onResume, keeps the loading dialog up while the fetch runs.
 */
package com.dordafen.agency.act.person;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.MasterApi;
import com.dordafen.agency.utils.StringUtil;

public class CaseFeeIntroActivity extends BaseActivity {

	// titlebar
	private ImageView mTopLeftIv;
    /**
     * Filled only with HTML fetched by DataGetAsyncTask, never from a URL.
     */
    private WebView webView;
	// True while the fetch started in onCreate runs, so onResume leaves its loading dialog up.
	private boolean loading;

	// const
    private int caseType = 1;
	// const

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_case_fee_intro);

        // Defaults to 1 when the extra is missing.
        caseType = getIntent().getIntExtra("caseType", 1);
		findViews();
		setViews();

		// No parameters are passed; the task reads caseType from the activity instead.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[0]);
	}

	private void findViews() {
        switch (caseType) {
            case 1:
                ((TextView)findViewById(R.id.title_tv)).setText("图文咨询介绍");
                break;
            case 2:
                ((TextView)findViewById(R.id.title_tv)).setText("电话咨询介绍");
                break;
            case 3:
                ((TextView)findViewById(R.id.title_tv)).setText("线下咨询介绍");
                break;
            default:
                break;
        }
        // titlebar
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        webView = (WebView) findViewById(R.id.webview);
	}

	private void setViews() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        // Page scripts may run; their alert calls are shown through webChromeClient.onJsAlert.
        webSettings.setJavaScriptEnabled(true);
        // Bypasses the WebView cache for every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 排版适应屏幕
        webSettings.setLoadWithOverviewMode(true);
	}

    // event listener
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        /**
         * 拦截指定地址，其余地址交给默认处理。
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("http://www.google.com/")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /*
         * onPageFinished方法：当页面加载完成时回调，可以在这个方法里设置一些操作，
         * 比如顶部的进度条，隐藏一些按钮等。
         */
        public void onPageFinished(WebView view, String url) {
        }

        /*
         * onPageStarted方法：当页面开始加载时回调，可以设置显示一个加载框(dialog)等
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * 网页调用 alert 时，用原生对话框显示其内容。
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Uses the WebView's context so the dialog belongs to this activity's window.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message);
            b.setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            // Confirmed straight after show, so the script resumes without waiting for the button.
            result.confirm();
            return true;
        };

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        };
    };

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Dismisses unconditionally, even while a fetch is running.
			BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (!loading) BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// async task
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		MasterApi restApi = new MasterApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the dialog is shown so that a resume during the fetch keeps the dialog
			// up.
			loading = true;
			BWApplication.getInstance().showDialog(CaseFeeIntroActivity.this,
					BWApplication.getInstance().resourceString(R.string.tips_loading));
		}

		/**
		 * 在onPreExecute()完成后立即执行，用于执行较为耗时的操作，此方法接收输入参数和返回计算结果。在执行过程中可以调用
		 * publishProgress(Progress ... values)来更新进度信息。
		 **/
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the returned string is a status, and the page body stays
			// inside restApi.
			return restApi.AdvisoryDesGet(caseType);
		}

		/**
		 * 当doInBackground()完成后，系统会自动调用此方法，并将doInBackground()方法返回的值传入此方法。
		 **/
		@Override
		protected void onPostExecute(String result) {
			// Cleared before dismissing so later resumes dismiss normally.
			loading = false;
			BWApplication.getInstance().dismissDialog();
			if (result.equals("Request Success")) {
				// The body is read from the same MasterApi instance that made the request.
				String strContent = restApi.getDataContent();
				if (!StringUtil.isEmpty(strContent))
					webView.loadDataWithBaseURL(null, strContent, "text/html", "utf-8", null);
			} else {
				// Uses the application context, so the toast does not depend on this activity.
				Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

}
