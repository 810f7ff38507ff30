/*
 * Base class for the app's plain activities. onCreate removes the title bar, locks most screens to
 * portrait and registers the screen with AppManager. The lifecycle hooks call JPush, and onDestroy
 * clears every Rx subscription collected through addSubscribe. Touch dispatch hides the soft
 * keyboard when a press lands outside the focused EditText. The picture helpers form one flow:
 * showPicPopWindow checks the camera or storage permission, then selectPicFromCamera or
 * selectPicFromPhoto starts a system activity whose result comes back under the matching Constants
 * request code, with the camera target kept in imageUri and outputImage.
 */
package com.dordafen.agency;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.act.aftersale.SelDoctorPrescriptionAty;
import com.dordafen.agency.act.common.ChooseTimeActivity;
import com.dordafen.agency.act.policyallocation.SpecialAreaAty;
import com.dordafen.agency.act.xhlm.aty.SelApplyHisTimeAty;
import com.dordafen.agency.act.xhlm.aty.SelTimeAty;
import com.dordafen.agency.constants.Constants;
import com.dordafen.agency.http.FunctionHelper;
import com.dordafen.agency.log.LogUtil;
import com.dordafen.agency.utils.KeyBoardUtil;
import com.dordafen.agency.utils.StringUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseActivity extends Activity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Stays null until the first addSubscribe call creates it, which is why unSubscribe checks for
     * null.
     */
    protected CompositeDisposable mCompositeDisposable;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set to this in onCreate; the lambdas and toasts use it as their Context, so they only work
     * once onCreate has run.
     */
    protected BaseActivity XHThis;
    public Context mContext;

    /**
     * clear() disposes every held subscription but leaves the container usable, so later
     * addSubscribe calls still work.
     */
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

    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the subclass calls setContentView, which is why it sits in
        // super.onCreate and not in each screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The four listed screens are matched by simple class name and keep the system's
        // orientation; every other screen is forced to portrait.
        if (!(getClass().getSimpleName().equals(ChooseTimeActivity.class.getSimpleName())
                || getClass().getSimpleName().equals(SelApplyHisTimeAty.class.getSimpleName())
                || getClass().getSimpleName().equals(SelDoctorPrescriptionAty.class.getSimpleName())
                || getClass().getSimpleName().equals(SelTimeAty.class.getSimpleName()))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.XHThis = this;
        this.mContext = this;
        try {
            String className = getClass().getName();
            LogUtil.log("i", "className------------>>>>1", "" + className);
            // Any screen whose full class name is non-empty and is not the one listed name is
            // added to AppManager; if the check throws, the screen is still registered in the
            // catch.
            if (!(StringUtil.isEmpty(className) || className.equals("com.dordafen.health.act.LoginActivity"))) {
                LogUtil.log("i", "className------------>>>>2", "" + className);
                AppManager.getInstance().addActivity(this);
            }
        } catch (Exception e) {
            AppManager.getInstance().addActivity(this);
        }
    }

    protected void closeInputMethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The keyboard is hidden once unconditionally and a second time while the input method
        // still reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Title bar: the back arrow finishes the screen; the title is set unless null. */
    protected void initTitleBar(CharSequence title) {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.topbar_back);
        left_iv.setVisibility(View.VISIBLE);
        left_iv.setOnClickListener(v -> finish());
        if (title != null) {
            ((TextView) findViewById(R.id.title_tv)).setText(title);
        }
    }

    public void showDialog(String message) {
        BWApplication.getInstance().showDialog(this, message);
    }

    public void dismissDialog() {
        BWApplication.getInstance().dismissDialog();
    }

    public String resourceString(int resId) {
        return BWApplication.getInstance().resourceString(resId);
    }

    /**
     * Sets the alpha of the whole window: the popups pass 0.7 to dim the screen behind them and
     * restore 1.0 when dismissed.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from disposing are only printed, so teardown of the activity always
            // finishes.
            unSubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onResume() {
        super.onResume();
        // Each screen that comes to the front calls JPush's resumePush, and onPause reports the
        // pause, so push handling follows whichever screen is visible.
        JPushInterface.resumePush(getApplicationContext());
    }

    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onStart() {
        super.onStart();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected for keyboard hiding, and never on SpecialAreaAty; both
        // branches then hand the event to the normal Activity dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!getClass().getSimpleName().equals(SpecialAreaAty.class.getSimpleName())) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, event)
                        && getSystemService(INPUT_METHOD_SERVICE) != null) {
                    //v为获取到焦点的EditView
                    KeyBoardUtil.closeKeyboard(v);
                    // editText is the field filled by isShouldHideInput, so it refers to the
                    // EditText that was focused when the press began.
                    if (editText != null) {
                        editText.clearFocus();
                    }
                }
                return super.dispatchTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }

        // Moves, ups and other actions skip the keyboard check and go straight to the window,
        // falling back to onTouchEvent when no view consumes them.
        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }

    /**
     * Holds the last focused EditText seen by isShouldHideInput, even when the press was inside
     * it, so dispatchTouchEvent can clear its focus.
     */
    EditText editText = null;

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle. Example: a field at left 100, top 200, 300 wide and 50 high gives right 400 and
     * bottom 250, so a touch at (50, 220) hides the keyboard and one at (150, 220) does not.
     * Because the comparisons are strict, a touch exactly on an edge such as x = 100 counts as
     * outside.
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        boolean isEditText = view instanceof EditText;
        boolean shouldHide = false;
        if (isEditText) {
            this.editText = (EditText) view;
            int[] location = new int[]{0, 0};
            // Window coordinates are used because the MotionEvent given to the activity also
            // reports its x and y relative to the window.
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = view.getHeight() + top;
            int right = view.getWidth() + left;

            // 点击位置在输入框之外时才隐藏键盘
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                shouldHide = false;
            } else {
                shouldHide = true;
            }
        }
        return shouldHide;
    }

    /**
     * Filled by selectPicFromCamera for the camera's EXTRA_OUTPUT; because that intent writes to
     * this Uri, onActivityResult has to read the photo back from here.
     */
    public Uri imageUri;
    public File outputImage;

    public String picPath = "";

    /**
     * The current layout must contain R.id.parent_ll as the anchor. The popup fills the screen and is
     * centered.
     */
    public void showTipsPopWindow(String content) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_suretips, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        // The OK label takes the main blue colour and only closes the popup; the tip itself has no
        // other action.
        tv_item_ok.setTextColor(ContextCompat.getColor(this.XHThis, R.color.text_mainblue));
        tv_item_ok.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);
        try {
            // measure(0, 0) passes the UNSPECIFIED measure spec, so the content measures at its
            // natural size; any failure is only printed.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) this.findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    public String getCopyFilePath(Uri uri) {
        // The copy goes into the app's own external "image" folder, which is created if it is
        // missing.
        File imageDir = this.getExternalFilesDir("image");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }

        // Naming by the current millisecond gives each copy a new file, so earlier copies are not
        // overwritten.
        File copyFile = new File(imageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
        // Both streams are closed however the copy ends.
        try (InputStream inputStream = this.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(copyFile)) {
            byte[] buffer = new byte[1024];

            while (true) {
                // The copy loop reads up to 1024 bytes at a time and writes only the count
                // actually read, until read returns -1 at end of stream.
                int read = inputStream.read(buffer);
                if (-1 == read) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            copyFile = null;
        }

        // "" is returned if opening or copying failed, so no empty or partial file is passed on.
        return copyFile != null ? copyFile.getAbsolutePath() : "";
    }

    public void showPicPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_pic, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView takePhoto = (TextView) contentView.findViewById(R.id.takePhoto);
        TextView selPic = (TextView) contentView.findViewById(R.id.selPic);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        // On API 23 and above, a missing CAMERA permission triggers a request with REQ_CAMERA
        // instead of opening the camera, so the flow continues only once that request's result is
        // handled.
        takePhoto.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int checkPermission = ContextCompat.checkSelfPermission(this.XHThis, android.Manifest.permission.CAMERA);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this.XHThis, FunctionHelper.getNeedPermission(1), Constants.REQ_CAMERA);
                } else {
                    selectPicFromCamera();
                }
            } else {
                selectPicFromCamera();
            }
        });
        selPic.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int checkPermission = ContextCompat.checkSelfPermission(XHThis, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    // Storage permission uses its own request code, REQ_PHOTO, so the two
                    // permission results can be told apart.
                    ActivityCompat.requestPermissions(XHThis, FunctionHelper.getNeedPermission(5), Constants.REQ_PHOTO);
                } else {
                    selectPicFromPhoto();
                }
            } else {
                selectPicFromPhoto();
            }
        });

        cancel.setOnClickListener(v -> popupWindow.dismiss());
        // view_empty is the blank area of the full-screen popup, so tapping beside the menu closes
        // it like the cancel button.
        contentView.findViewById(R.id.view_empty).setOnClickListener(v -> popupWindow.dismiss());
        //设置背景
        backgroundAlpha(0.7f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style_bottom);
        // The popup is anchored to the decor view and slides in from the bottom.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    public void selectPicFromCamera() {
        // The photo file goes in the external cache directory under a millisecond timestamp; any
        // file with that name is deleted and recreated empty before the camera writes to it.
        this.outputImage = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        if (this.outputImage.exists()) {
            this.outputImage.delete();
        }
        try {
            this.outputImage.createNewFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//                通过FileProvider创建一个content类型的Uri(android 7.0需要这样的方法来访问File)
                this.imageUri = FileProvider.getUriForFile(this, XHThis.getPackageName() + ".fileProvider", this.outputImage);
            } else {
//                将File文件转换为Uri对象,这个Uri对象标识着imageUri，真实的图片地址
                this.imageUri = Uri.fromFile(this.outputImage);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
            startActivityForResult(intent, Constants.SELECT_FROM_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, the camera is not started and the user only sees the
            // toast.
            showShort("图片获取失败");
        }

    }

    public void selectPicFromPhoto() {
        // ACTION_PICK on the external images collection lets the user pick one image, and its
        // content Uri returns under SELECT_FROM_PHOTO.
        Intent intent = new Intent("android.intent.action.PICK", (Uri) null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        //            添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, Constants.SELECT_FROM_PHOTO);
    }

    /* func Short Toast show 小Toast*/
    public void showShort(String content) {
        // Uses XHThis as the Context, so it works only after onCreate has set it.
        Toast.makeText(this.XHThis, content, Toast.LENGTH_SHORT).show();
    }
}
