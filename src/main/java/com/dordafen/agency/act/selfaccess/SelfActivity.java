/*
 * Lets a user fill in a drug product listing form with photos and submit it either as a new
 * listing or as a re-application. onCreate reads the intent extras and findView binds the widgets.
 * setView wires the photo grid and, when a saved ProductListBean arrived, initView copies its
 * values into the form. Photos picked from the camera or gallery come back through
 * onActivityResult, are posted by uploadImage, and the returned URL is inserted into the shared
 * data list just before the add-photo placeholder. Submitting validates the fields in a fixed
 * order and builds a JSON body from them and the non-placeholder photo URLs; on success it opens
 * MyshelvesAty and finishes.
 */
package com.dordafen.agency.act.selfaccess;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.selfaccess.bean.ProductListBean;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.adapter.AgentPicAdapter;
import com.dordafen.agency.http.model.AgentFile;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.MoneyUtils;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.wheelview.adapter.ChangeDatePopwindow;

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
 * Both the submit button and the share switch use this activity as their click listener, so both
 * are routed through onClick.
 */
public class SelfActivity extends BaseActivity implements View.OnClickListener {

    TextView title_tv, tv_distrumethod;
    LinearLayout  sel_distrumethod;
    GridView data_gv;
    EditText input_commondrugname,input_drugname, input_spec, input_drugfactory, input_phone, input_person,
            input_distrumethod;
    /**
     * Grid items in display order. The add-photo placeholder has pkid -1 and is kept as the last
     * element; pkid 0 marks an uploaded or previously saved image whose filePath is its URL.
     * Several steps depend on the placeholder being last: addFileData, the viewer array in setView
     * and the size()==1 check on submit.
     */
    List<AgentFile> data = new ArrayList<>();// 图片数据
    AgentPicAdapter picAdapter;// 题图
    /**
     * Absolute path of the most recently picked image. It is overwritten on every camera or
     * gallery result before that image is uploaded.
     */
    String picPath = "";
    private EditText input_price1;
    private TextView tv_submit;
    /**
     * When true, the retail price block is hidden, price validation is skipped and 0 is submitted
     * as retailPrice. In this class it changes only in initView, from the saved bean; tapping the
     * switch does not toggle it.
     */
    private boolean isShare = false;
    private LinearLayout pricemode;
    private ImageView switch_share;
    private ProductListBean selfShelveBean;
    /**
     * Read once in onCreate; on submit it selects reApply instead of saveProductListings.
     */
    private boolean isReApply = false;
    /**
     * Read from the intent only when isReApply is true, and sent as reType by reApply. If the
     * extra is missing it stays null, and JSONObject.put with a null value leaves the key out of
     * the body.
     */
    private String type;

    /**
     * The extras are read before findView and setView. setView calls initView only when
     * selfShelveBean is non-null, and the submit handler picks its path from isReApply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self);
        isReApply = getIntent().getBooleanExtra("isReApply",false);
        if(isReApply){
            type = getIntent().getStringExtra("type");
        }
        // Null when the screen opens for a brand-new listing; the form then starts empty and pkid
        // 0 is submitted.
        selfShelveBean = (ProductListBean) getIntent().getSerializableExtra("selfShelveBean");
        findView();
        setView();
    }

    /**
     * Binds the widgets and sets the fixed title; the back arrow simply finishes the activity. It
     * must run before setView, which attaches listeners and the adapter to these fields.
     */
    private void findView() {
        ImageView leftIv = (ImageView) findViewById(R.id.left_iv);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setImageResource(R.drawable.topbar_back);
        leftIv.setOnClickListener(v -> finish());
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("自主上架");

        sel_distrumethod = (LinearLayout) findViewById(R.id.sel_distrumethod);
        tv_distrumethod = (TextView) findViewById(R.id.tv_distrumethod);

        data_gv = (GridView) findViewById(R.id.data_gv);
        input_commondrugname = (EditText) findViewById(R.id.input_commondrugname);
        input_drugname = (EditText) findViewById(R.id.input_drugname);
        input_spec = (EditText) findViewById(R.id.input_spec);
        input_drugfactory = (EditText) findViewById(R.id.input_drugfactory);
        input_phone = (EditText) findViewById(R.id.input_phone);
        input_person = (EditText) findViewById(R.id.input_person);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

//        服务费模式
        switch_share = (ImageView) findViewById(R.id.switch_share);
//        价格模式
        pricemode = (LinearLayout) findViewById(R.id.pricemode);
        input_price1 = (EditText) findViewById(R.id.input_price1);
        input_distrumethod = (EditText) findViewById(R.id.input_distrumethod);
        //      只允许输入小数点两位的数字
        input_price1.addTextChangedListener(new MoneyUtils(input_price1).setDigits(2));

    }

