/*
 * Main tab screen: it hosts four tab fragments in one container and switches between them by
 * hiding the current one and showing the target, adding each fragment the first time it is shown.
 * It keeps the cached agent profile in preferences current by fetching it on every resume and
 * every tab click, then asks the index and me fragments to refresh. At start-up it also sends the
 * push registration id to the server and loads global settings, whose show-live flag is announced
 * through an EvShowLive event that this activity's own subscriber passes on to the index fragment.
 * A header-photo flow runs from showHeaderPopWindow through permission checks, a camera or gallery
 * intent, onActivityResult, a multipart upload and finally HeadPostAsyncTask, which saves the new
 * head url. Each network call is wrapped in BaseHttpUtils.goAuthorization.
 */
package com.dordafen.agency.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseFragmentActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.SDCardPath;
import com.dordafen.agency.act.globaldata.GlobalDataBean;
import com.dordafen.agency.act.index.eventbus.EvShowLive;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.fragments.AgentFragment;
import com.dordafen.agency.fragments.DoctorsFragment;
import com.dordafen.agency.fragments.IndexFragment;
import com.dordafen.agency.fragments.MeFragment;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.GsonHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.log.LogUtil;
import com.dordafen.agency.upgrade.UCheckUpdate;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Passed as the tag to getPinHuoNoCacheApi for each Retrofit-style request made here.
     */
    protected static final String TAG = "TabMainActivity";

    /**
     * Assigned in onCreate after initView and getglobalData have run, and handed to UCheckUpdate
     * right after.
     */
    public static MainActivity mInstance = null;

    /**
     * 首页
     */
    public static IndexFragment indexFragment;

    /**
     * 服务
     */
    DoctorsFragment msgFragment;
    /**
     * 招募
     */
    AgentFragment agentFragment;
    /**
     * 个人中心(我)
     */
    MeFragment personFragment;

    /**
     * Only slots 0 to 3 are filled, in initView, and they line up with the fragments array, so one
     * tab index selects both a button and its fragment.
     */
    private Button[] mTabs;

    /**
     * Order is index, agent, doctors, me: tab 1 is the recruit tab (AgentFragment) and tab 2 the
     * service tab (DoctorsFragment), as onTabClicked maps them.
     */
    Fragment[] fragments;

    /**
     * Target tab of the last selectTab or onTabClicked call; both end by copying it into
     * currentTabIndex, so outside those calls the two are equal.
     */
    private int index;

    /**
     * Starts at 0 to match the index fragment that onCreate adds and shows.
     */
    private int currentTabIndex;

    /**
     * Initial tab passed to selectTab from initView.
     */
    int pos = 0;

    String picPath = "";
    /**
     * Content or file Uri for the camera output, built in selectPicFromCamera.
     */
    Uri imageUri;
    /**
     * File the camera app writes into; onActivityResult reads it back, since the camera intent is
     * given EXTRA_OUTPUT and returns no image data itself.
     */
    File outputImage;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; onKeyUp compares
     * against it.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is passed on: the tab fragments are made anew below, so restored ones
        // would overlap them.
        super.onCreate(null);
        // The layout must be set before initView looks up the tab buttons.
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        if (LoginActivity.mInstance != null) {
            // Closes the login screen once the main screen is up, so back cannot return to it.
            LoginActivity.mInstance.finish();
        }
        // Runs before the fragments exist; it only works because selectTab(pos) with pos 0 equals
        // currentTabIndex and so never touches the still-null fragments array.
        initView();
        getglobalData();
        // Set before UCheckUpdate is built, which receives it.
        mInstance = this;
        initFolder();
        PreferenceUtils.getInstance().setLogout(false);
        // 版本升级
        new UCheckUpdate(mInstance, true)
                .executeOnExecutor(BWApplication.getInstance().getExecutorService());

        // 实例化主界面的4个fragment
        indexFragment = new IndexFragment();
        // A new set of fragments is made on each onCreate; the static indexFragment is replaced
        // with this one.
        agentFragment = new AgentFragment();
        msgFragment = new DoctorsFragment();
        personFragment = new MeFragment();

        // Index positions here must match the mTabs order and the ids in onTabClicked.
        fragments = new Fragment[]{indexFragment,agentFragment, msgFragment,  personFragment};
        // 添加显示第一个fragment
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, indexFragment)
                .show(indexFragment).commit();

        // Sends the push registration id once per creation of this activity.
        saveClient();
    }

    /**
     * 保存cid
     */
    private void saveClient() {
        // Builds a JSON body {"cid": registration id, "device_type": "1"} and posts it through
        // saveClient; the reply is left to CommonSubscriber's default handling.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cid", JPushInterface.getRegistrationID(BWApplication.getInstance()));
                    // Sent as the string "1", not a number.
                    jsonObject.put("device_type", String.valueOf(1));
                    RequestBody myBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).saveClient(myBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XThis) {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);

                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;
            }
        }, XThis);
    }

    /**
     * 获取用户信息
     */
    private void getAgentInfo() {
        // Called from onResume and from every tab click, so the cached profile is reloaded often;
        // the subscriber writes each field to preferences and then refreshes the fragments.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getAgentInfo(BWApplication.getCurrentUserId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<UserBean>(XThis, false,"加载中") {
                            @Override
                            public void onNext(UserBean userBean) {
                                super.onNext(userBean);
                                if (userBean != null) {
                                    PreferenceUtils.getInstance().saveCheckFlag(userBean.isCooperation_check_flag());
                                    PreferenceUtils.getInstance().saveCheckNum(userBean.getCooperation_check_num());
                                    PreferenceUtils.getInstance().saveShelvesNum(userBean.getOnshelf_unread_num());
                                    PreferenceUtils.getInstance().saveCheckState(userBean.getCheck_status());
                                    // Prefixing with "" turns a null name into the text "null"
                                    // rather than passing null; the same holds for head and level
                                    // below.
                                    PreferenceUtils.getInstance().saveNickname("" + userBean.getName());
                                    PreferenceUtils.getInstance().savePhoto("" + userBean.getHead());
                                    PreferenceUtils.getInstance().saveLevel("" + userBean.getAgentLevel());

                                    // Starts empty so that if serialization throws, the finally
                                    // block stores an empty string, replacing the earlier cached
                                    // profile.
                                    String agentUserInfo = "";
                                    try {
                                        agentUserInfo = GsonHelper.objectXHToJson(userBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        PreferenceUtils.getInstance().saveAgentUserInfo(agentUserInfo);
                                    }
                                } else {
                                    // A null bean clears the cached profile json.
                                    PreferenceUtils.getInstance().saveAgentUserInfo("");
                                }
                                // Runs after the preferences are written, so the refresh sees the
                                // new values; the null checks cover a static field that may not
                                // yet be assigned.
                                if (indexFragment != null) {
                                    indexFragment.refreshHead();  //刷新首页数据
                                    indexFragment.refreshData(); //刷新账户明细
                                }
                                if (personFragment != null) {
                                    personFragment.refreshHead();
                                }


                            }
                        }));
                return null;
            }
        }, XThis);

    }

    /**
     * 文件夹初始化
     */
    private void initFolder() {
        // mkdirs results are ignored; any exception, such as a security error, only prints a
        // trace.
        try {
            File imageCacheDir = new File(SDCardPath.IMAGE_PATH_CACHE);
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs();
            }
            File apkCacheDir = new File(SDCardPath.APK_PATH_CACHE);
            if (!apkCacheDir.exists()) {
                apkCacheDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Badge views for the index, service and me tabs, looked up in initView.
     */
    TextView unreadIndexTv, unreadMineTv, unreadMsgTv;

    private void initView() {
        unreadIndexTv = (TextView) findViewById(R.id.unread_index_number);
        unreadMsgTv = (TextView) findViewById(R.id.unread_msg_number);
        unreadMineTv = (TextView) findViewById(R.id.unread_person_number);
        // Each lookup must find a Button in activity_main or the cast fails.
        mTabs = new Button[10];
        mTabs[0] = (Button) findViewById(R.id.btn_index);//首页
        mTabs[1] = (Button) findViewById(R.id.btn_msg_agent);//招募
        mTabs[2] = (Button) findViewById(R.id.btn_msg);//服务
        mTabs[3] = (Button) findViewById(R.id.btn_person);//我
        //将第一个按钮设为选中
        mTabs[0].setSelected(true);
        // pos must stay 0 here: see the note where initView is called.
        selectTab(pos);
    }

    /**
     * 选中指定的Tab
     *
     * @param index
     */
    public void selectTab(int index) {
        // Example: with currentTabIndex 0, selectTab(3) hides the index fragment, adds MeFragment
        // if this is its first showing, shows it, moves the selected state from button 0 to button
        // 3 and calls personFragment.refreshData.
        this.index = index;
        // Selecting the current tab skips the transaction but still updates the buttons and runs
        // the refreshes below.
        if (currentTabIndex != this.index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Adding a fragment that is already added throws IllegalStateException, so each
            // fragment is added only on its first showing.
            if (!fragments[this.index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[this.index]);
            }
            // commitAllowingStateLoss does not throw if the activity state is already saved, so
            // this public method can be called late; the transaction is then not kept across state
            // restore.
            trx.show(fragments[this.index]).commitAllowingStateLoss();
        }
        // The old button is cleared before the new one is set, so a reselect leaves the same
        // button selected.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[this.index].setSelected(true);
        currentTabIndex = this.index;

        // Both refreshes run on every selection of tabs 0 or 3, reselects included.
        if (currentTabIndex == 0 && indexFragment != null) {
            indexFragment.refreshData();//刷新账户明细数据
        }
        if (personFragment != null && currentTabIndex == 3) {
            personFragment.refreshData();
        }
    }

    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        // An unknown view id leaves index at its last value, which equals currentTabIndex, so the
        // click acts as a reselect.
        switch (view.getId()) {
            case R.id.btn_index:
                //首页
                index = 0;
                break;
            case R.id.btn_msg_agent:
                //招募
                index = 1;
                break;
            case R.id.btn_msg:
                //服务
                index = 2;
                break;
            case R.id.btn_person:
                //我
                index = 3;
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            // Unlike selectTab, this uses commit, which throws if called after the activity state
            // has been saved.
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
        if (currentTabIndex == 0 && indexFragment != null) {
            indexFragment.refreshData();//刷新账户明细数据
        }
        if (personFragment != null && currentTabIndex == 3) {
            personFragment.refreshData();
        }
        // Runs on every tab click, including a click on the tab already shown.
        getAgentInfo(); //更新个人信息
    }


    /**
     * 显示和隐藏直播间
     *
     * @param evShowLive
     */
    @Subscribe
    public void onEvent(EvShowLive evShowLive) {
        // Reached after getglobalData saves the show-live flag and posts EvShowLive; the null
        // check covers the static field before onCreate assigns it.
        if (indexFragment != null)
            indexFragment.changeLiveDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the register call in onCreate.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 选择图片的弹层
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showHeaderPopWindow() {
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // below, which fills the screen and is focusable.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_select_pic, null);
        final PopupWindow popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        TextView takePhoto = (TextView) popView.findViewById(R.id.takePhoto);// 拍照
        TextView selPic = (TextView) popView.findViewById(R.id.selPic);// 从相册获取
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);// 取消

        // 拍照
        takePhoto.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Runtime permissions exist only from Android 6.0 (API 23); below that the camera is
            // opened directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] p = FunctionHelper.getNeedPermission(1);
                    // The answer arrives in onRequestPermissionsResult under REQ_CAMERA, which
                    // then opens the camera if all permissions were granted.
                    ActivityCompat.requestPermissions(XHThis, p, Constants.REQ_CAMERA);
                } else {
                    selectPicFromCamera();
                }
            } else {
                selectPicFromCamera();
            }
        });

        // 从相册获取
        selPic.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] p = FunctionHelper.getNeedPermission(5);
                    // Handled in onRequestPermissionsResult under REQ_PHOTO, which opens the
                    // gallery when granted.
                    ActivityCompat.requestPermissions(XHThis, p, Constants.REQ_PHOTO);
                } else {
                    selectPicFromPhoto();
                }
            } else {
                selectPicFromPhoto();
            }
        });

        // 取消
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        //空白点击关闭
        popView.findViewById(R.id.view_empty).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        //更新背景透明度
        backgroundAlpha(0.7f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style_bottom);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                }


        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery result does nothing, with no message.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera branch relies on the outputImage file set by selectPicFromCamera; if the
        // activity was recreated meanwhile, the field is null and the failure toast shows.
        if (requestCode == Constants.SELECT_FROM_CAMERA) {   //拍照
            if (outputImage != null && outputImage.exists()) {
                picPath = outputImage.getAbsolutePath();// 图片地址
                if (!StringUtil.isEmpty(picPath)) {
                    //压缩
                    uploadImage(picPath, new OnUploadCallback() {
                        @Override
                        public void onSuccess(String json) {
                            // OkHttp delivers enqueue callbacks on a background thread, so UI work
                            // is moved back to the main thread.
                            runOnUiThread(() -> {
                                BWApplication.getInstance().dismissDialog();
                                uploadImageSuccess(json);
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
                    Toast.makeText(XHThis, "图片获取失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(XHThis, "图片获取失败", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == Constants.SELECT_FROM_PHOTO) { //从相册返回处理
            try {
                // data.getData() yields the picked content Uri; the image is copied to an app file
                // first because the upload needs a File path, and any exception is caught below.
                picPath = getCopyFilePath(data.getData());
                if (!StringUtil.isEmpty(picPath)) {
                    //压缩
                    uploadImage(picPath, new OnUploadCallback() {
                        @Override
                        public void onSuccess(String json) {
                            runOnUiThread(() -> {
                                BWApplication.getInstance().dismissDialog();
                                uploadImageSuccess(json);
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
                    Toast.makeText(XHThis, "图片获取失败", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 图片上传成功后提交头像
     *
     * @param uploadJson
     */
    private void uploadImageSuccess(String uploadJson) {
        // Expects a reply shaped like {"retcode":0,"data":[{"Url":"..."}]}; only the first array
        // element's Url is used.
        try {
            LogUtil.log("i", "---->uploadImage", "json=" + uploadJson);
            JSONObject jsonObject = new JSONObject(uploadJson);
            int code = jsonObject.optInt("retcode");
            if (code == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A missing or empty data array counts as a failed upload.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String imgURL = jsonArray.optJSONObject(0).optString("Url");
                if (!StringUtil.isEmpty(imgURL)) {
                    // Stores the uploaded image url as the head on a background executor via
                    // HeadPostAsyncTask.
                    BaseHttpUtils.goAuthorization(() -> {
                        new HeadPostAsyncTask()
                                .executeOnExecutor(BWApplication.getInstance().getExecutorService(), imgURL);

                        return null;
                    }, XThis);
                } else {
                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any non-zero retcode counts as a failure, and so does a missing one, because
                // optInt then returns 0 only when the key is present.
                Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 保存数据回调
     */
    public interface OnUploadCallback {
        /**
         * Called on an OkHttp background thread, not the main thread.
         */
        void onSuccess(String json);

        void onFailed();
    }

    /**
     * 上传图片
     */
    private void uploadImage(String filePath, OnUploadCallback callback) {
        // The file work and upload run inside goAuthorization, but the request itself is
        // asynchronous and reports through callback.
        BaseHttpUtils.goAuthorization(() -> {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(filePath);
            File imgFile = null;
            // Files above 1024 * 1024 = 1,048,576 bytes are compressed; for example a
            // 2,500,000-byte photo goes through compressFile, while a 900,000-byte one is sent as
            // is.
            if (file.exists() && file.length() > 1024 * 1024) { //压缩
                imgFile = new CommonUtils().compressFile(filePath);
            }
            // If compression returns null, or was skipped, the original file is sent.
            if (imgFile == null) {
                imgFile = file;
            }
            RequestBody imgBody = RequestBody.create(MediaType.parse("application/octet-stream"), imgFile);

            // When the file is missing, the request still goes out with only the "type" field.
            if (imgFile.exists()) {
                builder.addFormDataPart("file", imgFile.getName(), imgBody);
            }
            builder.addFormDataPart("type", ConstData.TYPE_AGZZ);
            MultipartBody body = builder.build();


            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .header("Authorization", BWApplication.getAuthorization())
                    .post(body)
                    .build();

            // enqueue returns at once; this lambda's null return does not wait for the upload.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    callback.onFailed();
                }

                //获取数据成功的回调
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // The body is read whatever the HTTP status, so an error page also reaches
                    // onSuccess, where uploadImageSuccess parses it and reports failure.
                    String json = response.body().string();
                    callback.onSuccess(json);
                }
            });
            return null;
        }, XThis);

    }

    /**
     * 提交头像
     */
    private class HeadPostAsyncTask extends AsyncTask<String, String, String> {
        String headUrl = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(MainActivity.this, BWApplication.getInstance().resourceString(R.string.tips_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            // Kept in a field so onPostExecute can write the same url into the cached profile.
            headUrl = params[0];
            try {
                // 创建OkHttpClient对象.
                OkHttpClient okHttpClient = new OkHttpClient();
                JSONObject object = new JSONObject();
                object.put("head", headUrl);
                RequestBody formBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                Request request = new Request.Builder()
                        .post(formBody)
                        .url(ConstData.GENERAL_URL + "user/updateAgentHead")
                        .header("Cookie", BWApplication.getmMyCookie())
                        .header("Content-Type", "application/json;charset=UTF-8")
                        .header("Accept", "application/json")
                        .header("Connection", "keep-alive")
                        .header("Authorization", BWApplication.getAuthorization())
                        .build();
                // 创建一个Call
                Call call = okHttpClient.newCall(request);
                // A blocking call, allowed here because doInBackground runs off the main thread.
                Response response = call.execute();
                String returnData = response.body().string();
                response.body().close();
                LogUtil.log("i", "---->updateHeader", "json=" + returnData);

                JSONObject jsonObject = new JSONObject(returnData);
                int retcode = jsonObject.optInt("retcode");
                if (retcode == 0) {
                    // The same literal is compared in onPostExecute; changing one requires
                    // changing the other.
                    return "Request Success";
                } else {
                    LogUtil.log("i", "UserApi=============>updateDrHeadPost", jsonObject.optString("retmsg") + "");
                    // Example: retcode 5 with an empty retmsg gives "请求失败,错误码:5"; a non-empty
                    // retmsg is returned as is and shown as a toast.
                    return !StringUtil.isEmpty(jsonObject.optString("retmsg")) ? jsonObject.optString("retmsg") : "请求失败,错误码:" + retcode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when an exception was thrown, such as a network error or an unparsable
            // reply.
            return "解析异常";
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            if (result.equals("Request Success")) {
                // Merges the new head into the cached profile instead of fetching it again;
                // without a cached profile, a new bean holding only the head is stored.
                UserBean userBean = PreferenceUtils.getInstance().getAgentUserInfo();
                if (userBean == null) {
                    userBean = new UserBean();
                }
                userBean.setHead(headUrl);

                String agentUserInfo = "";
                try {
                    agentUserInfo = GsonHelper.objectXHToJson(userBean);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // As in getAgentInfo, a failed serialization stores an empty string.
                    PreferenceUtils.getInstance().saveAgentUserInfo(agentUserInfo);
                }
                if (indexFragment != null) {
                    indexFragment.refreshHead();
                }
                if (personFragment != null) {
                    personFragment.refreshHead();
                }
            } else {
                // Shows either the server message or one of the fallback texts from
                // doInBackground.
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Left empty so the default back action does not finish the activity; back is handled in
     * onKeyUp instead.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the screen returns to the foreground, including just after
        // onCreate.
        getAgentInfo(); //更新个人信息
    }

    public void selectPicFromCamera() {
        // The name is the current time in milliseconds; the delete below clears any file left with
        // the same name.
        outputImage = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (outputImage.exists()) {
            outputImage.delete();
        }
        try {
            // The file must exist before the camera app is given its Uri.
            outputImage.createNewFile();
            //7.0以上需要通过ContentProvider创建Uri对象,FileProvider是ContentProvider的特殊子类,操作文件方式和ContentProvider类似
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, XHThis.getPackageName() + ".fileProvider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            //启动相机程序
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentCamera, Constants.SELECT_FROM_CAMERA); //991拍照
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(XHThis, "图片获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void selectPicFromPhoto() {
        // 从图库选择
        Intent intentImg = new Intent(Intent.ACTION_PICK, null);
        // ACTION_PICK over the external images collection; the chosen item comes back as a content
        // Uri in onActivityResult.
        intentImg.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intentImg.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intentImg, Constants.SELECT_FROM_PHOTO);  //992 相册
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the image loader's in-memory cache each time this screen leaves the foreground.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Example: a first press at 10,000 ms with firstTime 0 differs by more than 2,000, so the
        // hint shows and firstTime becomes 10,000; a second press at 11,500 differs by 1,500 and
        // ends the process; one at 13,000 would show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                // Ends the whole process at once instead of finishing the activity.
                System.exit(0);
            }
        }
        // Other keys, and key events that are not ACTION_UP, keep the default handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, the request code picks the action that was waiting on the permission;
        // other codes do nothing.
        if (FunctionHelper.isGrant(grantResults)) {

            switch (requestCode) {
                case Constants.REQ_CAMERA://拍照
                    selectPicFromCamera();
                    break;
                case Constants.REQ_PHOTO://相册
                    selectPicFromPhoto();
                    break;
            }

        } else {
            // Shown for any denial, whatever the request code.
            Toast.makeText(XHThis, "请授予权限后重试", Toast.LENGTH_SHORT).show();
        }

    }

    private void getglobalData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Sent empty; getglobalData takes no parameters here.
                HashMap<String, Object> hashMap = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getglobalData(hashMap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<GlobalDataBean>(XHThis, false, "") {
                            @Override
                            public void onNext(GlobalDataBean globalDataBean) {
                                super.onNext(globalDataBean);
                                // A missing or empty phone keeps the value saved before.
                                if (globalDataBean != null && !StringUtil.isEmpty(globalDataBean.getServicePhone())) {
                                    PreferenceUtils.getInstance().saveServicePhone(globalDataBean.getServicePhone());
                                }
                                if (globalDataBean != null) {
                                    // The flag is saved before the event is posted, so the index
                                    // fragment's changeLiveDetail, reached through onEvent, sees
                                    // the new value.
                                    PreferenceUtils.getInstance().saveShowLive(globalDataBean.isShowLive());
                                    EventBus.getDefault().post(new EvShowLive());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                            }
                        }));

                return null;
            }
        }, XHThis);
    }

    //设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0.0 (fully clear) to 1.0 (opaque), as
        // used by showHeaderPopWindow.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 将文件复制到外部存储并返回路径
     *
     * @param uri
     * @return
     */
    public String getCopyFilePath(Uri uri) {
        // getExternalFilesDir can return null when shared storage is not available; the exception
        // that follows reaches the catch in onActivityResult.
        File appDir = getExternalFilesDir("image");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // 外部存储目录
        String fileName = System.currentTimeMillis() + ".jpg";
        File saveFile = new File(appDir.getAbsolutePath() + File.separator + fileName);
        // 复制文件到外部存储; both streams are closed however the copy ends
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             FileOutputStream fileOutputStream = new FileOutputStream(saveFile)) {
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int len;
            while (-1 != (len = inputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // a failed copy gives "", not the path of an empty or partial file
            saveFile = null;
        }
        return saveFile != null ? saveFile.getAbsolutePath() : "";
    }
}
