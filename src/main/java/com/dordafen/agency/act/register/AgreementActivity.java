/*
 * Shows either the user agreement or the privacy policy, picked by the Extra_Type int. The title
 * is chosen straight away. A background task fetches the text through MasterApi, and on success
 * the HTML is loaded into the WebView. On failure the status text shows as a toast.
 */
package com.dordafen.agency.act.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.presenter.api.MasterApi;

/** The user agreement or the privacy policy (Extra_Type), fetched and shown in a WebView as the help pages are. */
public class AgreementActivity extends BaseActivity {

    /**
     * This is the extra's key. It is public so callers can use it when they build the intent.
     */
    public static String Extra_Type = "Extra_Type";
    public static final int TYPE_PROTOCOL = 1;
    public static final int TYPE_PERSONAL_INFO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_case_fee_intro);
        // A missing extra falls back to TYPE_PROTOCOL. Any value other than TYPE_PERSONAL_INFO is
        // titled as the user agreement.
        int type = getIntent().getIntExtra(Extra_Type, TYPE_PROTOCOL);
        initTitleBar(type == TYPE_PERSONAL_INFO ? "隐私政策" : "用户协议");
        WebView webView = findViewById(R.id.webview);
        MasterApi api = new MasterApi();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                // The type goes to the server unchanged. The answer text stays in api, which
                // onPostExecute then reads.
                return api.agreementGet(type);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result.equals("Request Success")) {
                    // The base URL is null and the HTML is loaded from the string, so nothing is
                    // fetched from a page URL.
                    webView.loadDataWithBaseURL(null, api.getDataContent(), "text/html", "utf-8", null);
                } else {
                    Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }
}
