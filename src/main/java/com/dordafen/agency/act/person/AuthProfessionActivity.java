/*
 * Lets an agent upload images for qualification certification and submit them for review. The
 * ListView shows the field data, which is kept ending with a placeholder AgentFile whose pkid is
 * -1: saved certification items from the stored user go in front of it at start, uploaded images
 * are inserted just before it, and removal and submission skip it. An image is picked by camera or
 * gallery, uploaded as a multipart request, and its returned URL becomes a new item. The submit
 * button posts every real item as a JSON array from a background task, and the stored
 * certification status sets the button text and locks picking and submitting.
 */
package com.dordafen.agency.act.person;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.register.RegisterSuccessActivity;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.adapter.AuthPicAdapter;
import com.dordafen.agency.http.model.AgentFile;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.presenter.api.UserApi;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.ListviewUtls;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.utils.image.AnimateFirstDisplayListener;
import com.dordafen.agency.utils.image.DisplayImageOptionConfig;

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

/**
 * 资格认证
 */
public class AuthProfessionActivity extends BaseActivity {

    /**
     * Remark and card image URLs that refreshUI shows only when non-empty; each starts as an empty
     * string.
     */
    String auth_remark = "";
    String emp_card = "";
    String practice_card = "";
    String qualification_card = "";
    /**
     * Certification status as refreshUI labels it: 0 not certified, 1 pending review, 2 passed, 3
     * failed. It is read from the stored user in onCreate and stays 0 when there is none.
     */
    int status = 0;

    TextView tv_workcard_add;
    TextView tv_workcard_tip;
    TextView tv_doctor_auth_add;
    TextView tv_doctor_auth_tip;
    TextView tv_doctor_work_add;
    TextView tv_doctor_work_tip;
    TextView tv_confirm;
    TextView tv_result;

    ImageView iv_workcard_pic;
    ImageView iv_doctor_auth_pic;
    ImageView iv_doctor_work_pic;
    ImageView iv_workcard_add;
    ImageView iv_doctor_auth_add;
    ImageView iv_doctor_work_add;

    ImageView mTopLeftIv;

    ListView lv;
    AuthPicAdapter picAdapter;
    List<AgentFile> certificationItems;
    int selectFlag = 0;//0-工作证，1-执业证，2-资格证

    /**
     * Set from the "regFlag" intent extra; when true, a successful submit also opens the
     * registration success screen.
     */
    boolean isFromRegister = false;

    /**
     * Read from preferences when the activity object is constructed, before onCreate runs; it may
     * be null, which onCreate checks.
     */
    UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();

