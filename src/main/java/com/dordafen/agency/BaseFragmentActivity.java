/*
 * Base class for fragment-hosting screens, parallel to BaseActivity. onCreate removes the title
 * bar, always locks portrait and registers with AppManager every screen whose class name is not
 * empty. JPush is called on resume and pause, and onDestroy clears the Rx subscriptions gathered
 * by addSubscribe.
 */
package com.dordafen.agency;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.utils.StringUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragmentActivity extends FragmentActivity {
    protected CompositeDisposable mCompositeDisposable;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * XHThis and XThis both point to this activity once onCreate has run.
     */
    protected Activity XHThis;
    protected Activity XThis;

    protected void unSubscribe() {
        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.clear();
        }
    }

    public void addSubscribe(Disposable disposable) {
        if (this.mCompositeDisposable == null) {
            this.mCompositeDisposable = new CompositeDisposable();
        }
        this.mCompositeDisposable.add(disposable);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.XThis = this;
        this.XHThis = this;
        try {
            if (!StringUtil.isEmpty(getClass().getName())) {
                AppManager.getInstance().addActivity(this);
            }
        } catch (Exception e) {
            AppManager.getInstance().addActivity(this);
        }
    }


    protected void onResume() {
        super.onResume();
        JPushInterface.resumePush(getApplicationContext());
    }

    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unlike BaseActivity, disposing is not wrapped in a try, so an exception here propagates
        // out of onDestroy.
        unSubscribe();
    }

    protected void onStart() {
        super.onStart();
    }

    public void showDialog(String message) {
        BWApplication.getInstance().showDialog(this, message);
    }

    public void dismissDialog() {
        BWApplication.getInstance().dismissDialog();
    }

    public String resourceString(int strID) {
        return BWApplication.getInstance().resourceString(strID);
    }

    protected void closeInputMethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 根据字符串获取地区index
     */
    protected int getAreaCurrentIndex(String area, String[] defaultAreaArray) {
        // Returns the position of the first entry equal to area, and 0 for null, blank or
        // unmatched input. Example: "B" in {"A","B","C"} gives 1, while "Z" gives 0, the same
        // result as a match on the first entry.
        int currentIndex = 0;
        if (area == null || "".equals(area.trim())) {
            return 0;
        }

        for (String tmpArea : defaultAreaArray) {
            if (area.equals(tmpArea)) {
                return currentIndex;
            }
            currentIndex += 1;
        }

        return 0;
    }
}
