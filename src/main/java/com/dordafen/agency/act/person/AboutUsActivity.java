/*
 * Shows the app's name from resources and its version, taken from BWApplication.versionName, under
 * a "关于我们" title bar.
 */
package com.dordafen.agency.act.person;

import android.os.Bundle;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;

/** 关于我们: the app's name and version. */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        // initTitleBar runs after setContentView, so the title bar views it uses are already
        // inflated.
        initTitleBar("关于我们");
        ((TextView) findViewById(R.id.tv_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本号 V" + BWApplication.versionName);
    }
}
