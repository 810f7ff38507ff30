/*
 * Runs the settings screen: it shows the stored account number, and one shared click listener
 * sends each row to its own screen, opens a contact popup or logs out. onCreate must call
 * findViews before setViews, because setViews registers the listener on view fields that findViews
 * fills. Logout marks the logout in preferences, queues LogoutTask on the application executor,
 * starts LoginActivity and calls AppManager's killAllActivity. The contact popup dims the window
 * through backgroundAlpha, and its dismiss listener sets full opacity back.
 */
package com.dordafen.agency.act.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordafen.agency.AppManager;
import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.act.LoginActivity;
import com.dordafen.agency.act.account.RemoveAccountActivity;
import com.dordafen.agency.act.register.AgreementActivity;
import com.dordafen.agency.act.register.ChangeMobileActivity;
import com.dordafen.agency.act.register.ForgetPassowrdActivity;
import com.dordafen.agency.service.LogoutTask;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.PreferenceUtils;

public class SettingActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_setting);
        // Order matters: setViews dereferences et_mobile, tv_logout and the other fields, which
        // stay null until findViews has run.
        findViews();
        setViews();
    }
    ImageView mTopLeftIv;
    TextView et_mobile;
    TextView et_change_pwd;
    TextView et_protocol;
    TextView et_about;
    TextView et_contactus;
    TextView tv_logout;
    RelativeLayout removeAccount;

    /**
     * Besides filling the fields, it registers the listener on the two agreement rows and the back
     * icon, which setViews leaves out.
     */
    private void findViews() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("设置");
        findViewById(R.id.view_yin).setOnClickListener(onClick);
        findViewById(R.id.view_protocol).setOnClickListener(onClick);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        et_mobile = (TextView) findViewById(R.id.et_mobile);
        et_change_pwd = (TextView) findViewById(R.id.et_change_pwd);
        et_protocol = (TextView) findViewById(R.id.et_protocol);
        et_about = (TextView) findViewById(R.id.et_about);
        et_contactus = (TextView) findViewById(R.id.et_contactus);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        removeAccount = (RelativeLayout) findViewById(R.id.removeAccount);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every return, so a number changed in ChangeMobileActivity appears here. The
        // "" + concatenation turns the account into a String, so a null account shows as "null".
        et_mobile.setText(""+ PreferenceUtils.getInstance().getAccount());
    }
    private void setViews(){
        et_mobile.setOnClickListener(onClick);
        et_change_pwd.setOnClickListener(onClick);
        et_about.setOnClickListener(onClick);
        et_contactus.setOnClickListener(onClick);
        tv_logout.setOnClickListener(onClick);
        removeAccount.setOnClickListener(onClick);
    }
    /**
     * A field initializer, so the lambda exists from construction on and is non-null when
     * findViews and setViews register it during onCreate. Rows are told apart by view id in one
     * if/else chain, and an id that matches no branch does nothing.
     */
    View.OnClickListener onClick = (View v) -> {
        int id = v.getId();
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.removeAccount) {
            Intent intent = new Intent(XHThis, RemoveAccountActivity.class);
            startActivity(intent);
        } else if (id == R.id.et_mobile) {
            Intent intent = new Intent(XHThis, ChangeMobileActivity.class);
            startActivity(intent);
        } else if (id == R.id.et_change_pwd) {
            Intent intent = new Intent(XHThis, ForgetPassowrdActivity.class);
            intent.putExtra("isChange", true);
            startActivity(intent);
        } else if (id == R.id.view_protocol) {
            Intent intent = new Intent(XHThis, AgreementActivity.class);
            // Both agreement rows open AgreementActivity; only the Extra_Type value differs,
            // TYPE_PROTOCOL here and TYPE_PERSONAL_INFO for view_yin.
            intent.putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PROTOCOL);
            startActivity(intent);
        } else if (id == R.id.view_yin) {
            Intent intent = new Intent(XHThis, AgreementActivity.class);
            intent.putExtra(AgreementActivity.Extra_Type, AgreementActivity.TYPE_PERSONAL_INFO);
            startActivity(intent);
        } else if (id == R.id.et_about) {
            Intent intent = new Intent(XHThis, AboutUsActivity.class);
            startActivity(intent);
        } else if (id == R.id.et_contactus) {
            showContactUsPopWindow();
        } else if (id == R.id.tv_logout) {
            // The logout task is only queued on the app executor. requestSuccess runs right away
            // without its result, so the user reaches login whether or not the request succeeds.
            // The logout is marked now, so the login screen shows its form; the task clears the rest.
            PreferenceUtils.getInstance().setLogout(true);
            LogoutTask logoutTask = new LogoutTask();
            logoutTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
            requestSuccess();
        }
    };

    private void requestSuccess() {
        Intent intent = new Intent(XHThis, LoginActivity.class);
        startActivity(intent);
        AppManager.getInstance().killAllActivity();// 完成退出
    }
    /**
     * Builds the popup from pop_contactus as a full-screen PopupWindow made focusable by the true
     * argument, showing the service phone from preferences. OK, cancel, the outside-touch setting
     * and the touch handler on the root view all close it through dismiss, so the dismiss listener
     * always restores the alpha lowered to 0.7.
     */
    private void showContactUsPopWindow(){
        //设置contentView
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.pop_contactus,
                null);
        final PopupWindow popupWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView tv_item_ok = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) view.findViewById(R.id.tv_item_cancel);
        phone.setText(PreferenceUtils.getInstance().getServicePhone());
        tv_item_ok.setOnClickListener((View v) -> {
            // The number is read from preferences again at tap time rather than taken from the
            // phone label, then passed with mContext to CommonUtils.dialPhoneNum.
            String ph = PreferenceUtils.getInstance().getServicePhone();
            CommonUtils.dialPhoneNum(mContext, ph);
            popupWindow.dismiss();
        });
        tv_item_cancel.setOnClickListener((View v) -> {
            popupWindow.dismiss();
        });
        final View ll_popup = view.findViewById(R.id.ll_popup);
        // Dims the activity window behind the popup; the dismiss listener at the end undoes this
        // with backgroundAlpha(1f).
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);//设置动画
        //点击outside消失
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowHeight  = metrics.heightPixels;
        int top = view.getTop();
        int bottom = view.getBottom();
        // The y offset is half the display height minus half the content view's height, measured
        // as bottom minus top; with a 1920-pixel display and a 400-pixel span that is 960 - 200 =
        // 760.
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, (windowHeight / 2) - ((bottom - top) / 2));
        // The root fills the popup, so touches land here and are all consumed by returning true.
        // On release, a y outside ll_popup's top..bottom closes the popup: with ll_popup spanning
        // 600 to 1200, a release at y=300 dismisses it and one at y=800 keeps it open. Only the
        // vertical position is checked, so a tap beside the box but within its band does not close
        // it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = ll_popup.getTop();//获取view对象的Top值
                int bottom = ll_popup.getBottom();
                int y=(int) event.getY();
                Log.e("popup","y=>"+y+"==>height==>"+top+"==>>bottom=>>"+bottom);
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<top||y>bottom){
                        popupWindow.dismiss();//dismiss为out后popwindow消失
                    }
                }
                return true;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    @Override
    public void backgroundAlpha(float alpha) {
        // The attributes are read, changed and written back with setAttributes, because editing
        // the returned params alone does not update the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