    /**
     * Backing list shared with the adapter, so every change here is followed by
     * notifyDataSetChanged and a height recalculation.
     */
    List<AgentFile> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_auth_profession);

        isFromRegister = getIntent().getBooleanExtra("regFlag", false);

        lv = (ListView) findViewById(R.id.lv);

        picAdapter = new AuthPicAdapter(this);
        // Adapter events: type 1 opens the picture picker, type 2 removes the item at position,
        // and any other type opens the full-screen viewer.
        picAdapter.setAddOrDelPicLister((type, item, position) -> {
            if (type == 1) {
                showPicPopWindow();
            } else if (type == 2){
                removeItem(position);
            } else {
                // The viewer array has one slot per real image, the list size minus the
                // placeholder, and slot i is filled for each real item i, which relies on the
                // placeholder being last. Example: three images plus the placeholder give size 4,
                // slots 0 to 2 get the paths and index 3 is skipped.
                String[] imageUrls = new String[data.size() - 1];
                for (int i = 0; i < data.size(); i++) {
                    AgentFile agentFile = data.get(i);
                    if (agentFile.getPkid() != -1) {
                        imageUrls[i] = agentFile.getFilePath();
                    }
                }
                Intent intent = new Intent(this, ImageViewActivity.class);
                intent.putExtra("imgs", imageUrls);
                // The adapter position doubles as the array index, which holds for real items
                // because they come before the placeholder.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        // The placeholder is added first so that addAll at index 0 below puts the saved items
        // ahead of it.
        AgentFile agentFile = new AgentFile();
        agentFile.setPkid(-1);
        agentFile.setFilePath("");
        data.add(agentFile);

        findViews();
        setViews();
        if (userBean != null) {
            status = userBean.getCertificationStatus();
            // The adapter gets the same status the click handler checks.
            picAdapter.setStatus(status);
            certificationItems = userBean.getCertificationItems();
            if (!ListUtils.isEmpty(certificationItems)) {
                if (!ListUtils.isEmpty(certificationItems)) {
                    data.addAll(0, certificationItems);
                }
            }
        }
        picAdapter.setData(data);
        lv.setAdapter(picAdapter);
        // The list height is recomputed from its children after each change to data, here and in
        // removeItem and addFileData.
        ListviewUtls.setListViewHeightBasedOnChildren(lv);
        // Must run after findViews, since it writes to the views found there.
        refreshUI();
    }

    private void findViews() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("资格认证");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        tv_workcard_add = (TextView) findViewById(R.id.tv_workcard_add);
        tv_workcard_tip = (TextView) findViewById(R.id.tv_workcard_tip);
        tv_doctor_auth_add = (TextView) findViewById(R.id.tv_doctor_auth_add);
        tv_doctor_auth_tip = (TextView) findViewById(R.id.tv_doctor_auth_tip);
        tv_doctor_work_add = (TextView) findViewById(R.id.tv_doctor_work_add);
        tv_doctor_work_tip = (TextView) findViewById(R.id.tv_doctor_work_tip);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_result = (TextView) findViewById(R.id.tv_result);
        iv_workcard_pic = (ImageView) findViewById(R.id.iv_workcard_pic);
        iv_workcard_add = (ImageView) findViewById(R.id.iv_workcard_add);
        iv_doctor_auth_pic = (ImageView) findViewById(R.id.iv_doctor_auth_pic);
        iv_doctor_auth_add = (ImageView) findViewById(R.id.iv_doctor_auth_add);
        iv_doctor_work_pic = (ImageView) findViewById(R.id.iv_doctor_work_pic);
        iv_doctor_work_add = (ImageView) findViewById(R.id.iv_doctor_work_add);
    }

    private void setViews() {
        tv_confirm.setOnClickListener(onClick);
        iv_workcard_add.setOnClickListener(onClick);
        iv_doctor_auth_add.setOnClickListener(onClick);
        iv_doctor_work_add.setOnClickListener(onClick);

        iv_workcard_pic.setOnClickListener(onClick);
        iv_doctor_auth_pic.setOnClickListener(onClick);
        iv_doctor_work_pic.setOnClickListener(onClick);
    }

    /**
     * Back always finishes. Every other button returns early while status is 1 or 2, so nothing
     * can be picked or submitted during review or after approval. Each card button records in
     * selectFlag which card it was for before opening the picker.
     */
    View.OnClickListener onClick = (v) -> {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.tv_confirm:
                    if (status == 1 || status == 2) return;
                    submitData();
                    break;
                case R.id.iv_workcard_add:
                case R.id.iv_workcard_pic:
                    if (status == 1 || status == 2) return;
                    selectFlag = 0;
                    showPicPopWindow();
                    break;
                case R.id.iv_doctor_auth_add:
                case R.id.iv_doctor_auth_pic:
                    if (status == 1 || status == 2) return;
                    selectFlag = 1;
                    showPicPopWindow();
                    break;
                case R.id.iv_doctor_work_add:
                case R.id.iv_doctor_work_pic:
                    if (status == 1 || status == 2) return;
                    selectFlag = 2;
                    showPicPopWindow();
                    break;
            }
    };

    private void refreshUI() {
        // A status outside 0 to 3 leaves the button text from the layout. Only the passed state
        // hides the add labels and tips.
        switch (status) {
            case 0: //未认证
                tv_confirm.setText("提交申请");
                break;
            case 1: //待审核
                tv_confirm.setText("身份验证中");
                break;
            case 2: //审核通过
                tv_confirm.setText("已通过验证");
                tv_workcard_add.setVisibility(View.INVISIBLE);
                tv_workcard_tip.setVisibility(View.INVISIBLE);
                tv_doctor_auth_add.setVisibility(View.INVISIBLE);
                tv_doctor_auth_tip.setVisibility(View.INVISIBLE);
                tv_doctor_work_add.setVisibility(View.INVISIBLE);
                tv_doctor_work_tip.setVisibility(View.INVISIBLE);
                break;
            case 3://审核失败
                tv_confirm.setText("提交申请");
                break;
        }

        // The remark view is hidden first and shown only for a non-empty remark, so a stale remark
        // does not stay visible.
        tv_result.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(auth_remark)) {
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setText(auth_remark);
        }


        // For each non-empty card URL the picture view replaces its add button and the image is
        // loaded through imageLoader. The qualification card below uses a different placeholder
        // drawable from the other two.
        if (!StringUtil.isEmpty(emp_card)) {
            iv_workcard_pic.setVisibility(View.VISIBLE);
            iv_workcard_add.setVisibility(View.GONE);
            imageLoader.displayImage(emp_card, iv_workcard_pic, DisplayImageOptionConfig.optionInfoImage(R.drawable.alpha_bg), new AnimateFirstDisplayListener());
        }


        if (!StringUtil.isEmpty(practice_card)) {
            iv_doctor_auth_pic.setVisibility(View.VISIBLE);
            iv_doctor_auth_add.setVisibility(View.GONE);
            imageLoader.displayImage(practice_card, iv_doctor_auth_pic, DisplayImageOptionConfig.optionInfoImage(R.drawable.alpha_bg), new AnimateFirstDisplayListener());
        }

        if (!StringUtil.isEmpty(qualification_card)) {
            iv_doctor_work_pic.setVisibility(View.VISIBLE);
            iv_doctor_work_add.setVisibility(View.GONE);
            imageLoader.displayImage(qualification_card, iv_doctor_work_pic, DisplayImageOptionConfig.optionInfoImage(R.drawable.ic_auth_camera), new AnimateFirstDisplayListener());
        }
    }


    private void submitData() {
        try {
            // Each real item becomes an object with its pkid, file_type 0, its path and the
            // current user id. Newly uploaded items carry pkid 0, saved ones keep their own pkid.
            JSONArray imgs = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                AgentFile agentFile = data.get(i);
                if (agentFile.getPkid() != -1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pkid", agentFile.getPkid());
                    jsonObject.put("file_type", 0);
                    jsonObject.put("file_path", agentFile.getFilePath());
                    jsonObject.put("agent_id", BWApplication.getCurrentUserId());
                    imgs.put(jsonObject);
                }
            }
            // When the list holds only the placeholder, a toast asks the user to choose a
            // qualification and no request is sent.
            if (imgs.length() <= 0) {
                ViewHub.showLongToast(this, "请选择相关资质");
                return;
            }
            // Runs on the application's executor service, with the JSON array string as the task's
            // only parameter.
            new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), imgs.toString());
        } catch (Exception e) {
            // A failure while building the JSON is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Removes the item at pos unless it is the placeholder. A pos pointing at the placeholder or
     * out of range leaves data unchanged but still refreshes the list. Removing inside the loop is
     * harmless because only index pos matches: pos 1 of [a, b, placeholder] removes b, and the
     * loop goes on over [a, placeholder] without another match.
     */
    public void removeItem(int pos){
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                AgentFile agentFile = data.get(i);
                if (i == pos && agentFile.getPkid() != -1) {
                    data.remove(i);
                }
            }
        }
        picAdapter.notifyDataSetChanged();
        ListviewUtls.setListViewHeightBasedOnChildren(lv);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the transparency of the whole activity window, from 0 for fully transparent to 1
        // for opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored without a message.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case Constants.SELECT_FROM_PHOTO:// 相册返回
                try {
                    // The gallery URI is turned into a file path by getCopyFilePath, and an empty
                    // path means the image could not be read.
                    picPath = getCopyFilePath(data.getData());
                    if (StringUtil.isEmpty(picPath)) {
                        showShort("图片获取失败");
                    } else {
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(String resultJson) {
                                // Upload callbacks arrive on OkHttp's thread, so closing the
                                // dialog and changing the list are moved back to the UI thread.
                                runOnUiThread(() -> {
                                    BWApplication.getInstance().dismissDialog();
                                    uploadImageSuccess(resultJson);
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case Constants.SELECT_FROM_CAMERA:// 相机返回
                // The camera writes into outputImage, so a missing file there means no picture was
                // taken.
                if (outputImage != null && outputImage.exists()) {
                    picPath = outputImage.getAbsolutePath();
                    if (StringUtil.isEmpty(picPath)) {
                        showShort("图片获取失败");
                    } else {
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(String resultJson) {
                                runOnUiThread(() -> {
                                    BWApplication.getInstance().dismissDialog();
                                    uploadImageSuccess(resultJson);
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
                    }
                } else {
                    showShort("图片获取失败");
                }
                break;
        }
    }

    String picPath = "";
    // True from the start of an upload until its answer, so onResume leaves its loading dialog up.
    volatile boolean uploading;
    /**
     * Counts as success only when retcode is 0, the data array is non-empty and its first element
     * has a non-empty Url, as in {"retcode":0,"data":[{"Url":"..."}]}. That URL becomes a new item
     * with pkid 0. Every other answer, including malformed JSON, shows the upload failure toast.
     */
    private void uploadImageSuccess(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("retcode") == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    String imgeUrl = jsonArray.optJSONObject(0).optString("Url");
                    if (!StringUtil.isEmpty(imgeUrl)) {
                        AgentFile agentFile = new AgentFile();
                        agentFile.setFilePath(imgeUrl);
                        agentFile.setPkid(0);
                        addFileData(agentFile);
                    } else {
                        Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                    }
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

    private void addFileData(AgentFile agentFile) {
        // Inserting at size minus one keeps the placeholder last. For example [a, placeholder] has
        // size 2, so the new item goes in at index 1, giving [a, new, placeholder].
        data.add(data.size() - 1, agentFile);
        picAdapter.notifyDataSetChanged();
        ListviewUtls.setListViewHeightBasedOnChildren(lv);
    }

    /**
     * The whole upload runs inside BaseHttpUtils.goAuthorization for XHThis, and the lambda
     * returns null once the request is queued. uploading is set before the dialog is shown, so
     * onResume does not close it.
     */
    private void uploadImage(String imagePath, OnUploadCallback onUploadCallback) {
        BaseHttpUtils.goAuthorization(() -> {
            uploading = true;
            BWApplication.getInstance().showDialog(AuthProfessionActivity.this,
                    BWApplication.getInstance().resourceString(R.string.tips_loading));
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // 超过 1MB 的图片先压缩
            File file = new File(imagePath);
            // 1024 * 1024 is 1,048,576 bytes. A larger file, such as a 3 MB camera photo, is
            // swapped for the compressed copy when compressFile returns one, and otherwise the
            // original is sent.
            if (file.exists() && file.length() > 1024 * 1024) {
                File newfile = new CommonUtils().compressFile(imagePath);
                if (newfile != null) {
                    file = newfile;
                }
            }

            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // The file part is added only for an existing file; otherwise the form carries just
            // the type field.
            if (file.exists()) {
                builder.addFormDataPart("file", file.getName(), fileBody);
            }
            // The type field tells the upload endpoint which kind of document this is, using the
            // ConstData.TYPE_AGZZ value.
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
            // The request is queued asynchronously. Both outcomes clear uploading before calling
            // back, so the flag is already false when the dialog is dismissed. onResponse passes
            // the body on whatever the HTTP status is, and uploadImageSuccess judges the result by
            // retcode.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    uploading = false;
                    onUploadCallback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    uploading = false;
                    String resultJson = response.body().string();
                    onUploadCallback.onSuccess(resultJson);
                }
            });
            return null;
        }, XHThis);
    }

    /**
     * Both methods are called on the HTTP client's thread, not the UI thread.
     */
    public interface OnUploadCallback {
        void onSuccess(String resultJson);
        void onFailed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The same cleanup is done on resume, except while the upload started on returning
            // from the camera or gallery still runs.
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

    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Posts the JSON array of certification files through UserApi while the shared loading
         * dialog is shown.
         */
        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(AuthProfessionActivity.this,
                    BWApplication.getInstance().resourceString(R.string.tips_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and returns the API's result string unchanged.
            return restApi.setCertFicateFilesPost(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            BWApplication.getInstance().dismissDialog();
            // Only the exact string "Request Success" counts as success. Any other string is shown
            // as a toast and the activity stays open, so the user can submit again.
            if (response.equals("Request Success")) {
                Toast.makeText(BWApplication.getInstance(), "提交成功", Toast.LENGTH_SHORT).show();
                // In the registration flow the success screen is started before this activity
                // finishes, and RESULT_OK tells the caller that the submission went through.
                if (isFromRegister) {
                    Intent intent = new Intent(AuthProfessionActivity.this, RegisterSuccessActivity.class);
                    startActivity(intent);
                }
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                Toast.makeText(BWApplication.getInstance(), response, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(response);
        }
    }
}
