/*
 * Collects an agent's registration or profile details: name, gender, ID number, home province and
 * city, agent areas, hospitals and qualification images. It then posts them as one JSON string on
 * a background task. onCreate loads the province list from assets, puts an "add" placeholder into
 * the picture grid and wires one click handler; when not registering, it fetches the existing
 * agent record and fills the form from it. Each field returns to this screen by its own route:
 * text editors and the hospital picker through onActivityResult request codes, agent areas through
 * an EventBus EvSelArea event, and the home city through a popup. Each picture is uploaded as soon
 * as it is chosen, and its returned URL is inserted just before the placeholder. Submit checks the
 * fields in a fixed order and, on success, opens the login screen.
 */
package com.dordafen.agency.act.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.lib.common.wheel.model.CityModel;
import cn.lib.common.wheel.model.ProvinceModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordafen.agency.AgentInputActivity;
import com.dordafen.agency.AppManager;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.R;
import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.act.MainActivity;
import com.dordafen.agency.act.common.ImageViewActivity;
import com.dordafen.agency.act.common.SignAreaAdapter;
import com.dordafen.agency.act.common.SignChooseCityAdapter;
import com.dordafen.agency.act.xhlm.aty.SelAgentAreaAty;
import com.dordafen.agency.act.xhlm.aty.SelectedHospitalActivity;
import com.dordafen.agency.act.xhlm.bean.AreaBean;
import com.dordafen.agency.act.xhlm.eventbus.EvSelArea;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.BaseHttpUtils;
import com.dordafen.agency.http.CommonSubscriber;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.http.GsonHelper;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.ListUtils;
import com.dordafen.agency.http.RxUtil;
import com.dordafen.agency.http.ViewHub;
import com.dordafen.agency.http.adapter.AgentPicAdapter;
import com.dordafen.agency.http.model.AgentFile;
import com.dordafen.agency.http.model.UserBean;
import com.dordafen.agency.http.toast.ActionSheetDialog;
import com.dordafen.agency.http.utils.AssetsUtils;
import com.dordafen.agency.log.LogUtil;
import com.dordafen.agency.presenter.api.UserApi;
import com.dordafen.agency.presenter.data.HospitalData;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/**
 * The fields hold the form state between callbacks; the submit branch of onClick reads name, sex,
 * idcard, proId, cityID, selList, hList and data, so every input path must write into these fields
 * rather than only into the views.
 */
public class RegisterStep2Activity extends BaseActivity {


    private TextView mNameEt;
    private TextView mSexEt;
    private TextView mHospitalEt;


    private TextView mSubmitTv;

    ImageView mTopLeftIv;
    TextView cancel;
    private TextView tv_card_no;
    private TextView tv_agent;
    private TextView tv_city;
    GridView data_gv;
    TextView tv_remark;

    /**
     * Request code for the hospital picker, distinct from 101 (name editor) and 100 (ID editor)
     * handled in onActivityResult.
     */
    final int HOSPITAL_RESULT = 2002;
    /**
     * name, idcard and sex start empty, so submit rejects the form until the editors, the gender
     * sheet or refreshUI fill them.
     */
    private String name = "";
    private String idcard = "";
    private String sex = "";
    /**
     * Options for the gender action sheet; list position matters because the sheet reports a
     * 1-based index that is turned back into a list index.
     */
    List<String> sexList = new ArrayList<String>();
    boolean isRegister;
    /**
     * Backing list of the picture grid. The last entry is the placeholder with pkid -1 that acts
     * as the add cell. Uploaded files get pkid 0, server files are inserted at the front, and
     * every loop over this list skips pkid -1.
     */
    List<AgentFile> data = new ArrayList<>();

    /**
     * Selected hospitals; sent to the hospital picker as its starting selection, replaced by its
     * result, and turned into HospitalIds on submit.
     */
    List<HospitalData> hList = new ArrayList<>();
    AgentPicAdapter picAdapter;
    /**
     * Path of the most recently chosen image, from the camera file or from the copied gallery
     * file.
     */
    String picPath = "";
    List<AreaBean> selArea = new ArrayList<>();

