/*
 * Shows a help page by fetching HTML from `MasterApi` on the application's executor and rendering
 * it in a `WebView`. `onCreate` binds the views, then `setViews` installs the `WebView` clients
 * and display settings before `DataGetAsyncTask` loads any content. The loading dialog opened in
 * `onPreExecute` is closed in `onPostExecute`, and is also dismissed on pause and resume. The
 * `WebViewClient` blocks navigation to one fixed address. The `WebChromeClient` turns JavaScript
 * alerts into native dialogs.
 */
package com.dordafen.agency.act.index;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.MasterApi;

/**
 * 排班帮助
 * @ClassName: ScheduleHelpActivity
 * 
 */
public class ScheduleHelpActivity extends BaseActivity {

	private ImageView mTopLeftIv;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private WebView webView;

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_iv:
				finish();
				break;

			default:
				break;
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_schedule_help);
		findViews();
		setViews();
		new ScheduleHelpActivity.DataGetAsyncTask().executeOnExecutor(
				BWApplication.getInstance().getExecutorService());
	}

	private void findViews() {
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("帮助");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		webView = (WebView) findViewById(R.id.webview);
	}

	private void setViews() {



		// The clients are attached before the task loads content, so the first page already goes
		// through them.
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);

		// 按屏幕密度设置网页默认缩放

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each known density bucket picks its own default zoom; any density not listed here, such
		// as extra-extra-high screens, falls through to MEDIUM.
		int densityDpi = dm.densityDpi;
		Log.d("lumi", "densityDpi = " + densityDpi);
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		/**
		 * WebSettings.LayoutAlgorithm 用来设置webview布局方式 这里的参数SINGLE_COLUMN是说，单行排列，
		 * 也就是适合手机屏幕的方式排列..
		 * 如果是NORMAL的话，那么宽屏电脑上什么样手机上就什么样，需要左右滚动屏幕才能看到完整内容
		 */
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any exception thrown while dismissing is swallowed, so pausing proceeds even when no
		// dialog is open.
		try {
			BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Dismissing on resume as well clears a loading dialog still shown when the screen
		// returns, even if the task has not finished.
		try {
			BWApplication.getInstance().dismissDialog();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * `helpGet` fills this instance in the background and `getDataContent` reads from the same
		 * one on the main thread, so both phases must share it.
		 */
		MasterApi restApi = new MasterApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BWApplication.getInstance().showDialog(ScheduleHelpActivity.this,
					BWApplication.getInstance().resourceString(R.string.tips_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.helpGet();
		}

		@Override
		protected void onPostExecute(String result) {
			BWApplication.getInstance().dismissDialog();

			// Only the exact text "Request Success" triggers rendering; any other returned text,
			// such as an error message, is shown as a toast.
			if (result.equals("Request Success")) {

				String html = restApi.getDataContent();
				// The HTML is passed as a string with no base or history URL, so the page has no
				// origin to resolve relative links against.
				webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);

			}else{
				Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for this one exact address keeps the `WebView` from navigating there;
			// every other URL goes to the default handling.
			if (url.equals("http://www.google.com/")) {

				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);

		}

		// Empty page-lifecycle hooks; the load state is not tracked here.
		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	};


	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The page's alert text is shown in a native dialog with a single confirm button, and
			// it cannot be cancelled with back.
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					view.getContext());
			localBuilder.setMessage(message).setPositiveButton("确定", null);
			localBuilder.setCancelable(false);
			localBuilder.create().show();
			result.confirm(); // 这里必须调用，否则页面会阻塞造成假死
			return true; // 返回true，不会弹出对话框，警告：一定要返回true
		}

		// 接受标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		// 接受进度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	};

}
