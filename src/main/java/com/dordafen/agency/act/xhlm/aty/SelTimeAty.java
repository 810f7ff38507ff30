package com.dordafen.agency.act.xhlm.aty;

import android.os.Bundle;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;

public class SelTimeAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_tips);
        initTitleBar("选择时间");
    }
}
