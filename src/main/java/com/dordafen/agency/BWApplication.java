/*
 * Application subclass that keeps process-wide state: a static reference to itself set in
 * onCreate, and static lists, maps and strings that screens use to pass selections and prices to
 * each other. Static accessors read tokens, cookies and the user id through PreferenceUtils.
 * isPassExpiresIn decides whether the stored access token is close enough to expiry to refresh,
 * and logoutResetData clears the session both in memory and in preferences. The instance also owns
 * one loading dialog and a lazily created thread pool. getInstance and applicationContext are null
 * until onCreate has run.
 */
package com.dordafen.agency;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dordafen.agency.act.policyallocation.bean.HospBean;
import com.dordafen.agency.act.policyallocation.bean.NoSaleRegionPost;
import com.dordafen.agency.act.policyallocation.bean.YieldSetBean;
import com.dordafen.agency.http.toast.ToastUtils;
import com.dordafen.agency.http.toast.style.ToastBlackStyle;
import com.dordafen.agency.presenter.data.ChkTypeItem;
import com.dordafen.agency.presenter.data.DrugData;
import com.dordafen.agency.presenter.data.PatientData;
import com.dordafen.agency.presenter.data.UserData;
import com.dordafen.agency.utils.NetUtls;
import com.dordafen.agency.utils.PreferenceUtils;
import com.dordafen.agency.utils.StringUtil;
import com.dordafen.agency.widget.WaitingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BWApplication extends Application {
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static BWApplication mInstance = null;
    private static String mCurrentUserId;
    private static String mMyCookie;
    public static Context applicationContext = null;
    public static boolean isShowingDialog = false;//是否显示加载dialog
    public static List<String> photoList = new ArrayList<String>();
    public static HashMap<String, PatientData> selectUserHm = new HashMap<String, PatientData>(); // 用户选中处方，mUserId为key
    public static HashMap<Integer, Integer> selectLabelHm = new HashMap<Integer, Integer>(); // 目前处方指定的病历标签
    public static HashMap<Integer, Integer> signedHm = new HashMap<Integer, Integer>();
    public static HashMap<String, DrugData> selectDrugHm = new HashMap<String, DrugData>();
    public static boolean canUpdate = true;// 后台返回可以网络数据更新
    public static String versionName;
    public static boolean hasSuper = false;// 用户是否是高级会员

    public static final boolean START_NEW_API_3 = true;
    public static DrugData drugData;

    //policyallocation
    public static String LastretailPrice = "";//零售价
    public static String LastDocterProfit = "";//医生毛利率
    public static String LastSpeclPrice1 = "";//特价1
    public static String LastSpeclPrice2 = "";//特价2

    public static List<NoSaleRegionPost> LastSpecAreaList = new ArrayList<>();//选择的特价区域
    public static List<NoSaleRegionPost> LastSpecHospList = new ArrayList<>();//特价+不销售 医院

    public static boolean isArea = false;//判断是区域还是医院  区域为false
    public static boolean isHosp = false;//判断是区域还是医院  区域为false

    public static List<NoSaleRegionPost> LastNoSaleAreaList = new ArrayList<>();//不销售的区域
    public static List<NoSaleRegionPost> LastNoSaleHospList = new ArrayList<>();//不销售的医院
    public static String LastflPrice = "";//返利价
    public static String LastdjPrice = "";//代金价

    public static List<YieldSetBean> LastFlPriceList = new ArrayList<>();//返利
    public static List<YieldSetBean> LastDJPriceList = new ArrayList<>();//代金价

    public static String LastzyPrice1 = "";//指引价
    public static String LastzyPrice2 = "";
    public static String LastzyPrice3 = "";
    public static String LastzyPrice4 = "";
    public static String LastzyPrice5 = "";

    public static String curProductPkid = "";
    public static String curProductName = "";
    public static boolean isHZSet = false;//是否是合作设置

    public static String Coop_Money = "";//合作商定补贴
    public static int Coop_Method = 0;    //酬定方式  1按月  2按次 3按年
    public static LinkedHashMap<String, String> selCitys = new LinkedHashMap<>();//区域
    public static LinkedHashMap<String, HospBean> selHosps = new LinkedHashMap<>();//已选医院
    public static LinkedHashMap<String, HospBean> selfHosp = new LinkedHashMap<>();//自有医院
    public static LinkedHashMap<String, HospBean> noSaleHosps = new LinkedHashMap<>();//不销售医院
    public static LinkedHashMap<String, HospBean> selfNoSaleHosp = new LinkedHashMap<>();//自有医院（不销售）

    // CheckMoney
    public static List<ChkTypeItem> chkTypeList = new ArrayList<>();

    private WaitingDialog waitingDlg = null;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        mInstance = this;
        // Computed once at startup; it stays an empty string if the package lookup fails.
        versionName = getAppVersionName(BWApplication.this);
        // Reset on every process start, since the field is static and volatile.
        isShowExpire = false;
        // Runs in Application.onCreate, before any activity is created, so the ImageLoader is
        // configured before screens can use it.
        BWApplication.initImageLoader(getApplicationContext());
        ToastUtils.init(this, new ToastBlackStyle());
    }


    public static String QICKSALE_LOGGER = "QICKSALE_LOGGER";

    public static String getAuthorization() {
        // Joins the token type and access token with one space, e.g. type "Bearer" and token "abc"
        // give "Bearer abc".
        return PreferenceUtils.getInstance().getTokenType() + " " + PreferenceUtils.getInstance().getAccessToken();
    }

    public static String getRrefreshToken() {
        return PreferenceUtils.getInstance().getRrefreshToken();
    }

    /**
     * In seconds: the token counts as expiring once fewer than 120 seconds of its lifetime remain.
     */
    public static long interval_time_expiresIn = 120;//过期时间在这个时间段内就刷新token
    public static volatile boolean isShowExpire;

    public static boolean isPassExpiresIn() {
        // The stored value is used as a millisecond timestamp and expiresIn as a lifetime in
        // seconds, hence the multiplication by 1000 below.
        long current_ExpiresIn = PreferenceUtils.getInstance().getCurrent_ExpiresIn();
        long changeTime = System.currentTimeMillis() - current_ExpiresIn;

        long expiresIn = PreferenceUtils.getInstance().getExpiresIn();
        // Worked example: expiresIn 7200 stored at time T gives a threshold of (7200 - 120) * 1000
        // = 7,080,000 ms, so b2 becomes true from T + 7080 s. A negative expiresIn always yields
        // false.
        boolean b2 = changeTime >= (expiresIn - interval_time_expiresIn) * 1000 && expiresIn >= 0;
        // Near expiry, the method reports true only if a refresh token is stored and the device
        // has a connection; otherwise it returns false.
        if (b2) {
            //判断是否有刷新token
            boolean b1 = !TextUtils.isEmpty(getRrefreshToken());

            //判断是否有网络
            Context context = BWApplication.getInstance();
            boolean b3 = NetUtls.isConnected(context);
            boolean b = b2 && b1 && b3;
            return b;
        }
        // Reached only when b2 is false, so this always returns false.
        return b2;
    }


    public static BWApplication getInstance() {
        return mInstance;
    }

    public static String getCurrentUserId() {
        // Reads the id from preferences on every call, so the result tracks the persisted id
        // rather than an earlier cached value.
        mCurrentUserId = PreferenceUtils.getInstance().getUserObjId();
        return mCurrentUserId;
    }

    public static String getmMyCookie() {
        // Built once as "<cookie>;<sessionID>" and cached. Setting it to "" (as logoutResetData
        // does) makes the next call rebuild it from preferences, and setMyCookie can override it.
        if (StringUtil.isEmpty(mMyCookie)) {
            mMyCookie = PreferenceUtils.getInstance().getMyCookie() + ";" + PreferenceUtils.getInstance().getSessionID();
        }
        return mMyCookie;
    }

    /**
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the method logs the error and returns the empty string.
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    public static boolean isNoProtocol() {
        return PreferenceUtils.getInstance().getProtocol();
    }


    public static void setMyCookie(String str) {
        mMyCookie = str;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                // default = device screen dimensions
                .threadPoolSize(3)
                // default
                .memoryCache(new LargestLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .discCache(
                        new UnlimitedDiscCache(new File(SDCardPath.IMAGE_PATH_CACHE)))
                .discCacheSize(50 * 1024 * 1024) // 可缓存的最大硬盘空间
                .discCacheFileCount(100) // 可缓存的最大文件数
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        // The memory cache is cleared right after the loader is initialised.
        ImageLoader.getInstance().clearMemoryCache();
    }

    private UserData mUserData;

    public UserData getUserData() {
        // Loaded lazily from preferences and cached until logoutResetData sets it back to null.
        if (mUserData == null) {
            mUserData = PreferenceUtils.getInstance().getUserInfo();
        }
        return mUserData;
    }


    /**
     * Clears the in-memory user, cookie and shared lists, then blanks the stored password, ids,
     * cookies and tokens and sets the logout flag.
     */
    public void logoutResetData() {
        mUserData = null;
        mCurrentUserId = "";
        mMyCookie = "";
        signedHm.clear();
        photoList.clear();
        chkTypeList.clear();
        PreferenceUtils.getInstance().savePassword("");
        PreferenceUtils.getInstance().setLogout(true);
        PreferenceUtils.getInstance().saveUserObjId("");
        PreferenceUtils.getInstance().saveUserInfo("");

        PreferenceUtils.getInstance().saveAgentUserInfo("");

        PreferenceUtils.getInstance().saveMyCookie("");
        PreferenceUtils.getInstance().saveSessionID("");


        PreferenceUtils.getInstance().saveAccessToken("");
        PreferenceUtils.getInstance().saveRefreshToken("");
        PreferenceUtils.getInstance().saveTokenType("");
        // With expiresIn and the stored time both 0, isPassExpiresIn sees a large changeTime
        // against a threshold of -120000 and gets b2 true. The refresh token is now empty, so it
        // returns false.
        PreferenceUtils.getInstance().saveExpiresIn(0L);
        PreferenceUtils.getInstance().saveCurrent_ExpiresIn(0L);

        PreferenceUtils.getInstance().saveCheckFlag(false);
        PreferenceUtils.getInstance().saveCheckNum("");
        canUpdate = true;
    }

    public void showDialog(Activity context, String content) {
        try {
            // Only the most recently created dialog is kept, so dismissDialog closes that one.
            // Failures while creating or showing it are printed and swallowed.
            waitingDlg = new WaitingDialog(context, content);
            waitingDlg.showDlg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // Does nothing if showDialog never assigned a dialog.
        if (null != waitingDlg) {
            waitingDlg.closeDlg();
        }
    }

    public String resourceString(int resId) {
        // Uses the singleton's resources, so it works only after onCreate has set the instance.
        return BWApplication.getInstance().getResources().getString(resId);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private ExecutorService executors;

    public ExecutorService getExecutorService() {
        // Created on first use and reused afterwards. If creation throws, the error is logged and
        // null is returned.
        if (executors == null) {
            try {
                executors = Executors.newCachedThreadPool();
            } catch (Exception ex) {
                Log.d("Thread", "error get ExecutorService");
            }
        }
        return executors;
    }
}
