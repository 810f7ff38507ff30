/*
 * Lets an agent attach front and back identity-card photos, upload each one, and then submit both
 * stored paths for identity review. onCreate reads the cached user info to get the review status
 * and any earlier photos, and refreshUI draws them. Tapping a photo slot sets selectFlag and opens
 * the picker. onActivityResult passes the chosen file to uploadImage, whose response goes to
 * uploadSuccessEvent, which writes the returned URL into the slot named by selectFlag. The confirm
 * button calls submitData, which posts both paths through DataPostAsyncTask. The shared
 * application loading dialog, together with the uploading flag, spans these asynchronous steps.
 */
package com.dordafen.agency.act.person;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.GlideUtls;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.model.AgentFile;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.log.LogUtil;
import com.dordafen.agency.presenter.api.UserApi;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.utils.image.AnimateFirstDisplayListener;
import com.dordafen.agency.utils.image.DisplayImageOptionConfig;

import java.io.File;
import java.io.IOException;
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

public class AuthCardActivity extends BaseActivity {

    /**
     * Shown in tv_result by refreshUI for any status other than 2, and only when it is non-empty.
     */
    String idt_auth_remark = "";
    /**
     * Front photo path or URL, and back photo below. They are filled from the cached auth items or
     * from an upload response, and submitData refuses to post until both are non-empty.
     */
    String id_card_face = "";
    String id_card_con = "";
    /**
     * Review status from the user info. Value 2 is the verified state: refreshUI locks the page
     * and every click except back is ignored. Values 0, 1 and 3 allow editing and submission.
     */
    int idt_auth_status = 0;
    /**
     * 0：身份证正面，1：身份证背面
     */
    private int selectFlag = 0;
    /**
     * Read once when the activity object is built. If it is null, every field keeps its default
     * and the page starts empty with status 0.
     */
    UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_auth_card);
        findViews();
        setViews();
        if (userBean != null) {
            idt_auth_status = userBean.getAuthStatus();
            authItems = userBean.getAuthItems();
            // Position decides the slot: index 0 is the front and index 1 is the back, and any
            // further items are ignored. For example, a single item fills only the front, and
            // three items fill both slots while the third is dropped.
            if (!ListUtils.isEmpty(authItems)) {
                for (int i = 0; i < authItems.size(); i++) {
                    if (i == 0) {
                        id_card_face = authItems.get(i).getFilePath();
                    } else if (i == 1) {
                        id_card_con = authItems.get(i).getFilePath();
                    }
                }
            }
        }
        // Runs after the status and both paths are set, because refreshUI reads them all.
        refreshUI();
    }

    TextView tv_workcard_add;
    TextView tv_workcard_tip;
    TextView tv_doctor_auth_add;
    TextView tv_doctor_auth_tip;

    TextView tv_confirm;
    TextView tv_result;

    ImageView iv_workcard_pic;
    ImageView iv_workcard_add;

    ImageView iv_doctor_auth_pic;
    ImageView iv_doctor_auth_add;

    List<AgentFile> authItems;

    /**
     * Must run before setViews, which attaches listeners to the views stored here.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("身份认证");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        tv_workcard_add = (TextView) findViewById(R.id.tv_workcard_add);
        tv_workcard_tip = (TextView) findViewById(R.id.tv_workcard_tip);
        tv_doctor_auth_add = (TextView) findViewById(R.id.tv_doctor_auth_add);
        tv_doctor_auth_tip = (TextView) findViewById(R.id.tv_doctor_auth_tip);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_result = (TextView) findViewById(R.id.tv_result);

        iv_workcard_pic = (ImageView) findViewById(R.id.iv_workcard_pic);
        iv_workcard_add = (ImageView) findViewById(R.id.iv_workcard_add);

        iv_doctor_auth_pic = (ImageView) findViewById(R.id.iv_doctor_auth_pic);
        iv_doctor_auth_add = (ImageView) findViewById(R.id.iv_doctor_auth_add);
    }

    ImageView mTopLeftIv;
    /**
     * Shared by the back arrow, the confirm button and all four photo views, so it dispatches on
     * the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();

            } else if (id == R.id.tv_confirm) {
                if (idt_auth_status == 2) {
                    return;
                }
                //提交按钮
                submitData();

            } else if (id == R.id.iv_workcard_add || id == R.id.iv_workcard_pic) {
                if (idt_auth_status == 2) {
                    return;
                }
                // Set before the picker opens because the upload answer arrives later, and
                // uploadSuccessEvent reads this flag to decide which slot the URL fills.
                selectFlag = 0;
                showPicPopWindow();

            } else if (id == R.id.iv_doctor_auth_add || id == R.id.iv_doctor_auth_pic) {
                if (idt_auth_status == 2) {
                    return;
                }
                selectFlag = 1;
                showPicPopWindow();
            }
        }
    };

    private void setViews() {
        tv_confirm.setOnClickListener(onClick);
        iv_workcard_add.setOnClickListener(onClick);
        iv_doctor_auth_add.setOnClickListener(onClick);
        iv_workcard_pic.setOnClickListener(onClick);
        iv_doctor_auth_pic.setOnClickListener(onClick);
    }

    /**
     * tv_result is hidden first so that a remark from an earlier call does not linger. Statuses
     * outside 0 to 3 leave the confirm text as the layout set it.
     */
    private void refreshUI() {
        tv_result.setVisibility(View.GONE);
        switch (idt_auth_status) {
            case 0:
            case 1:
            case 3:
                if (!StringUtil.isEmpty(idt_auth_remark)) {
                    tv_result.setVisibility(View.VISIBLE);
                    tv_result.setText(idt_auth_remark);
                }
                tv_confirm.setText("提交申请");
                break;
            case 2:
                tv_confirm.setText("已通过验证");
                tv_workcard_add.setVisibility(View.INVISIBLE);
                tv_workcard_tip.setVisibility(View.INVISIBLE);
                tv_doctor_auth_add.setVisibility(View.INVISIBLE);
                tv_doctor_auth_tip.setVisibility(View.INVISIBLE);
                break;
            default:
                if (!StringUtil.isEmpty(idt_auth_remark)) {
                    tv_result.setVisibility(View.VISIBLE);
                    tv_result.setText(idt_auth_remark);
                }
                break;
        }

        // A slot switches from the add icon to the picture only when its path is non-empty.
        // Nothing here turns the add icon back on, so a slot that has a photo stays in picture
        // mode.
        if (!StringUtil.isEmpty(id_card_face)) {
            iv_workcard_pic.setVisibility(View.VISIBLE);
            iv_workcard_add.setVisibility(View.GONE);
            GlideUtls.glideCommonPhotos(mContext,id_card_face,iv_workcard_pic,R.drawable.nopic);
        }
        if (!StringUtil.isEmpty(id_card_con)) {
            iv_doctor_auth_pic.setVisibility(View.VISIBLE);
            iv_doctor_auth_add.setVisibility(View.GONE);
            // The back photo goes through imageLoader while the front photo goes through
            // GlideUtls, so a change to image display must be made in both places.
            imageLoader.displayImage(id_card_con, iv_doctor_auth_pic,
                    DisplayImageOptionConfig.optionInfoImage(R.drawable.alpha_bg), new AnimateFirstDisplayListener());

        }


    }


    /**
     * 提交申请
     */
    private void submitData() {
        // The checks run front first, so when both photos are missing the toast asks only for the
        // front.
        if (StringUtil.isEmpty(id_card_face)) {
            Toast.makeText(BWApplication.getInstance(), "请添加身份证正面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(id_card_con)) {
            Toast.makeText(BWApplication.getInstance(), "请添加身份证背面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds [{"pkid":0,"file_type":1,"file_path":front,"agent_id":id},{…same keys with the
        // back path}]. Front comes first and back second, which matches the order onCreate uses to
        // read auth items back into the slots.
        JSONArray jsonArray = new JSONArray();
        JSONObject object1 = new JSONObject();
        try {
            object1.put("pkid", 0);
            object1.put("file_type", 1);
            object1.put("file_path", id_card_face);
            object1.put("agent_id", BWApplication.getCurrentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject object2 = new JSONObject();
        try {
            object2.put("pkid", 0);
            object2.put("file_type", 1);
            object2.put("file_path", id_card_con);
            object2.put("agent_id", BWApplication.getCurrentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(object1);
        jsonArray.put(object2);
        // Runs on the application's executor rather than AsyncTask's default serial queue, and
        // passes the JSON text as the task's only argument.
        new DataPostAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(), jsonArray.toString());
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    String picPath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here before any dialog is shown, so there is nothing
        // to dismiss.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case Constants.SELECT_FROM_CAMERA:
                // The camera case relies on outputImage holding the captured file. A missing file,
                // or an empty path, only shows a short message.
                if (outputImage != null && outputImage.exists()) {
                    picPath = outputImage.getAbsolutePath();
                    if (!StringUtil.isEmpty(picPath)) {
                        // The upload callbacks run on OkHttp's background thread, so each one
                        // moves to the UI thread before it touches the dialog, a toast or the
                        // views.
                        uploadImage(picPath, new MainActivity.OnUploadCallback() {
                            @Override
                            public void onSuccess(String response) {
                                runOnUiThread(() -> {
                                    BWApplication.getInstance().dismissDialog();
                                    uploadSuccessEvent(response);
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
                break;
            case Constants.SELECT_FROM_PHOTO:
                try {
                    // The gallery Uri is copied to a local file so that uploadImage can read it by
                    // path. Any exception, including null intent data, is only printed and no
                    // message is shown.
                    Uri selectedImage = data.getData();
                    picPath = getCopyFilePath(selectedImage);
                    if (!StringUtil.isEmpty(picPath)) {
                        uploadImage(picPath, new MainActivity.OnUploadCallback() {
                            @Override
                            public void onSuccess(String response) {
                                runOnUiThread(() -> {
                                    BWApplication.getInstance().dismissDialog();
                                    uploadSuccessEvent(response);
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
                }
                break;
        }

    }


    /**
     * 图片上传成功
     *
     * @param response
     */
    private void uploadSuccessEvent(String response) {
        // Expects {"retcode":0,"data":[{"Url":"…"}]}. Only the first element's Url is used. A
        // non-zero retcode, an empty data array, a blank Url or unparsable text each end in the
        // "上传失败" toast.
        LogUtil.log("i", "httpPost=============>requestUrl", response + "");
        // 对json串进行解析
        try {
            JSONObject json = new JSONObject(response);
            int retcode = json.optInt("retcode");
            if (retcode == 0) {
                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                String Url = jsonArray.optJSONObject(0).optString("Url");
                if (!StringUtil.isEmpty(Url)) {
                    // selectFlag is read when the answer arrives, not when the upload started. A
                    // flag value other than 0 or 1 stores nothing, and the page is still
                    // refreshed.
                    switch (selectFlag) {
                        case 0:
                            id_card_face = Url;
                            break;
                        case 1:
                            id_card_con = Url;
                            break;
                    }
                    runOnUiThread(() -> {
                        refreshUI();
                    });

                } else {
                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    // True from the start of an upload until its answer, so onResume leaves its loading dialog up.
    volatile boolean uploading;
    /**
     * Runs the upload inside BaseHttpUtils.goAuthorization. The lambda returns null once the
     * request has been queued, and the result arrives later through the callback.
     */
    private void uploadImage(String localFileUrl, MainActivity.OnUploadCallback callback) {
        BaseHttpUtils.goAuthorization(() -> {
            uploading = true;
            BWApplication.getInstance().showDialog(AuthCardActivity.this, BWApplication.getInstance().resourceString(R.string.tips_loading));
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(localFileUrl);
            File compressFile = null;
            // 大于 1MB 的图片先压缩
            if (file.exists() && file.length() > 1024 * 1024) {
                compressFile = new CommonUtils().compressFile(localFileUrl);
            }
            if (compressFile == null) {
                compressFile = file;
            }
            RequestBody formBody = RequestBody.create(MediaType.parse("application/octet-stream"), compressFile);
            // When the file does not exist, the "file" part is left out but the "type" part is
            // still sent.
            if (compressFile.exists()) {
                builder.addFormDataPart("file", compressFile.getName(), formBody);
            }
            builder.addFormDataPart("type", ConstData.TYPE_AGZZ);
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .header("Authorization", BWApplication.getAuthorization())
                    .post(requestBody)
                    .build();
            // The request is queued asynchronously. onFailure leaves closing the dialog to
            // callback.onFailed. onResponse reads the body whatever the HTTP status is, so only
            // uploadSuccessEvent's retcode check decides success.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    uploading = false;
                    callback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    uploading = false;
                    BWApplication.getInstance().dismissDialog();
                    callback.onSuccess(response.body().string());
                }
            });
            return null;
        }, XHThis);
    }

    /**
     * Shows the loading dialog, posts the JSON text through UserApi on a worker thread, and
     * handles the result on the UI thread.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {

        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(AuthCardActivity.this, BWApplication.getInstance().resourceString(R.string.tips_loading));
        }

        @Override
        protected String doInBackground(String... strings) {
            return restApi.setIdtAuthFilesPost(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            BWApplication.getInstance().dismissDialog();
            // Success is recognised only by this exact string. Any other result text is shown to
            // the user as it stands, and the page stays open for another try.
            if (s.equals("Request Success")) {
                Toast.makeText(BWApplication.getInstance(), "提交成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK lets the calling screen know the submission went through before this
                // page closes.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Toast.makeText(BWApplication.getInstance(), s, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Dismissing when the page pauses or resumes clears a loading dialog left open by an
            // interrupted upload or submit, except on resume while the upload started on returning
            // from the camera or gallery still runs. Errors from the dismissal are only logged.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Returning from the camera or gallery resumes the page after onActivityResult may
            // already have started an upload. The uploading check keeps that upload's dialog
            // visible until its answer arrives.
            if (!uploading) BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    selectPicFromCamera();
                    break;
                case Constants.REQ_PHOTO:
                    selectPicFromPhoto();
                    break;
            }
        } else {
            showShort("请授予权限后重试");
        }
    }
}
