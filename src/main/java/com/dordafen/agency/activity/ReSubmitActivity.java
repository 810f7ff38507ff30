/*
 * Lets the user attach authorization-proof images to a drug agency application and send it. It
 * works either as a new application (appId absent or ≤0, product details from an AgentAddBean
 * extra) or as a resubmission (appId > 0, details and existing certificates loaded from the
 * server). The grid's backing list always ends with one placeholder entry whose applyId is -1, so
 * real images occupy every index before it. A camera or gallery pick comes back through
 * onActivityResult, which uploads the file with OkHttp and, on a usable reply, inserts the
 * returned URL before the placeholder. submit then posts the product fields plus each
 * non-placeholder file path and, on success, finishes with RESULT_OK.
 */
package com.dordafen.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.adapter.PicAdapter;
import com.dordafen.agency.http.model.AgentAddBean;
import com.dordafen.agency.http.model.CertsBean;
import com.dordafen.agency.http.model.ProductAgentDetail;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReSubmitActivity extends BaseActivity {

	GridView data_gv;
	PicAdapter picAdapter;
	/**
	 * Application id from the intent; values ≤0 (including the missing-extra default 0) select
	 * new-application mode, and positive values select resubmission.
	 */
	int appId;
	TextView tv_01,tv_02,tv_03,tv_04,tv_submit;
	/**
	 * Caller's row index, read from the intent only in new-application mode and returned in the
	 * result intent; it stays -1 otherwise.
	 */
	int pos = -1 ;

	/**
	 * Grid contents: certificate images followed by one trailing add-picture placeholder (applyId
	 * -1), shared by the adapter, the preview, removeItem, addFileData and submit.
	 */
	List<CertsBean> data = new ArrayList<>();
	/**
	 * Server detail loaded in resubmission mode; submit refuses to send while it is still null.
	 */
	ProductAgentDetail bean = null;
	/**
	 * Product description passed in by the caller in new-application mode.
	 */
	AgentAddBean agentAddBean = null;

	/**
	 * Local path of the most recently chosen picture, set just before it is uploaded.
	 */
	String picPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_submit);
		appId = getIntent().getIntExtra("appId",0);
		// appId 0 or less means new-application mode, so the row position and product bean come
		// from the intent instead of the server.
		if(appId<=0){
			pos = getIntent().getIntExtra("pos",-1);
			agentAddBean = (AgentAddBean) getIntent().getSerializableExtra("bean");
			((TextView)findViewById(R.id.title_tv)).setText("上传授权证明");
		}else{
			((TextView)findViewById(R.id.title_tv)).setText("重新提交");
		}
		((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(v -> finish());

		data_gv = (GridView) findViewById(R.id.data_gv);

		picAdapter = new PicAdapter(ReSubmitActivity.this);
		// The lambda's own data and pos parameters hide the fields of the same names, hence
		// ReSubmitActivity.this.data below; pos here is the tapped grid index. Action 1 opens the
		// picture chooser, 2 removes the item, and any other value opens the preview.
		picAdapter.setAddOrDelPicLister((action, data, pos) -> {
			if (action==1){
				showPicPopWindow();
			}
			else if (action==2){
				removeItem(pos);

			}
			else{
				// One slot per real image; because the placeholder is last, indexes 0 to size-2
				// are filled and the placeholder's index is skipped, e.g. [A, B, +] gives imgs {A,
				// B}.
				String[] imgs=new String[ReSubmitActivity.this.data.size()-1];
				for (int i =0 ;i<ReSubmitActivity.this.data.size();i++) {
					CertsBean bean=ReSubmitActivity.this.data.get(i);
					if (bean.getApplyId()!=-1){
						imgs[i]=bean.getFilePath();
					}else{
						continue;
					}

				}
				Intent intent=new Intent(ReSubmitActivity.this,ImageViewActivity.class);
				intent.putExtra("imgs",imgs);
				intent.putExtra("pos",pos);
				startActivity(intent);

			}
		});
		// Seed the list with the placeholder so the grid shows the add tile before any image
		// exists.
		CertsBean bean = new CertsBean();
		bean.setApplyId(-1);
		bean.setFilePath("");
		data.add(bean);
		picAdapter.setData(data);

		data_gv.setAdapter(picAdapter);

		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		tv_04 = (TextView) findViewById(R.id.tv_04);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(v -> submit());

		// In resubmission mode the product detail is fetched through goAuthorization, with a
		// loading dialog shown by CommonSubscriber.
		if(appId>0){
			BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
				@Override
				public Object onGo() {
					addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
							.getAgDrugAppDetail(appId)
							.compose(RxUtil.rxSchedulerHelper())
							.compose(RxUtil.handleResult())
							.subscribeWith(new CommonSubscriber<ProductAgentDetail>(ReSubmitActivity.this,true,"加载中...") {
								@Override
								public void onNext(ProductAgentDetail o) {
									super.onNext(o);
									ReSubmitActivity.this.bean = o ;
									if(o!=null){
										tv_01.setText("名称："+o.getDrugNm()+"("+o.getCommoname()+")");
										tv_02.setText("规格："+o.getSpec());
										tv_03.setText("厂商：" + o.getProducer());
										// The rejection reason row is shown only when the server
										// supplied one.
										if (TextUtils.isEmpty(o.getUnreason())){
											tv_04.setVisibility(View.GONE);
										}else{
											tv_04.setVisibility(View.VISIBLE);
										}
										tv_04.setText(""+o.getUnreason());
										if (! (ListUtils.isEmpty(ReSubmitActivity.this.bean.getCerts()))){
											// Existing certificates go in at index 0 so the
											// placeholder stays last.
											data.addAll(0,ReSubmitActivity.this.bean.getCerts());
										}
									}
									// Runs even when the detail is null, so the grid still shows
									// the placeholder.
									picAdapter.setData(data);
									picAdapter.notifyDataSetChanged();
								}
							}));
					return null;
				}
			},XHThis);
		}else{
			if(agentAddBean!=null){
				tv_01.setText("名称："+agentAddBean.getDrugName()+"("+agentAddBean.getCommonName()+")");
				tv_02.setText("规格："+agentAddBean.getStandard());
				tv_03.setText("厂商：" + agentAddBean.getProducer());
				tv_04.setVisibility(View.GONE);
			}
		}


	}

	/**
	 * Removes the item at grid index pos unless that item is the placeholder; an out-of-range
	 * index removes nothing. Example: [A, B, +] with pos 1 gives [A, +], while pos 2 leaves the
	 * list unchanged.
	 */
	public void removeItem(int pos){
		if (!ListUtils.isEmpty(data)){
			for (int i=0;i<data.size();i++) {
				CertsBean bean=data.get(i);
				if (pos==i){
					if (bean.getApplyId()!=-1){
						data.remove(i);
						break;
					}else{
						continue;
					}

				}

			}
		}

		picAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker returns without touching the list.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			// 拍照
			case Constants.SELECT_FROM_CAMERA: {
				// outputImage is the camera's target file; it must exist and give a non-empty path
				// before uploading.
				if (outputImage != null && outputImage.exists()) {
					picPath = outputImage.getAbsolutePath();
					if (!StringUtil.isEmpty(picPath)) {
						uploadImage(this.picPath, new OnUploadCallback() {
							@Override
							public void onSuccess(final String backData) {
								// Upload callbacks arrive on OkHttp's worker thread, so dismissing
								// the dialog and changing the list are posted to the UI thread.
								runOnUiThread(() -> {
									BWApplication.getInstance().dismissDialog();
									uploadImageSuccess(backData);
								});

							}
							@Override
							public void onFailed() {
								runOnUiThread(() -> {
									BWApplication.getInstance().dismissDialog();
									Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
								});
							}
						});
					} else {

						showShort("图片获取失败");
					}
				} else {

					showShort("图片获取失败");
				}
			}
			break;
			// 相册
			case Constants.SELECT_FROM_PHOTO:
				try {
					// Any exception while copying or starting the upload is logged and reported
					// with the same toast as an empty path.
					picPath = getCopyFilePath(data.getData());
					if (!StringUtil.isEmpty(picPath)) {
						uploadImage(this.picPath, new OnUploadCallback() {
							@Override
							public void onSuccess(final String backData) {
								runOnUiThread(() -> {
									BWApplication.getInstance().dismissDialog();
									uploadImageSuccess(backData);
								});
							}

							@Override
							public void onFailed() {
								runOnUiThread(() -> {
									BWApplication.getInstance().dismissDialog();
									Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
								});
							}
						});
					} else {
						showShort("图片获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showShort("图片获取失败");
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Accepts a reply only when retcode is 0 and data is a non-empty array whose first object has
	 * a non-empty Url. For example {"retcode":0,"data":[{"Url":"u"}]} adds u, while a missing Url,
	 * an empty array, another retcode or unparsable text each just show the failure toast.
	 */
	private void uploadImageSuccess(String backData) {
		try {
			JSONObject body = new JSONObject(backData) ;
			if(body.optInt("retcode")==0){
				JSONArray array = body.optJSONArray("data");
				if(array!=null&&array.length()>0){
					String uri = array.optJSONObject(0).optString("Url") ;
					if(!StringUtil.isEmpty(uri)){
						CertsBean beanItem = new CertsBean();
						beanItem.setFilePath(uri);
						beanItem.setPkid(0);
						// The new entry gets pkid 0 and the current time in milliseconds as text.
						beanItem.setCreateTime(""+System.currentTimeMillis());
						addFileData(beanItem);
					}else{
						Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inserts before the last element so the placeholder stays at the end, e.g. [A, +] becomes [A,
	 * B, +].
	 */
	private void addFileData(CertsBean bean) {
		data.add(data.size()-1,bean);
		picAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends the file as multipart field "file" plus a "type" field to MasterData/uploadImage with
	 * the stored cookie, and reports through myCallback on OkHttp's background thread. The loading
	 * dialog shown here is dismissed by the callers' callbacks.
	 */
	private void uploadImage(String img, final OnUploadCallback myCallback) {
		BWApplication.getInstance().showDialog(ReSubmitActivity.this,
				BWApplication.getInstance().resourceString(R.string.tips_loading));
		OkHttpClient client = new OkHttpClient();
		MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// 超过1MB的图片先压缩
		final File file = new File(img);
		File newFile=null;
		if(file.exists()){
			// Files over 1048576 bytes (1 MiB) are compressed; if compression returns null, the
			// original is sent.
			if(file.length()>1048576){
				CommonUtils commonUtils=new CommonUtils();
				File f=commonUtils.compressFile(img);
				if(f!=null){
					newFile=f;
				}else{
					newFile=file;
				}
			}else{
				newFile=file;
			}
		}else{
			newFile=file;
		}
		// MediaType.parse() 里面是上传的文件类型。
		RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), newFile);
		// A missing file leaves out the file part, but the request is still sent with only the
		// type field.
		if (newFile.exists()) {
			mbody.addFormDataPart("file", newFile.getName(), body);
		}
		//添加String.
		mbody.addFormDataPart("type",ConstData.TYPE_AGPZZZ);

		RequestBody requestBody = mbody.build();
		Request request = new Request.Builder()
				.url(ConstData.GENERAL_URL + "MasterData/uploadImage")
				.header("Cookie", BWApplication.getmMyCookie())
				.header("Content-Type", "application/json;charset=UTF-8")
				.header("Accept", "application/json")
				.header("Connection", "keep-alive")
				.post(requestBody)
				.build();
		// 回调
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				myCallback.onFailed();
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is passed on whatever the HTTP status. Success is decided later from
				// retcode. A body that cannot be read counts as a failed upload.
				try {
					myCallback.onSuccess(response.body().string());
				} catch (IOException e) {
					myCallback.onFailed();
				}
			}
		});
	}

	/**
	 * Builds the JSON body from whichever product source matches the mode and appends every real
	 * image path as certs. It stops with a toast if the product or the image list is empty.
	 */
	private void submit()
	{
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
			@Override
			public Object onGo() {
				JSONObject params = new JSONObject() ;
				try {
					if(appId>0){
						if(bean==null){
							ViewHub.showLongToast(ReSubmitActivity.this,"信息为空");
							return null;
						}
						// Resubmission sends the server's appId; in both modes form, unit and
						// approval are sent empty and type is sent as 0.
						params.put("appId", bean.getAppId());
						params.put("drug_id", bean.getDrugId());
						params.put("drug_name", bean.getDrugNm());
						params.put("commoname", bean.getCommoname());
						params.put("producer", bean.getProducer());
						params.put("spec", bean.getSpec());
						params.put("form", "");
						params.put("unit", "");
						params.put("approval", "");
						params.put("type",0);
					}
					else{
						if (agentAddBean==null){
							ViewHub.showLongToast(ReSubmitActivity.this,"信息为空");
							return null;
						}
						// New applications send appId 0.
						params.put("appId", 0);
						params.put("drug_id", agentAddBean.getDrugId());
						params.put("drug_name", agentAddBean.getDrugName());
						params.put("commoname", agentAddBean.getCommonName());
						params.put("producer", agentAddBean.getProducer());
						params.put("spec", agentAddBean.getStandard());
						params.put("form", "");
						params.put("unit", "");
						params.put("approval", "");
						params.put("type",0);
					}
					JSONArray certsJson=new JSONArray();
					for (int i=0;i<data.size();i++) {
						CertsBean bean=data.get(i);
						if (bean.getApplyId()==-1){
							continue;
						}else{
							// Index i matches the list position; since only the trailing
							// placeholder is skipped, the indexes stay contiguous, e.g. [A, B, +]
							// yields ["A","B"].
							certsJson.put(i,bean.getFilePath());
						}
					}
					if (certsJson.length()<=0){
						ViewHub.showLongToast(ReSubmitActivity.this,"请选择上传授权证明");
						return null;
					}
					params.put("certs",certsJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				RequestBody requestBody = RequestBody.create(
						MediaType.parse("application/json;charset=UTF-8"), params.toString());
				// Resubmissions and new applications go to different endpoints; both finish with
				// RESULT_OK on success.
				if(appId>0){
					addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
							.postReAppDrugAgent(requestBody)
							.compose(RxUtil.rxSchedulerHelper())
							.compose(RxUtil.handleResult())
							.subscribeWith(new CommonSubscriber<Object>(ReSubmitActivity.this,true,"提交信息中....") {
								@Override
								public void onNext(Object o) {
									super.onNext(o);
									ReSubmitActivity.this.setResult(RESULT_OK);
									ReSubmitActivity.this.finish();
								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									// A NullPointerException reaching onError is handled like a
									// success and also finishes with RESULT_OK.
									if(e instanceof NullPointerException){
										ReSubmitActivity.this.setResult(RESULT_OK);
										ReSubmitActivity.this.finish();
									}
								}
							}));
				}else{
					addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
							.postAgentDrugApp(requestBody)
							.compose(RxUtil.rxSchedulerHelper())
							.compose(RxUtil.handleResult())
							.subscribeWith(new CommonSubscriber<Object>(ReSubmitActivity.this,true,"提交信息中....") {
								@Override
								public void onNext(Object o) {
									super.onNext(o);
									// The new-application result carries pos back to the caller in
									// the result intent.
									ReSubmitActivity.this.setResult(RESULT_OK,new Intent().putExtra("pos",pos));
									ReSubmitActivity.this.finish();
								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									if(e instanceof NullPointerException){
										ReSubmitActivity.this.setResult(RESULT_OK,new Intent().putExtra("pos",pos));
										ReSubmitActivity.this.finish();
									}
								}
							}));
				}
				return null;
			}
		},XHThis);
	}


	/**
	 * Receives the raw upload reply text or a failure; implementations must switch to the UI
	 * thread themselves.
	 */
	public interface OnUploadCallback {
		void onSuccess(String result);
		void onFailed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Once permission is granted, the camera or gallery pick for that request code is started;
		// any denial just shows a toast.
		if (FunctionHelper.isGrant(grantResults)) {
			switch (requestCode) {
				// 相机权限
				case Constants.REQ_CAMERA:
					selectPicFromCamera();
					break;
				// 相册权限
				case Constants.REQ_PHOTO:
					selectPicFromPhoto();
					break;
				default:
					break;
			}
		} else {
			showShort("请授予权限后重试");
		}
	}
}