    /**
     * Removes the entry at the given grid position unless it is the placeholder, so the add cell
     * cannot be deleted. Example: data = [A, B, +] and position 1 leaves [A, +]; position 2 leaves
     * the list unchanged. The adapter is refreshed in every case.
     */
    public void removeItem(int position) {

        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                AgentFile agentFile = data.get(i);
                if (i == position) {
                    if (agentFile.getPkid() != -1) {
                        data.remove(i);
                    }
                }

            }
        }
        picAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_register_2);
        // Registration is needed for onEvent to receive EvSelArea from the area picker; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        selArea.clear();
        // Loads provinceListA before any click can open the city popup, which reads from it.
        reSetProList();

        data_gv = findViewById(R.id.data_gv);
        tv_remark = findViewById(R.id.tv_remark);
        // The remark stays hidden unless the fetched agent record carries a non-empty check
        // remark.
        tv_remark.setVisibility(View.GONE);

        picAdapter = new AgentPicAdapter(this);

        // Adapter action codes: 1 opens the picture chooser, 2 deletes the tapped item, and any
        // other value opens the full-screen viewer at that position.
        picAdapter.setAddOrDelPicLister((action, agentFile, position) -> {
            if (action == 1) {
                showPicPopWindow();
            } else if (action == 2) {
                removeItem(position);
            } else {
                // The array is sized one less than data to leave out the placeholder; because the
                // placeholder is last, real entries keep their indexes. Example: [A, B, +] gives
                // imgs = {A, B}, and the tapped position is passed as the starting image.
                String[] imgs = new String[data.size() - 1];
                for (int i = 0; i < data.size(); i++) {
                    AgentFile agentFile1 = data.get(i);
                    if (agentFile1.getPkid() != -1) {
                        imgs[i] = agentFile1.getFilePath();
                    }
                }
                Intent in = new Intent(XHThis, ImageViewActivity.class);
                in.putExtra("imgs", imgs);
                in.putExtra("pos", position);
                XHThis.startActivity(in);
            }
        });

        // trailing placeholder item used as the "add picture" cell
        AgentFile file = new AgentFile();
        // pkid -1 is the marker every other method uses to recognise the add cell and leave it out
        // of uploads, previews and deletion.
        file.setPkid(-1);
        file.setFilePath("");
        data.add(file);
        picAdapter.setData(data);
        data_gv.setAdapter(picAdapter);
        // Cleared before filling so the sheet always shows exactly these two options in this
        // order.
        sexList.clear();
        sexList.add("男");
        sexList.add("女");
        findViews();
        setViews();



        try {
            // A missing extra defaults to false, which is treated as editing an existing profile,
            // so the agent record is fetched and the form pre-filled.
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            if (!isRegister) {
                getAgentInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void findViews() {

        findViewById(R.id.view_card_no).setOnClickListener(onClick);
        findViewById(R.id.view_agent).setOnClickListener(onClick);
        findViewById(R.id.view_city).setOnClickListener(onClick);
        TextView tv_title = findViewById(R.id.title_tv);
        tv_title.setText("填写信息");
        tv_agent = findViewById(R.id.tv_agent);
        tv_card_no = findViewById(R.id.tv_cart_no);
        tv_city = findViewById(R.id.tv_city);
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mNameEt = findViewById(R.id.et_name);
        mSexEt = findViewById(R.id.et_sex);
        mHospitalEt = findViewById(R.id.et_hospital);
        mSubmitTv = findViewById(R.id.tv_confirm);
        cancel = findViewById(R.id.cancel);

    }

    private void setViews() {
        mNameEt.setOnClickListener(onClick);
        mSexEt.setOnClickListener(onClick);
        mHospitalEt.setOnClickListener(onClick);
        mSubmitTv.setOnClickListener(onClick);
        cancel.setOnClickListener(onClick);

    }

    /**
     * One listener for every clickable view, dispatching on the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.et_name) {
                // Opens the shared text editor in mode 1 with the current name; the edited value
                // comes back under request code 101.
                Intent intent = new Intent(XHThis, AgentInputActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("content", name);
                startActivityForResult(intent, 101);
            } else if (id == R.id.et_sex) {
                ActionSheetDialog dialog = new ActionSheetDialog(XHThis)
                        .builder()
                        .setTitle("请选择性别")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                for (String sexstr : sexList) {
                    // The sheet passes a 1-based index: tapping the first item gives which = 1, so
                    // sexList.get(0) is stored and shown.
                    dialog.addSheetItem(sexstr, ActionSheetDialog.SheetItemColor.Blue, which -> {
                        sex = sexList.get(which - 1);
                        mSexEt.setText(sex);
                    });
                }
                dialog.show();
            } else if (id == R.id.view_card_no) {
                // The same editor in mode 2 for the ID number, returning under request code 100.
                Intent intent2 = new Intent(XHThis, AgentInputActivity.class);
                intent2.putExtra("type", 2);
                intent2.putExtra("content", idcard);
                startActivityForResult(intent2, 100);
            } else if (id == R.id.view_agent) {
                // The area picker receives the current selection as a JSON "list" extra only when
                // one exists. It is started without a result code, because its answer arrives as
                // an EvSelArea event handled by onEvent.
                Intent intent1 = new Intent(mContext, SelAgentAreaAty.class);
                intent1.putExtra("from", "Regist");
                if (selList != null && selList.size() > 0) {
                    String list = new Gson().toJson(selList);
                    intent1.putExtra("list", list);
                }
                startActivity(intent1);
            } else if (id == R.id.view_city) {
                showCityPopWindow();
            } else if (id == R.id.et_hospital) {
                // The hospital list is passed as a Serializable bundle entry under "bean", the
                // same key onActivityResult reads back.
                Intent i = new Intent(XHThis, SelectedHospitalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", (Serializable) hList);
                i.putExtras(bundle);
                startActivityForResult(i, HOSPITAL_RESULT);
            } else if (id == R.id.cancel) {
                // Closes every activity tracked by AppManager before starting the next screen:
                // login while registering, otherwise the main screen.
                AppManager.getInstance().killAllActivity();
                if (isRegister) {
                    startActivity(new Intent(XHThis, LoginActivity.class));
                } else {
                    startActivity(new Intent(XHThis, MainActivity.class));
                }
            } else if (id == R.id.tv_confirm) {

                //提交
                if (StringUtil.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    Toast.makeText(getApplicationContext(), "请选择身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(proId) || StringUtil.isEmpty(cityID)) {
                    Toast.makeText(getApplicationContext(), "请选择所在省市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selList == null || selList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject o = new JSONObject();
                try {
                    // The record is keyed by the stored user object id, not by anything entered on
                    // this screen.
                    o.put("pkid", PreferenceUtils.getInstance().getUserObjId());
                    o.put("Name", name);
                    o.put("Gender", sex);
                    o.put("IdCard", idcard);
                    o.put("ProvinceId", proId);
                    o.put("CityId", cityID);

                    // HospitalIds is added only when at least one hospital is chosen; with none,
                    // the key is absent from the request.
                    if (!ListUtils.isEmpty(hList)) {
                        JSONArray jarray = new JSONArray();
                        for (int i = 0; i < hList.size(); i++) {
                            jarray.put(i, hList.get(i).getPkid());
                        }
                        o.put("HospitalIds", jarray);
                    }

                    // put(i, ...) writes at the list index, and with the placeholder last the
                    // indexes run without gaps. Example: [A, B, +] becomes ["A", "B"].
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < data.size(); i++) {
                        AgentFile bean = data.get(i);
                        if (bean.getPkid() != -1) {
                            array.put(i, bean.getFilePath());
                        }
                    }
                    // Each area province gives one entry per remaining city, or one entry with cid
                    // "0" when its city list is empty. Example: province 11 with cities 1101 and
                    // 1102 gives two objects; an empty list gives {pid: 11, cid: "0"}.
                    JSONArray arrayArea = new JSONArray();
                    for (ProvinceModel divisionBean : selList) {
                        if (divisionBean.getCityList().size() == 0) {
                            JSONObject object = new JSONObject();
                            object.put("pid", divisionBean.getProvinceId());
                            object.put("cid", "0");
                            arrayArea.put(object);
                        } else {
                            for (CityModel cityDataBean : divisionBean.getCityList()) {
                                JSONObject object = new JSONObject();
                                object.put("pid", divisionBean.getProvinceId());
                                object.put("cid", cityDataBean.getCityId());
                                arrayArea.put(object);
                            }
                        }
                    }
                    o.put("areas", arrayArea);
                    // At least one uploaded or stored file is required; without one a toast is
                    // shown and the method returns before any request is made.
                    if (array.length() > 0) {

                        o.put("Files", array);
                    } else {
                        ViewHub.showLongToast(XHThis, "请选择相关资质");
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtil.log("i", "SubmitInfoAsyncTask===", o.toString());
                // The JSON string is the task's only parameter, and the task runs on the
                // application's shared executor.
                new SubmitInfoAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), o.toString());
            }
        }
    };

    /**
     * Chosen agent areas, with each ProvinceModel holding only its selected cities. Filled from
     * the server by initSelList or replaced by onEvent.
     */
    List<ProvinceModel> selList = new ArrayList<>();
    /**
     * selPro, selCity, proId and cityID are written by the city popup's confirm button; selCity
     * and cityID are cleared whenever another province is tapped.
     */
    private String selPro = "";
    private String selCity = "";
    private String proId = "";
    private String cityID = "";
    UserBean userData = null;

    /**
     * 获取经纪人信息
     */
    private void getAgentInfo() {
        // The request runs inside goAuthorization's onGo callback, and the null return value is
        // not used here. It loads the current user's agent record, and the subscriber shows a
        // "loading" dialog while it runs.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAgentInfo(BWApplication.getCurrentUserId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<UserBean>(XHThis, true, "加载中...") {
                            @Override
                            public void onNext(UserBean mData) {
                                super.onNext(mData);

                                // The fetched record is kept in userData, and its name, head image
                                // and check state are saved to preferences first.
                                userData = mData;
                                if (userData != null) {
                                    PreferenceUtils.getInstance().saveNickname(userData.getName() + "");
                                    PreferenceUtils.getInstance().savePhoto(userData.getHead() + "");
                                    PreferenceUtils.getInstance().saveCheckState(userData.getCheck_status());
                                    if (TextUtils.isEmpty(userData.getCheck_remark())) {
                                        tv_remark.setVisibility(View.GONE);
                                    } else {
                                        tv_remark.setVisibility(View.VISIBLE);
                                        tv_remark.setText(FunctionHelper.getNotNullString(userData.getCheck_remark()));
                                    }
                                    // The finally block always saves the JSON. If serialization
                                    // throws, the empty string is saved, so getAgentInfo in
                                    // refreshUI then reads whatever that yields.
                                    String json = "";
                                    try {
                                        json = GsonHelper.objectXHToJson(userData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        PreferenceUtils.getInstance().saveAgentUserInfo(json);
                                    }
                                    // Server hospitals become HospitalData with the id turned into
                                    // a string, and their names are shown comma-joined. Example:
                                    // names X and Y give "X,Y". An empty or missing list leaves
                                    // hList and the text as they were.
                                    if (!ListUtils.isEmpty(userData.getHospitalItems())) {
                                        hList.clear();
                                        for (UserBean.HospitalItemsBean item : userData.getHospitalItems()) {
                                            HospitalData data = new HospitalData();
                                            data.setName(item.getHospitalName());
                                            data.setPkid(item.getHospitalId() + "");
                                            hList.add(data);
                                        }
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < hList.size(); i++) {
                                            HospitalData item = hList.get(i);
                                            if (i == 0) {
                                                sb.append(item.getName());

                                            } else {
                                                sb.append(",");
                                                sb.append(item.getName());
                                            }

                                        }
                                        mHospitalEt.setText(sb.toString());

                                    }

                                    // refreshUI reads the record back from preferences rather than
                                    // using mData, so it relies on the save in the finally block
                                    // above.
                                    refreshUI();
                                } else {

                                    // A null response clears the stored agent info and leaves the
                                    // form empty.
                                    PreferenceUtils.getInstance().saveAgentUserInfo("");
                                }

                            }


                        }));

                return null;
            }
        }, XHThis);

    }

    /**
     * Copies the stored record into the fields and views and rebuilds the area text and selList.
     * Certification files are inserted at index 0, so the placeholder stays last; the adapter is
     * then given the list again and refreshed.
     */
    private void refreshUI() {

        userData = PreferenceUtils.getInstance().getAgentUserInfo();
        if (userData != null) {
            name = userData.getName();
            sex = userData.getGender();
            idcard = userData.getIdcard();
            mNameEt.setText(FunctionHelper.getNotNullString(userData.getName()));
            mSexEt.setText(FunctionHelper.getNotNullString(userData.getGender()));
            tv_card_no.setText(FunctionHelper.getNotNullString(userData.getIdcard()));
            tv_agent.setText(getCityString(userData.getAreas()));
            initSelList(userData.getAreas());
            if (!ListUtils.isEmpty(userData.getCertificationItems())) {
                data.addAll(0, userData.getCertificationItems());
            }
            picAdapter.setData(data);
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds "Province City1,City2," for each area, with a space after the province name and a
     * comma after every city, and skips empty city names and the "未知" entry. Example: province P
     * with cities A and B gives "P A,B,".
     */
    private String getCityString(List<UserBean.AreasBean> areaList) {
        StringBuilder sb = new StringBuilder();
        for (UserBean.AreasBean item : areaList) {
            sb.append(item.getName());
            sb.append(" ");
            StringBuilder sb2 = new StringBuilder();
            for (UserBean.AreasBean.CitysBean citysBean : item.getCitys()) {

                if (!StringUtil.isEmpty(citysBean.getName()) && !citysBean.getName().equals("未知")) {
                    sb2.append(citysBean.getName());
                    sb2.append(",");

                }
            }

            sb.append(sb2);
        }
        return sb.toString();
    }

    /**
     * Converts server areas into the ProvinceModel and CityModel shape used by the area picker and
     * by submit, with the numeric ids turned into strings. New entries are appended after any
     * already in selList.
     */
    private void initSelList(List<UserBean.AreasBean> list) {
        for (UserBean.AreasBean item : list) {

            ProvinceModel mo = new ProvinceModel();
            mo.setName(item.getName());
            mo.setProvinceId(String.valueOf(item.getPid()));
            List<CityModel> cityModels = new ArrayList<>();
            for (UserBean.AreasBean.CitysBean citysBean : item.getCitys()) {
                CityModel m = new CityModel();
                m.setName(citysBean.getName());
                m.setCityId(String.valueOf(citysBean.getCid()));
                cityModels.add(m);
            }
            mo.setCityList(cityModels);
            selList.add(mo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; each case is chosen by the request code the
        // matching screen was started with.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //姓名
                case 101:
                    // The editor returns its text under "content" for both the name (101) and the
                    // ID (100).
                    name = data.getStringExtra("content");
                    mNameEt.setText(name);
                    break;
                // The camera writes into outputImage; the upload starts only if that file exists
                // and its path is non-empty, otherwise a toast reports the failure.
                case Constants.SELECT_FROM_CAMERA:
                    if (outputImage != null && outputImage.exists()) {
                        picPath = outputImage.getAbsolutePath();
                        if (!StringUtil.isEmpty(picPath)) {
                            // The callback runs on OkHttp's worker thread, so dismissing the
                            // dialog and touching the grid are posted to the UI thread.
                            uploadImage(picPath, new OnUploadCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    runOnUiThread(() -> {
                                        BWApplication.getInstance().dismissDialog();
                                        uploadImageSuccess(result);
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
                        //获取系统返回的照片的Uri
                        Uri selectedImage = data.getData();
                        // The gallery Uri is turned into a local file path by getCopyFilePath; an
                        // empty path ends with a toast and no upload.
                        picPath = getCopyFilePath(selectedImage);
                        if (!StringUtil.isEmpty(picPath)) {
                            uploadImage(picPath, new OnUploadCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    runOnUiThread(() -> {
                                        BWApplication.getInstance().dismissDialog();
                                        uploadImageSuccess(result);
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
                case 100:
                    idcard = data.getStringExtra("content");
                    tv_card_no.setText(idcard);
                    break;
                case HOSPITAL_RESULT://医院
                    // A null Intent is ignored. An empty or missing list clears both the hospital
                    // text and hList, so a later submit omits HospitalIds.
                    if (data != null) {

                        // The extra is cast back to the list type that was sent under "bean".
                        List<HospitalData> bean = (List<HospitalData>) data.getSerializableExtra("bean");
                        if (!ListUtils.isEmpty(bean)) {
                            hList.clear();
                            hList.addAll(bean);
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < hList.size(); i++) {
                                HospitalData item = hList.get(i);
                                if (i == 0) {
                                    sb.append(item.getName());

                                } else {
                                    sb.append(",");
                                    sb.append(item.getName());
                                }

                            }
                            mHospitalEt.setText(sb.toString());

                        } else {
                            mHospitalEt.setText("");

                            hList.clear();
                        }

                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Accepts only a JSON reply with retcode 0 and a non-empty data array with a non-empty Url in
     * its first element. Example: {"retcode":0,"data":[{"Url":"u"}]} adds a file with path u.
     * Every other shape, and unparsable text, shows "上传失败".
     */
    private void uploadImageSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("retcode") == 0) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    String url = array.optJSONObject(0).optString("Url");
                    if (!StringUtil.isEmpty(url)) {
                        AgentFile file = new AgentFile();
                        file.setFilePath(url);
                        // pkid 0, anything other than -1, marks the item as a real file so
                        // preview, delete and submit include it.
                        file.setPkid(0);
                        addFileData(file);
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

    private void addFileData(AgentFile bean) {

        // Inserting at size - 1 keeps the placeholder last. Example: [A, +] becomes [A, new, +].
        data.add(data.size() - 1, bean);
        picAdapter.notifyDataSetChanged();
    }

    private void uploadImage(String imageFilePath, OnUploadCallback myCallback) {

        // The loading dialog opened here is closed by the caller's callback on both success and
        // failure.
        BWApplication.getInstance().showDialog(XHThis, BWApplication.getInstance().resourceString(R.string.tips_loading));
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(imageFilePath);
        // files over 1 MB are compressed; the original is kept if compression fails
        if (file.exists() && file.length() > 1 * 1024 * 1024) {
            // The compressed file replaces the original only when compression returns a file.
            File compressed = new CommonUtils().compressFile(imageFilePath);
            if (compressed != null) {
                file = compressed;
            }
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The file part is added only when the file exists; the "type" field is always sent, so a
        // missing file still posts a form with only that field.
        if (file.exists()) {
            bodyBuilder.addFormDataPart("file", file.getName(), body);
        }/* 封装请求体 */

        bodyBuilder.addFormDataPart("type", ConstData.TYPE_AGZZ);
        RequestBody multipartBody = bodyBuilder.build();
        // Sends the stored session cookie and the app version with the multipart form to the
        // uploadImage endpoint.
        Request request = new Request.Builder()
                .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                .header("Cookie", BWApplication.getmMyCookie())
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Accept", "application/json")
                .header("Connection", "keep-alive")
                .header("App_version", BWApplication.versionName)
                .post(multipartBody).build();

        okhttp3.Call call = client.newCall(request);

        // enqueue runs the call asynchronously. Network errors reach onFailure, while any HTTP
        // response, whatever its status, is passed as text to onSuccess, and uploadImageSuccess
        // then decides by retcode.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                myCallback.onFailed();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread before being handed to the callback.
                String result = response.body().string();
                myCallback.onSuccess(result);
            }
        });
    }

    /**
     * After a successful save the login screen opens and this screen closes.
     */
    private void requestSuccess() {
        startActivity(new Intent(XHThis, LoginActivity.class));

        Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Shows a dialog before the request, runs saveBasicInfoPost off the main thread, and on return
     * treats only the exact text "Request Success" as success. Any other text is shown to the user
     * as the error message.
     */
    private class SubmitInfoAsyncTask extends AsyncTask<String, String, String> {

        UserApi userApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BWApplication.getInstance().showDialog(XHThis, resourceString(R.string.logon_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the JSON string built by the submit branch.
            return userApi.saveBasicInfoPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            BWApplication.getInstance().dismissDialog();
            if (result.equals("Request Success")) {
                requestSuccess();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Closes any open loading dialog whenever the screen pauses, for example while the camera or
     * gallery is showing; exceptions are printed and ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any loading dialog again when the screen returns to the foreground, with the same
     * handling of exceptions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the area picker's result. selList is replaced by the pruned selection and the area
     * text rebuilt from it.
     */
    @Subscribe
    public void onEvent(EvSelArea bean) {
        selList.clear();
        selList.addAll(selData(bean.getList()));
        tv_agent.setText(getStrList(selList));
    }

    /**
     * Builds the area text from the selList field in the same "Province City1,City2," format as
     * getCityString, counting only cities flagged as selected and skipping empty and "未知" names.
     */
    private String getStrList(List<ProvinceModel> list) {
        StringBuilder sb = new StringBuilder();
        for (ProvinceModel item : selList) {
            sb.append(item.getName());
            sb.append(" ");
            StringBuilder sb2 = new StringBuilder();

            for (CityModel itemC : item.getCityList()) {
                if (itemC.isSelect()) {
                    if (!StringUtil.isEmpty(itemC.getName()) && !itemC.getName().equals("未知")) {

                        sb2.append(itemC.getName());
                        sb2.append(",");
                    }
                }
            }
            sb.append(sb2);
        }
        return sb.toString();
    }

    /**
     * Returns a new list holding the same ProvinceModel objects, after removing every unselected
     * city from each province's own city list, so the event's objects are changed as well.
     * Example: cities [A selected, B not] become [A]. A province with no selected city keeps an
     * empty list and is later sent with cid "0".
     */
    private List<ProvinceModel> selData(List<ProvinceModel> list) {
        List<ProvinceModel> bean = new ArrayList<>(list);
        for (ProvinceModel item : list) {
            for (Iterator<CityModel> it = item.getCityList().iterator(); it.hasNext(); ) {
                CityModel cityDataBean = it.next();
                if (!cityDataBean.isSelect()) {
                    it.remove();
                }
            }
        }
        return bean;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no events are delivered to this screen after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * provinceNameShow is the header text shown when the popup opens; provinceNameTmp holds the
     * name of the province last tapped.
     */
    String provinceNameShow = "", provinceNameTmp = "";
    /**
     * Province tree read from district.json. The popup adapter works on these same objects, so
     * selection flags stay between openings of the popup.
     */
    List<ProvinceModel> provinceListA = new ArrayList<>();

    //省
    private void initProAndCity() {
        // When a province has been confirmed, its entry is flagged as selected and all others
        // cleared, so the popup opens on it; with no proId nothing changes.
        if (!StringUtil.isEmpty(proId)) {
            for (ProvinceModel item : provinceListA) {
                if (item.getProvinceId().equals(proId)) {
                    item.setSelect(true);

                    if (StringUtil.isEmpty(cityID)) {
                        for (CityModel itemC : areaList) {
                            itemC.setSelect(itemC.getCityId().equals(cityID));
                        }
                    }
                } else {
                    item.setSelect(false);
                }
            }


        }
    }

    /**
     * Cities of the province currently shown in the popup; shared by the city adapter, both item
     * listeners and the confirm button.
     */
    List<CityModel> areaList = new ArrayList<>();

    /**
     * 选择支持城市
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showCityPopWindow() {
        // Run first so the province confirmed earlier is already flagged when the lists are built.
        initProAndCity();
        View contentview = LayoutInflater.from(this).inflate(
                R.layout.pop_city_select2, null);
        final PopupWindow pop = new PopupWindow(contentview,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        TextView confirmTv = (TextView) contentview.findViewById(R.id.tv_ok); //确定
        TextView provinceName = (TextView) contentview.findViewById(R.id.tv_province);//区域 名称
        ListView cityListView = (ListView) contentview
                .findViewById(R.id.city_xlv);//省列表
        ListView areaListView = (ListView) contentview
                .findViewById(R.id.area_xlv);//市、区列表

        final SignChooseCityAdapter adapter = new SignChooseCityAdapter(mContext, provinceListA);
        //省
        cityListView.setAdapter(adapter);


        // The city list is filled from every flagged province; if none is flagged, the first
        // province's cities are shown instead.
        areaList.clear();
        for (ProvinceModel item : provinceListA) {
            if (item.isSelect()) {
                List<CityModel> cityList = item.getCityList();
                if (cityList != null && cityList.size() > 0) {
                    areaList.addAll(cityList);
                }


            }
        }

        if (areaList.size() == 0) {
            List<CityModel> cityList = provinceListA.get(0).getCityList();
            if (cityList != null && cityList.size() > 0) {
                areaList.addAll(cityList);
            }
        }

        final SignAreaAdapter adapterA = new SignAreaAdapter(mContext, areaList);

        areaListView.setAdapter(adapterA);
        provinceName.setText(FunctionHelper.getNotNullString(provinceNameShow));


        // Tapping a province makes it the only flagged one and reloads its cities with all flags
        // cleared. It also empties cityID and selCity, so a city from the old province cannot be
        // confirmed under the new one.
        cityListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int p, long id) {


                        provinceNameTmp = provinceListA.get(p).getName();
                        provinceName.setText(provinceNameTmp);
                        for (ProvinceModel item : provinceListA) {
                            item.setSelect(false);
                        }
                        provinceListA.get(p).setSelect(true);
                        adapter.notifyDataSetChanged();

                        //区域
                        areaList.clear();
                        List<CityModel> cityList = provinceListA.get(p).getCityList();
                        if (cityList != null && cityList.size() > 0) {
                            areaList.addAll(cityList);
                        }
                        for (CityModel item : areaList) {
                            item.setSelect(false);
                        }
                        cityID = "";
                        selCity = "";
                        adapterA.notifyDataSetChanged();

                    }
                });

        // Single selection: every city is unflagged before the tapped one is flagged.
        areaListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int p, long id) {
                        for (CityModel item : areaList) {
                            item.setSelect(false);
                        }
                        areaList.get(p).setSelect(true);
                        adapterA.notifyDataSetChanged();
                    }
                });

        // Takes the first flagged province and the first flagged city. If any of the four values
        // is empty, a toast is shown and the popup stays open. Example: tapping a new province and
        // pressing confirm without a city fails, because the tap cleared cityID.
        confirmTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                for (ProvinceModel item : provinceListA) {
                    if (item.isSelect()) {
                        selPro = item.getName();
                        proId = item.getProvinceId();
                        break;
                    }
                }
                for (CityModel itemC : areaList) {
                    if (itemC.isSelect()) {
                        selCity = itemC.getName();
                        cityID = itemC.getCityId();
                        break;
                    }

                }

                if (StringUtil.isEmpty(selPro) || StringUtil.isEmpty(selCity) || StringUtil.isEmpty(proId) || StringUtil.isEmpty(cityID)) {
                    ViewHub.showToast("请选择所在省市");
                    return;
                }
                tv_city.setText(FunctionHelper.getNotNullString(selPro + " " + selCity));
                pop.dismiss();

            }
        });


        final View ll_popup = contentview.findViewById(R.id.ll_popup);
        // The window behind is dimmed to 0.7 while the popup is open; the dismiss listener
        // restores it to 1.
        backgroundAlpha(0.7f);
        pop.setAnimationStyle(R.style.LightPopDialogAnim);
        pop.setOutsideTouchable(true);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The y offset is half the screen height minus half of the inflated content's height, read
        // from its top and bottom before it is shown.
        int screenHeight = dm.heightPixels;
        int scrollTop = contentview.getTop();
        int scrollBottom = contentview.getBottom();

        final int pop_height = scrollBottom - scrollTop;


        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, (screenHeight / 2) - (pop_height / 2));
        // a tap released outside the popup content closes it
        contentview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a finger lifted above or below the ll_popup panel closes the popup; every
                // touch is consumed by returning true.
                int top = ll_popup.getTop();
                int bottom = ll_popup.getBottom();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {

                        pop.dismiss();
                    }
                }
                return true;
            }
        });
        pop.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Reads district.json from assets and parses it into the province tree. An empty or null
     * result leaves an empty list. If reading or parsing throws, the exception is printed and
     * provinceListA keeps its earlier value.
     */
    private void reSetProList() {
        try {

            String json = AssetsUtils.readText(this, "district.json");
            //json转指定对象
            List<ProvinceModel> dataBeans = GsonHelper.jsonToObject(json, new TypeToken<List<ProvinceModel>>() {
            });
            provinceListA = new ArrayList<>();
            if (!ListUtils.isEmpty(dataBeans)) {
                provinceListA.addAll(dataBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, the pick started by the matching request code resumes with the camera or
        // the gallery; a denial shows a toast asking the user to grant the permission.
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

    /**
     * Result hook for uploadImage; both methods are called on OkHttp's worker thread, so
     * implementations switch to the UI thread themselves.
     */
    public interface OnUploadCallback {
        void onSuccess(String result);

        void onFailed();
    }


}
