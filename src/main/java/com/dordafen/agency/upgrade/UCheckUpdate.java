/*
 * Checks the server for a newer version and offers to download and install it. doInBackground
 * sends versionName and platform off the UI thread; onPostExecute parses the reply, compares
 * versions and shows the dialog. Accepting runs download on the app executor, which writes the APK
 * and then returns to the UI thread through the activity to call install.
 */
package com.dordafen.agency.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.ConstData;
import com.dordafen.agency.SDCardPath;
import com.dordafen.agency.http.BaseHttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for the latest version and offers to download and install a newer one.
 * auto = started by the app (silent when up to date); otherwise the user asked.
 */
public class UCheckUpdate extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final boolean auto;

    public UCheckUpdate(Activity activity, boolean auto) {
        this.activity = activity;
        this.auto = auto;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("versionName", BWApplication.versionName));
            params.add(new BasicNameValuePair("platform", "android"));
            return BaseHttpUtils.httpGet(ConstData.GENERAL_URL + "MasterData/versionUpdateInfo", params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Skips toasts and dialogs for an activity that is gone or closing.
        if (activity == null || activity.isFinishing()) return;
        JSONObject data = null;
        try {
            // A null or malformed body throws here and leaves data null. A missing retcode reads
            // -1, so only retcode 0 counts as success.
            JSONObject json = new JSONObject(result);
            if (json.optInt("retcode", -1) == 0) data = json.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String version = data == null ? "" : data.optString("versionName");
        // Failure and no-newer-version both end here. With auto the user sees nothing; otherwise a
        // failure or up-to-date toast is shown.
        if (data == null || compareVersion(version, BWApplication.versionName) <= 0) {
            if (!auto) Toast.makeText(activity, data == null ? "检查更新失败" : "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = data.optString("downloadUrl");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version)
                .setMessage(data.optString("content"))
                .setPositiveButton("立即更新", (d, w) -> download(url, version))
                .setNegativeButton("以后再说", null)
                .show();
    }

    /** Compares dotted version numbers part by part: >0 when a is newer than b. */
    static int compareVersion(String a, String b) {
        // Example: "1.10.0" against "1.9" gives parts 1,10,0 and 1,9, and the second part yields
        // 10 - 9 = 1, so a is newer. Missing parts count as 0, so "1.2" equals "1.2.0".
        String[] pa = (a == null ? "" : a).split("\\."), pb = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? toInt(pa[i]) : 0, y = i < pb.length ? toInt(pb[i]) : 0;
            if (x != y) return x - y;
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // Non-digits are dropped first, so "3beta" reads 3. A part with no digits, or one too
            // large for an int, fails to parse and counts as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Downloads the APK on the app executor, then opens the installer. */
    private void download(String url, String version) {
        Toast.makeText(activity, "正在下载新版本…", Toast.LENGTH_SHORT).show();
        BWApplication.getInstance().getExecutorService().execute(() -> {
            // The file name carries the version, as in agency_2.1.0.apk; a file already there is
            // overwritten.
            File apk = new File(SDCardPath.APK_PATH_CACHE, "agency_" + version + ".apk");
            try {
                apk.getParentFile().mkdirs();
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                // A non-2xx status or a missing body goes to the failure toast.
                if (!response.isSuccessful() || response.body() == null) throw new Exception("HTTP " + response.code());
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                // Runs only after the streams above are closed, so the installer sees the whole
                // file.
                activity.runOnUiThread(() -> install(apk));
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(() -> Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7, file URIs cannot be shared with other apps, so a FileProvider
            // content URI is used. Its authority must match the provider declared for this
            // package, and the grant flag lets the installer read it.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