    /**
     * Options shown by selMethod's picker. setView clears the list before filling it, so repeated
     * setView calls would not duplicate entries.
     */
    List<String> methodList = new ArrayList<>();
    private void setView() {
        methodList.clear();
        methodList.add("自主配送");
        methodList.add("平台代发");
        tv_submit.setOnClickListener(this);
        switch_share.setOnClickListener(this);
        picAdapter = new AgentPicAdapter(SelfActivity.this);
        // The adapter reports an action code. 1 opens the add-photo popup, 2 removes the tapped
        // item, and any other value opens the full-screen viewer at that position.
        picAdapter.setAddOrDelPicLister((action, model, position) -> {
            if (action == 1) {
                showPicPopWindow();
            } else if (action == 2) {
                removeItem(position);
            } else {
                // The viewer array is one shorter than data because the placeholder is excluded,
                // and writing by index i fits only while the placeholder is the last element. For
                // example, three photos plus the placeholder give size 4, an array of length 3 and
                // indices 0 to 2 filled.
                String[] imgArrs = new String[data.size() - 1];
                for (int i = 0; i < data.size(); i++) {
                    AgentFile m = data.get(i);
                    if (m.getPkid() != -1) {
                        imgArrs[i] = m.getFilePath();
                    }
                }
                // The grid position passed as pos equals the array index of every photo, because
                // the placeholder sits after them.
                Intent intent_viewImg = new Intent(SelfActivity.this.mContext, ImageViewActivity.class);
                intent_viewImg.putExtra("imgs", imgArrs);
                intent_viewImg.putExtra("pos", position);
                SelfActivity.this.mContext.startActivity(intent_viewImg);
            }
        });
        // 添加图片按钮
        AgentFile placeholder = new AgentFile();
        // The placeholder has pkid -1 and an empty path, and the grid shows it as the add button.
        // It is added once here, and initView recreates it when saved photos replace the list.
        placeholder.setPkid(-1);
        placeholder.setFilePath("");
        data.add(placeholder);
        picAdapter.setData(data);
        data_gv.setAdapter(picAdapter);
        // Prefilling happens after the adapter is attached, so the notifyDataSetChanged in
        // initView refreshes a grid that is already bound.
        if(selfShelveBean != null){
            initView();
        }

    }

    /**
     * Copies a saved listing into the form for editing or re-application. The cursor moves to the
     * end of the common-name text. The price is set only when the bean has one, and the delivery
     * field is explicitly cleared when the bean has none.
     */
    private void initView() {
        input_commondrugname.setText(selfShelveBean.getDrugCommonName());
        input_commondrugname.setSelection(input_commondrugname.getText().toString().length());
        input_drugname.setText(selfShelveBean.getDrugName());
        input_spec.setText(selfShelveBean.getDrugSpec());
        input_drugfactory.setText(selfShelveBean.getFactoryName());
        input_phone.setText(selfShelveBean.getTel());
        input_person.setText(selfShelveBean.getContacts());
        if(!StringUtil.isEmpty(selfShelveBean.getRetailPrice())){
            input_price1.setText(selfShelveBean.getRetailPrice());
        }

        if(!StringUtil.isEmpty(selfShelveBean.getDeliveryType())){
            input_distrumethod.setText(selfShelveBean.getDeliveryType());
        }else {
            input_distrumethod.setText("");
        }


                    // Saved photo URLs replace the whole list, each with pkid 0, followed by a
                    // fresh placeholder so it stays last. If the bean has no photos, the single
                    // placeholder from setView is kept.
                    if(!ListUtils.isEmpty(selfShelveBean.getPicPath())){
                        data.clear();
                        for (String s : selfShelveBean.getPicPath()) {
                            AgentFile agentFile = new AgentFile();
                            agentFile.setPkid(0);
                            agentFile.setFilePath(s);
                            data.add(agentFile);
                        }
                        AgentFile placeholder = new AgentFile();
                        placeholder.setPkid(-1);
                        placeholder.setFilePath("");
                        data.add(placeholder);
                        picAdapter.notifyDataSetChanged();

                    }

                    // The saved distributed flag decides whether the price block is shown.
                    // changeShare must follow so that the switch image and the block's visibility
                    // match isShare.
                    isShare = selfShelveBean.isDistributed();
                    changeShare();

    }

