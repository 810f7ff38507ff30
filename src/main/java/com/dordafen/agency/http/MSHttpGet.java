/*
 * Makes HTTP calls on the calling thread with one shared OkHttp client and returns the raw
 * response text. httpGet builds the query URL, call sends it as GET or POST, and addHeaders
 * supplies the session headers that HttpManager's Retrofit clients also attach.
 */
package com.dordafen.agency.http;

import com.dordafen.agency.BWApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;

/**
 * Blocking GET; returns the body text, or a failed envelope when the request cannot be made.
 */
public class MSHttpGet {
    /**
     * Has the same shape as RxUtil.Resp with retcode -1, so callers that parse the text see an
     * ordinary error envelope.
     */
    static final String FAIL = "{\"retcode\":-1,\"retmsg\":\"网络异常\"}";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public String httpGet(String url, List<BasicNameValuePair> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A URL that OkHttp cannot parse returns FAIL without sending anything.
        if (httpUrl == null) {
            return FAIL;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                // Values are percent-encoded, so pairs a=1 and b="x y" give ?a=1&b=x%20y.
                builder.addQueryParameter(pair.getName(), pair.getValue());
            }
        }
        return call(builder.build().toString(), null);
    }

    /** GET when json is null, else POST of the JSON body. */
    static String call(String url, String json) {
        try {
            Request.Builder builder = addHeaders(new Request.Builder().url(url));
            if (json != null) {
                builder.post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json));
            }
            // try-with-resources closes the response. The status code is not checked, so an error
            // page's body is returned as-is.
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        }
    }

    /** Session headers sent with every request (raw and Retrofit). */
    static Request.Builder addHeaders(Request.Builder builder) {
        // Read from BWApplication on every request, so the latest session values are used. header
        // replaces any earlier value of the same name.
        return builder.header("Cookie", notNull(BWApplication.getmMyCookie()))
                .header("Authorization", notNull(BWApplication.getAuthorization()))
                .header("App_version", notNull(BWApplication.versionName))
                .header("Accept", "application/json");
    }

    /**
     * OkHttp rejects null header values, so missing session values are sent as empty strings.
     */
    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
