/*
 * Screen whose only job is to pop up a time picker and return the picked value to its caller as a
 * formatted string. onCreate reads the boolean extra ishide and, when it is true, narrows the
 * output pattern to a date only. Whenever the window gains focus, a new picker is built and shown
 * at the bottom, preset to now. Picking stores the string under the key time with RESULT_OK and
 * finishes; cancelling finishes without setting a result.
 */
package com.dordafen.agency.act.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.widget.picker.TimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能:时间选择
 */

public class ChooseTimeActivity extends BaseActivity {

    /**
     * Output pattern for the result; it belongs to each instance and is replaced in onCreate
     * before any picker is built.
     */
    public String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    private boolean ishide = false;
    private TimePopupWindow pwTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_time);
        ishide = getIntent().getBooleanExtra("ishide", false);
        if (ishide) {
            FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so returning to this screen builds and shows a fresh picker.
        if (hasFocus) {
            initTimeView(TimePopupWindow.Type.ALL, FORMAT_YYYY_MM_DD_HH_MM);
            pwTime.showAtLocation(findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0, new Date());
        }
    }


    //时间选择
    private void initTimeView(TimePopupWindow.Type type, String pattern) {
        pwTime = new TimePopupWindow(ChooseTimeActivity.this, type, ishide);
        pwTime.setTime(new Date());
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("time", getTime(date, pattern));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                pwTime.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                pwTime.dismiss();
                finish();
            }
        });
    }


    /**
     * Formats with the default locale; with yyyy-MM-dd the hours and minutes are dropped.
     */
    public static String getTime(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