    /**
     * Reflects isShare in the UI only. Shared shows the right-hand switch image and hides the
     * price block; not shared shows the left image and the price block. It never changes isShare.
     */
    private void changeShare() {
        if (isShare) {
            switch_share.setBackgroundResource(R.drawable.sw_right);
            pricemode.setVisibility(View.GONE);
        } else {
            switch_share.setBackgroundResource(R.drawable.sw_left);
            pricemode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The submit button goes to reApply or saveProductListings depending on the isReApply extra.
     * The share switch only shows a notice and leaves isShare unchanged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            if (isReApply) {
                reApply();
            } else {
                saveProductListings();
            }
        } else if (id == R.id.switch_share) {
            ViewHub.showToast("暂未开放招商哦");
        }
    }

    /**
     * Shows a bottom popup listing methodList and writes the chosen entry into tv_distrumethod.
     * Submission reads the delivery type from input_distrumethod, not from this text view.
     */
    private void selMethod() {
        ChangeDatePopwindow changeDatePopwindow = new ChangeDatePopwindow(XHThis, methodList);
        changeDatePopwindow.setOutsideTouchable(true);
        changeDatePopwindow.showAtLocation(tv_distrumethod, Gravity.BOTTOM, 0, 0);
        changeDatePopwindow.setBirthdayListener(strDate -> {
            tv_distrumethod.setText(strDate);
        });
    }

