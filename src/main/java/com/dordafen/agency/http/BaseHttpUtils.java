/*
 * Makes sure the stored access token is still valid before running a caller's HTTP call.
 * judeAuthorization first checks the network. If BWApplication reports the token expiry has
 * passed, it calls user/ReLogin with the refresh token and saves the returned token fields to
 * preferences, or sends the user to the login screen if the refresh fails. It then runs the
 * caller's PerformNextLister. goAuthorization runs that check on the app executor for UI callers,
 * while httpPost and httpGet run it on the calling thread and return the response string.
 */
package com.dordafen.agency.http;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.utils.DeviceUtils;
import com.dordafen.agency.utils.NetUtls;
import com.dordafen.agency.utils.PreferenceUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpUtils {
    public static final String METHOD_POST="POST";
    public static final String METHOD_GET="GET";
    public static final String METHOD_PUT="PUT";
    public static final String METHOD_DELETE="DELETE";

    protected BaseHttpUtils() {
    }

    /**
     * Type 1 posts onGo to the activity's UI thread and returns "" at once. Any other type runs
     * onGo on the calling thread and returns its value. With a null lister the result is always
     * "".
     */
    public static Object judeAuthorization(final PerformNextLister lister, int type, final Activity activity){
      NetUtls.judeGoNet(BWApplication.getInstance());//判断是否有网络
        if (BWApplication.isPassExpiresIn()) {
            //刷新token，一次只能刷新一次token
            synchronized (Object.class) {
                try {
                    // Threads that queued on the lock test the expiry again, so only the first one
                    // sends ReLogin. The others find the fresh token and skip straight to the
                    // callback. The lock is on Object.class, so it is shared by all code in the
                    // process that synchronizes on that class.
                    if(BWApplication.isPassExpiresIn())//再次判断，排队等待的线程只需要刷新一次token
                    {
                        StringBuilder stringBuilder = new StringBuilder(ConstData.GENERAL_URL + "user/");
                        stringBuilder.append("ReLogin");
                        // Brand, model and OS version joined by two spaces, e.g. "brand  model
                        // version".
                        String deviceType = DeviceUtils.getDeviceBrand() + "  " + DeviceUtils.getSystemModel() + "  " + DeviceUtils.getSystemVersion();
                        LinkedList<BasicNameValuePair> params_list = new LinkedList<BasicNameValuePair>();
                        BasicNameValuePair pair = new BasicNameValuePair("refreshToken", BWApplication.getRrefreshToken());
                        params_list.add(pair);
                        pair = new BasicNameValuePair("deviceId", DeviceUtils.getDeviceId(BWApplication.getInstance()));
                        params_list.add(pair);
                        pair = new BasicNameValuePair("deviceType", deviceType);
                        params_list.add(pair);
                        // The URL is GENERAL_URL + "user/ReLogin", with refreshToken, deviceId and
                        // deviceType passed as parameters.
                        String reponse = new MSHttpGet().httpGet(stringBuilder.toString(), params_list);//刷新token
                        JSONObject jsonObject = new JSONObject(reponse);
                        // optInt returns 0 when "retcode" is absent, so a reply without that key
                        // is handled as a successful refresh.
                        int retcode = jsonObject.optInt("retcode");
                        //如果刷新成功的话，更新access_token
                        if (retcode == 0) {
                            JSONObject jsonobj = jsonObject.optJSONObject("data");//刷新成功后更新本地token
                            if(jsonobj != null){
                                // The refresh time is stored before the token fields. If "data" is
                                // missing, nothing is saved.
                                PreferenceUtils.getInstance().saveCurrent_ExpiresIn(System.currentTimeMillis());//成功后更新刷新token的时间
                                PreferenceUtils.getInstance().saveAccessToken(jsonobj.optString("accessToken"));
                                PreferenceUtils.getInstance().saveRefreshToken(jsonobj.optString("refreshToken"));
                                PreferenceUtils.getInstance().saveTokenType(jsonobj.optString("tokenType"));
                                PreferenceUtils.getInstance().saveExpiresIn(jsonobj.optLong("expiresIn"));
                            }
                        } else {
                            //刷新token失败，跳转登录
                            if(activity != null) {
                                // The login screen is opened on the main thread: through the
                                // activity when one is given, otherwise through a main-looper
                                // Handler with the application context.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.gotoLoginActivity(activity);
                                    }
                                });
                            }else{
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Utils.gotoLoginActivity(BWApplication.getInstance());
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {// 异常时也接着调用接口
                    if (lister != null) {
                        // With type 1 and a null activity, nothing is posted and the callback does
                        // not run.
                        if (type == 1) {
                            if(activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                       lister.onGo();
                                    }
                                });
                            }
                            return "";
                        } else {
                            return lister.onGo();
                        }
                    }
                }
            }
        }
        //token未到刷新时间点，直接请求网络数据
        else {
            // Same dispatch as the refresh path, without touching the token.
            if (lister != null) {
                if (type == 1) {
                    if(activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               lister.onGo();
                            }
                        });
                    }
                    return "";
                } else {
                    return lister.onGo();
                }
            }
        }
        return "";
    }

    /**
     * When a refresh is due, the check and the callback move to the app executor, and type 1 posts
     * onGo back to the activity's UI thread. Otherwise onGo runs right here on the caller's
     * thread, and its return value is dropped.
     */
    public static void goAuthorization(final PerformNextLister lister, Activity activity) {
       NetUtls.judeGoNet(BWApplication.getInstance());//先在主线程判断网络
        if (BWApplication.isPassExpiresIn()) {
            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    judeAuthorization(lister, 1, activity);
                    return null;
                }
            }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
        }
        //token未到刷新时间点，直接请求网络数据
        else {
            if (lister != null) {
                lister.onGo();
            }
        }
    }


    /**
     * Always passes the token check with type 0, so the POST runs on the calling thread and its
     * result is cast to String.
     */
    public static String httpPost(final String requestUrl, final String jsonStr) {
        return (String) judeAuthorization(new PerformNextLister() {
            @Override
            public Object onGo() {
                return MSHttpPost.httpPost(requestUrl, jsonStr);
            }
        }, 0, null);
    }

    public static String httpGet(final String requestUrl, final List<BasicNameValuePair> params) {
        // Version-update and login requests skip the token check. The match is a substring test
        // anywhere in the URL.
        if (requestUrl.contains("MasterData/versionUpdateInfo") || requestUrl.contains("user/Login")) {
            return new MSHttpGet().httpGet(requestUrl, params);
        } else {
            return (String) judeAuthorization(new PerformNextLister() {
                @Override
                public Object onGo() {
                    return new MSHttpGet().httpGet(requestUrl, params);
                }
            }, 0, null);
        }
    }
    /**
     * onGo's return value is passed back by judeAuthorization only when type is not 1.
     */
    public interface PerformNextLister {
        Object onGo();
    }
}
