/*
 * Shows one notice, identified by the "itemId" extra from the starting intent. onCreate binds the
 * views and starts a background fetch through MessageApi. When the fetch succeeds, its title,
 * publish time and content are written into the text views; when it fails, the returned message is
 * shown as a toast.
 */
package com.dordafen.agency.act.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.MessageApi;
import com.dordafen.agency.presenter.data.NoticeData;

public class NoticeDetailActivity extends BaseActivity {

	private String itemId;

	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	ImageView mTopLeftIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_notice_detail);

		// getStringExtra returns null when the extra is missing, and that null is passed unchanged
		// to the request.
		itemId = getIntent().getStringExtra("itemId");

		findViews();
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
	}

	private void findViews() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("公告详情");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}



	View.OnClickListener onClick = (v)-> {
			int id = v.getId();
			if (id == R.id.left_iv) {
				finish();
			}
	};

	private class DataGetAsyncTask extends AsyncTask<String, String, String> {

		MessageApi restApi = new MessageApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BWApplication.getInstance().showDialog(NoticeDetailActivity.this,
					BWApplication.getInstance().resourceString(R.string.tips_loading));
		}

		@Override
		protected String doInBackground(String... param) {
			return restApi.NoticeDetailGet(itemId);
		}

		@Override
		protected void onPostExecute(String result) {
			BWApplication.getInstance().dismissDialog();
			if (result.equals("Request Success")) {
				NoticeData dataTmp = restApi.getNoticeData();
				// If the request succeeds but no notice data comes back, the views keep their
				// layout defaults.
				if (dataTmp != null){
					// Joining with an empty string turns each value into text, so a null field
					// shows as the word null rather than throwing.
					tv_title.setText("" + dataTmp.getTitle());
					tv_time.setText("发布于" + dataTmp.getCreatetime());
					tv_content.setText("" + dataTmp.getContent());
				}
			} else {
				Toast.makeText(BWApplication.getInstance(), result,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
