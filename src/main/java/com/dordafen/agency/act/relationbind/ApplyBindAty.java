/*
 * Collects a doctor-binding application and posts it as one JSON string. Gender comes from a
 * two-item action sheet, and the hospital comes back from ChooseHospAty through onActivityResult.
 * Each picture, from the camera or the gallery, is uploaded at once, and the Url the server
 * returns is appended to files, which the PicAdapter grid shows. submit requires a name and a
 * hospital, builds the JSON from the fields and the uploaded Urls, and runs ApplyBindAsyncTask;
 * the success string closes the screen.
 */
package com.dordafen.agency.act.relationbind;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.potentialdocter.ChooseHospAty;
import com.dordafen.agency.act.relationbind.adapter.PicAdapter;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.model.AgentFile;
import com.dordafen.agency.http.toast.ActionSheetDialog;
import com.dordafen.agency.presenter.api.AgentApi;
import com.dordafen.agency.presenter.data.HospitalData;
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
import org.json.JSONObject;

/**
 * 申请绑定: a new doctor-binding application (doctor, gender, hospital through ChooseHospAty,
 * customer, title, remark and uploaded photos). Nothing is returned; the list reloads on resume.
 */
public class ApplyBindAty extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to read the chosen hospital.
     */
    private static final int CHOOSE_HOSPITAL = 1;
    private EditText et_name, et_cust, et_title, et_remark;
    private TextView tv_gender, tv_hospital;
    /**
     * Null until a hospital is picked; submit refuses to send while it is null.
     */
    private HospitalData hospital;
    /**
     * Holds only pictures whose upload returned a Url; its file paths are server Urls, not local
     * paths.
     */
    private List<AgentFile> files = new ArrayList<>();
    private PicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_bind);
        ((TextView) findViewById(R.id.title_tv)).setText("申请绑定");
        et_name = findViewById(R.id.et_name);
        et_cust = findViewById(R.id.et_cust);
        et_title = findViewById(R.id.et_title);
        et_remark = findViewById(R.id.et_remark);
        tv_gender = findViewById(R.id.tv_gender);
        tv_hospital = findViewById(R.id.tv_hospital);
        // One listener serves all five views; onClick dispatches on the view id.
        for (int id : new int[]{R.id.left_iv, R.id.tv_gender, R.id.tv_hospital, R.id.iv_add, R.id.submit}) {
            findViewById(id).setOnClickListener(this);
        }
        picAdapter = new PicAdapter(this);
        // The adapter is given files; uploadImage adds to files and then calls
        // notifyDataSetChanged so the new picture appears.
        picAdapter.setData(files);
        ((GridView) findViewById(R.id.data_gv)).setAdapter(picAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.tv_gender) {
            ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
            for (String g : new String[]{"男", "女"}) {
                // Each item's lambda captures its own g, so picking "女" sets "女". If nothing is
                // picked, submit sends whatever text tv_gender already holds.
                dialog.addSheetItem(g, ActionSheetDialog.SheetItemColor.Blue, which -> tv_gender.setText(g));
            }
            dialog.show();
        } else if (id == R.id.tv_hospital) {
            // The picked hospital arrives in onActivityResult under CHOOSE_HOSPITAL.
            startActivityForResult(new Intent(mContext, ChooseHospAty.class), CHOOSE_HOSPITAL);
        } else if (id == R.id.iv_add) {
            showPicPopWindow();
        } else if (id == R.id.submit) {
            submit();
        }
    }

    private void submit() {
        // Only the doctor name and the hospital are required; customer, title, remark, gender and
        // pictures may be empty.
        if (StringUtil.isEmpty(et_name.getText().toString().trim())) {
            showShort("请输入医生姓名");
            return;
        }
        if (hospital == null) {
            showShort("请选择医院");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The list may be empty; "files" is then sent as an empty array.
            JSONArray paths = new JSONArray();
            for (AgentFile f : files) {
                paths.put(f.getFilePath());
            }
            object.put("doctorName", et_name.getText().toString().trim());
            object.put("gender", tv_gender.getText().toString());
            // The hospital is sent both by its pkid and by its name.
            object.put("hospitalId", hospital.getPkid());
            object.put("hospitalName", hospital.getName());
            object.put("custName", et_cust.getText().toString().trim());
            object.put("title", et_title.getText().toString().trim());
            object.put("remark", et_remark.getText().toString().trim());
            object.put("files", paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON travels as the task's single parameter, which doInBackground reads as
        // params[0].
        new ApplyBindAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), object.toString());
    }

    private class ApplyBindAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // The loading dialog opens on the UI thread before the request, and onPostExecute
            // dismisses it on both outcomes.
            BWApplication.getInstance().showDialog(ApplyBindAty.this, resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            return new AgentApi().applyBindPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            // Only this exact string counts as success; any other result is shown as the error
            // text.
            if (result.equals("Request Success")) {
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHOOSE_HOSPITAL) {
            // ChooseHospAty returns a list under "bean"; only its first element is used.
            List<HospitalData> list = (List<HospitalData>) data.getSerializableExtra("bean");
            hospital = list.get(0);
            tv_hospital.setText(hospital.getName());
        } else if (requestCode == Constants.SELECT_FROM_CAMERA && outputImage != null && outputImage.exists()) {
            uploadImage(outputImage.getAbsolutePath());
        } else if (requestCode == Constants.SELECT_FROM_PHOTO && data != null && data.getData() != null) {
            // The gallery URI is first copied to a file, because the upload sends a File.
            uploadImage(getCopyFilePath(data.getData()));
        }
    }

    /** Uploads the picture as AuthCardActivity does; its Url joins the photos. */
    private void uploadImage(String path) {
        // The whole upload is built inside the block given to BaseHttpUtils.goAuthorization, with
        // XHThis as its context.
        BaseHttpUtils.goAuthorization(() -> {
            BWApplication.getInstance().showDialog(ApplyBindAty.this, resourceString(R.string.tips_loading));
            // 大于 1MB 的图片先压缩
            File file = new File(path), small = file.length() > 1024 * 1024 ? new CommonUtils().compressFile(path) : null;
            // If compression returns null, the original file is sent.
            file = small != null ? small : file;
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            // Along with the file, the form carries a fixed "type" value that tags this kind of
            // upload.
            builder.addFormDataPart("type", ConstData.TYPE_AGGXBD);
            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Authorization", BWApplication.getAuthorization())
                    .post(builder.build())
                    .build();
            // enqueue runs the callbacks on an OkHttp background thread, so each UI change below
            // goes through runOnUiThread.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    runOnUiThread(() -> {
                        BWApplication.getInstance().dismissDialog();
                        showShort("上传失败");
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // The body is read on the background thread; only the finished string crosses
                    // to the UI thread.
                    String body = response.body().string();
                    runOnUiThread(() -> {
                        BWApplication.getInstance().dismissDialog();
                        JSONArray urls = null;
                        try {
                            JSONObject json = new JSONObject(body);
                            // Only retcode 0 yields the data array; any other code, or unparseable
                            // JSON, leaves urls null.
                            urls = json.optInt("retcode") == 0 ? json.optJSONArray("data") : null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the first element's "Url" is used. For example,
                        // {"retcode":0,"data":[{"Url":"u"}]} adds "u", while an empty data array
                        // gives "" and shows "上传失败".
                        String url = urls == null || urls.length() == 0 ? "" : urls.optJSONObject(0).optString("Url");
                        if (StringUtil.isEmpty(url)) {
                            showShort("上传失败");
                            return;
                        }
                        AgentFile f = new AgentFile();
                        f.setFilePath(url);
                        // This code puts no limit on the number of pictures.
                        files.add(f);
                        picAdapter.notifyDataSetChanged();
                    });
                }
            });
            // The block must return a value, and it returns null.
            return null;
        }, XHThis);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 111 = camera, 112 = gallery, asked for by showPicPopWindow.
        if (!FunctionHelper.isGrant(grantResults)) {
            showShort("请授予权限后重试");
        } else if (requestCode == Constants.REQ_CAMERA) {
            selectPicFromCamera();
        } else if (requestCode == Constants.REQ_PHOTO) {
            selectPicFromPhoto();
        }
    }
}