    /**
     * Removes the item at the given position unless it is the placeholder, so the add button can
     * never be deleted. A position outside the list removes nothing, and the adapter is refreshed
     * in every case.
     */
    public void removeItem(int position) {
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                AgentFile m = data.get(i);
                if (i == position) {
                    if (m.getPkid() != -1) {
                        data.remove(i);
                    }
                }
            }
        }
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only on RESULT_OK. The camera result is taken from the outputImage file, and the
     * gallery result from the returned Uri copied to a local path. Both paths upload the image,
     * then on the UI thread dismiss the loading dialog before adding the URL or showing a failure
     * toast. Other request codes and cancelled results fall straight through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 991: camera, 992: gallery
            if (requestCode == Constants.SELECT_FROM_CAMERA) {

                // A missing camera file and an empty path both show the same failure toast without
                // uploading anything.
                if (outputImage != null && outputImage.exists()) {
                    picPath = outputImage.getAbsolutePath();
                    if (!StringUtil.isEmpty(picPath)) {
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(final String result) {
                                SelfActivity.this.runOnUiThread(() -> {
                                    BWApplication.getInstance().dismissDialog();
                                    uploadImageSuccess(result);
                                });
                            }

                            @Override
                            public void onFailed() {
                                SelfActivity.this.runOnUiThread(() -> {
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
            } else if (requestCode == Constants.SELECT_FROM_PHOTO) {
                try {
                    // Any exception in the gallery branch, including a null result Intent, is
                    // caught, printed and reported with the same toast as an empty path.
                    picPath = getCopyFilePath(data.getData());
                    if (!StringUtil.isEmpty(picPath)) {
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(final String result) {
                                SelfActivity.this.runOnUiThread(() -> {
                                    BWApplication.getInstance().dismissDialog();
                                    uploadImageSuccess(result);
                                });
                            }

                            @Override
                            public void onFailed() {
                                SelfActivity.this.runOnUiThread(() -> {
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
            }
        }
        // super is called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accepts a response only when its retcode is 0 and its data array starts with an object
     * holding a non-empty Url; that URL becomes a new pkid 0 item before the placeholder. A
     * missing retcode reads as 0 through optInt, so success then depends on the data array alone.
     * Every other outcome, including unparsable JSON, shows the upload-failed toast and leaves the
     * list unchanged. Only the first element of data is used.
     */
    private void uploadImageSuccess(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            int retCode = jObj.optInt("retcode");
            if (retCode == 0) {
                JSONArray jArr = jObj.optJSONArray("data");
                if (jArr != null && jArr.length() > 0) {
                    JSONObject firstPic = jArr.optJSONObject(0);
                    String picUrl = firstPic.optString("Url");
                    if (!StringUtil.isEmpty(picUrl)) {
                        AgentFile theModel = new AgentFile();
                        theModel.setFilePath(picUrl);
                        theModel.setPkid(0);
                        addFileData(theModel);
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

    /**
     * Inserts at size()-1, just before the placeholder, which keeps it last; for example [A,
     * placeholder] becomes [A, B, placeholder]. The list is never empty here, because setView and
     * initView both leave a placeholder in it and removeItem cannot remove it.
     */
    private void addFileData(AgentFile theModel) {
        data.add(data.size() - 1, theModel);
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog and posts the file asynchronously. The dialog is not dismissed
     * here, so each caller's callbacks must dismiss it. A file over 1 MiB (1,048,576 bytes) is
     * compressed first, and the original is used if compression returns null. For example, a 3 MB
     * photo is replaced by its compressed file, while a 500 KB photo is sent as is.
     */
    private void uploadImage(String pathParam, OnUploadCallback callback) {
        BWApplication.getInstance().showDialog(SelfActivity.this, BWApplication.getInstance().resourceString(R.string.tips_loading));
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        File theFile = new File(pathParam);
        if(theFile.exists() && theFile.length() > 1024 * 1024){
            //文件大于1M压缩后再上传
            CommonUtils commonUtils = new CommonUtils();
            File newFile = commonUtils.compressFile(pathParam);
            if(newFile != null){
                theFile = newFile;
            }
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), theFile);
        // The file part is attached only when the file exists; otherwise the request carries only
        // the type field.
        if (theFile.exists()) {
            builder.addFormDataPart("file", theFile.getName(), fileBody);
        }

        builder.addFormDataPart("type", ConstData.TYPE_AGSJPZ);

        MultipartBody requestBody = builder.build();
        // Posts to the general server's image upload path with the session cookie held by
        // BWApplication.
        Request request = new Request.Builder()
                .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                .header("Cookie", BWApplication.getmMyCookie())
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Accept", "application/json")
                .header("Connection", "keep-alive")
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures, such as no connection or a timeout, reach onFailed on
                // OkHttp's background thread.
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and passed to onSuccess whatever the HTTP status is.
                // uploadImageSuccess then decides, by retcode and content, whether the upload
                // really succeeded. Both callbacks run on an OkHttp background thread, which is
                // why every caller switches to the UI thread before touching views or the dialog.
                // A body that cannot be read counts as a failed upload.
                try {
                    callback.onSuccess(response.body().string());
                } catch (IOException e) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Contract used by uploadImage. Its methods are called from OkHttp's background thread, so
     * implementations must post to the UI thread before touching views or the dialog. onSuccess
     * receives the raw body even for non-2xx statuses.
     */
    public interface OnUploadCallback {
        void onSuccess(String responseResult);
        void onFailed();
    }

    /**
     * 提交
     */
    public void saveProductListings() {
        // The field values are read once, up front, so the onGo callback sends the values as they
        // were when submit was tapped.
        String commonName = input_commondrugname.getText().toString();
        String drugName = input_drugname.getText().toString();
        String factoryName = input_drugfactory.getText().toString();
        String spec = input_spec.getText().toString();
        String deliveryType = input_distrumethod.getText().toString();
        String price = input_price1.getText().toString();
        String tel = input_phone.getText().toString();
        String contacts = input_person.getText().toString();
        // Validation stops at the first empty value, in this order: common name, product name,
        // spec, factory, phone, contact, delivery type, photos, then price.
        if (StringUtil.isEmpty(commonName)){
            ViewHub.showToast("请输入药品通用名");
            return;
        }
        if (StringUtil.isEmpty(drugName)) {
            ViewHub.showToast("请输入商品名");
            return;
        }
        if (StringUtil.isEmpty(spec)) {
            ViewHub.showToast("请输入规格");
            return;
        }
        if (StringUtil.isEmpty(factoryName)) {
            ViewHub.showToast("请输入厂家");
            return;
        }
        if (StringUtil.isEmpty(tel)) {
            ViewHub.showToast("请输入厂家联系方式");
            return;
        }
        if (StringUtil.isEmpty(contacts)) {
            ViewHub.showToast("请输入联系人");
            return;
        }
        if (StringUtil.isEmpty(deliveryType)) {
            ViewHub.showToast("请输入配送方式");
            return;
        }
        // A size of 1 means only the placeholder is present, so at least one uploaded photo is
        // required.
        if (ListUtils.isEmpty(data) || data.size() == 1) {
            ViewHub.showToast("请添加商品图片");
            return;
        }
        // Price is required only when the listing is not shared, matching changeShare, which hides
        // the price block in shared mode.
        if (!isShare && StringUtil.isEmpty(price)) {
            ViewHub.showToast("请输入零售价");
            return;
        }

        // The request is built inside the onGo callback of goAuthorization. An exception while
        // building it is only printed, so the user sees no message in that case.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("commonName", commonName);
                    jsonObject.put("deliveryType", deliveryType);
                    jsonObject.put("distributed", isShare);
                    // When not shared, the typed price string is sent; shared listings send 0.
                    // doctorProfit is 0 in both cases.
                    if (!isShare) {
                        jsonObject.put("retailPrice", price);
                        jsonObject.put("doctorProfit", 0);
                    } else {
                        jsonObject.put("retailPrice", 0);
                        jsonObject.put("doctorProfit", 0);
                    }
                    jsonObject.put("drugName", drugName);
                    jsonObject.put("factoryName", factoryName);
                    jsonObject.put("contacts", contacts);
                    jsonObject.put("tel", tel);
                    JSONArray picArr = new JSONArray();
                    // Only real photos go into picFiles, in grid order; the placeholder (pkid -1)
                    // is skipped.
                    for (int i = 0; i < data.size(); i++) {
                        AgentFile theModel = data.get(i);
                        if (theModel.getPkid() != -1) {
                            picArr.put(theModel.getFilePath());
                        }
                    }
                    jsonObject.put("picFiles", picArr);
                    // pkid 0 marks a new listing; otherwise the saved listing's pkid is sent. Both
                    // are sent as strings.
                    if(selfShelveBean == null) {
                        jsonObject.put("pkid", String.valueOf(0));
                    }else{
                        jsonObject.put("pkid", String.valueOf(selfShelveBean.getPkid()));
                    }
                    jsonObject.put("spec", spec);

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                            .saveProductListings(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载数据...") {
                                @Override
                                public void onNext(Object t) {
                                    super.onNext(t);
                                    // A non-null result counts as success: the shelves screen
                                    // opens on tab 0 and this activity finishes.
                                    if (t != null) {
                                        ViewHub.showToast("提交成功");
                                        startActivity(new Intent(mContext, MyshelvesAty.class).putExtra("tabPos",0));
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException from the request chain is handled
                                    // exactly like a successful result. Any other error gets only
                                    // the handling in CommonSubscriber.onError.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showToast("提交成功");
                                        startActivity(new Intent(mContext, MyshelvesAty.class).putExtra("tabPos",0));
                                        finish();
                                    }
                                }
                            }));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return null;

            }
        },XHThis);

    }

    /**
     * 重新申请
     */
    public void reApply() {
        // Reads the same inputs and validates in the same order as saveProductListings. The body
        // adds the reType value from the intent and is sent to the ReApply endpoint instead.
        String commonName = input_commondrugname.getText().toString();
        String drugName = input_drugname.getText().toString();
        String factoryName = input_drugfactory.getText().toString();
        String spec = input_spec.getText().toString();
        String deliveryType = input_distrumethod.getText().toString();
        String price = input_price1.getText().toString();
        String tel = input_phone.getText().toString();
        String contacts = input_person.getText().toString();
        if (StringUtil.isEmpty(commonName)){
            ViewHub.showToast("请输入药品通用名");
            return;
        }
        if (StringUtil.isEmpty(drugName)) {
            ViewHub.showToast("请输入商品名");
            return;
        }
        if (StringUtil.isEmpty(spec)) {
            ViewHub.showToast("请输入规格");
            return;
        }
        if (StringUtil.isEmpty(factoryName)) {
            ViewHub.showToast("请输入厂家");
            return;
        }
        if (StringUtil.isEmpty(tel)) {
            ViewHub.showToast("请输入厂家联系方式");
            return;
        }
        if (StringUtil.isEmpty(contacts)) {
            ViewHub.showToast("请输入联系人");
            return;
        }
        if (StringUtil.isEmpty(deliveryType)) {
            ViewHub.showToast("请输入配送方式");
            return;
        }
        if (ListUtils.isEmpty(data) || data.size() == 1) {
            ViewHub.showToast("请添加商品图片");
            return;
        }
        if (!isShare && StringUtil.isEmpty(price)) {
            ViewHub.showToast("请输入零售价");
            return;
        }

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("commonName", commonName);
                    jsonObject.put("deliveryType", deliveryType);
                    jsonObject.put("distributed", isShare);
                    if (!isShare) {
                        jsonObject.put("retailPrice", price);
                        jsonObject.put("doctorProfit", 0);
                    } else {
                        jsonObject.put("retailPrice", 0);
                        jsonObject.put("doctorProfit", 0);
                    }
                    jsonObject.put("drugName", drugName);
                    // type was read in onCreate only when isReApply is true, which is the only
                    // case that reaches this method.
                    jsonObject.put("reType", type);
                    jsonObject.put("factoryName", factoryName);
                    JSONArray picArr = new JSONArray();
                    for (int i = 0; i < data.size(); i++) {
                        AgentFile theModel = data.get(i);
                        if (theModel.getPkid() != -1) {
                            picArr.put(theModel.getFilePath());
                        }
                    }
                    jsonObject.put("picFiles", picArr);
                    if(selfShelveBean == null) {
                        jsonObject.put("pkid", String.valueOf(0));
                    }else{
                        jsonObject.put("pkid", String.valueOf(selfShelveBean.getPkid()));
                    }
                    jsonObject.put("spec", spec);
                    jsonObject.put("contacts", contacts);
                    jsonObject.put("tel", tel);

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                            .ReApply(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载数据...") {
                                @Override
                                public void onNext(Object t) {
                                    super.onNext(t);
                                    // On success the notice is shown through showivToast, and the
                                    // shelves screen opens on tab 1 rather than tab 0.
                                    if (t != null) {
                                        ViewHub.showivToast("操作成功");
                                        startActivity(new Intent(mContext, MyshelvesAty.class).putExtra("tabPos",1));
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // As in saveProductListings, a NullPointerException is treated
                                    // as success here.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        startActivity(new Intent(mContext, MyshelvesAty.class).putExtra("tabPos",1));
                                        finish();
                                    }
                                }
                            }));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return null;

            }
        },XHThis);

    }

    /**
     * When permission is granted, this continues straight to the camera or gallery picker for the
     * matching request code. A denial shows a retry toast, and a grant for any other request code
     * does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (FunctionHelper.isGrant(grantResults)) {
            // 111: camera, 112: gallery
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
