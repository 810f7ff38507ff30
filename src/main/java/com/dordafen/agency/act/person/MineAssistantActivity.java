/*
 * Shows the doctor-assistant page, whose contact entry opens a confirm popup with the service
 * phone number read from PreferenceUtils. Confirming dials that number through CommonUtils and
 * closes the popup. While the popup is open, the activity window is dimmed to 0.7 alpha, and the
 * dismiss listener restores it.
 */
package com.dordafen.agency.act.person;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordafen.agency.BWApplication;
import com.dordafen.agency.BaseActivity;
import com.dordafen.agency.R;
import com.dordafen.agency.utils.CommonUtils;
import com.dordafen.agency.utils.PreferenceUtils;

/**
 * 我的 - 医生助理
 */
public class MineAssistantActivity extends BaseActivity {
    private ImageView mTopLeftIv;

    private TextView tv_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_assistant);
        findViews();
        setViews();
    }

    private void findViews() {
        TextView mTitleTv = (TextView) this.findViewById(R.id.title_tv);
        mTitleTv.setText("医生助理");

        mTopLeftIv = (ImageView) this.findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);


        tv_contact = (TextView) this.findViewById(R.id.tv_contact);
    }

    private void setViews() {
        tv_contact.setOnClickListener(onClick);
    }

    /**
     * Shared by the back icon and the contact entry; the view id picks the action.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                MineAssistantActivity.this.finish();
            } else if (id == R.id.tv_contact) {
                showContactUsPopWindow();
            }
        }
    };

    /**
     * Builds a new focusable popup on every tap rather than reusing one.
     */
    private void showContactUsPopWindow() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.pop_contactus, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        TextView tv_ok = (TextView) contentView
                .findViewById(R.id.tv_item_ok);
        TextView tv_cancel = (TextView) contentView
                .findViewById(R.id.tv_item_cancel);
        TextView phone = (TextView) contentView
                .findViewById(R.id.phone);
        phone.setText(PreferenceUtils.getInstance().getServicePhone());
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again at tap time rather than taken from the label, so the
                // value in preferences at that moment is the one dialled.
                String mobile = PreferenceUtils.getInstance().getServicePhone();
                CommonUtils.dialPhoneNum(mContext, mobile);
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // A background is set so that, with outside touches allowed, tapping outside the popup
        // closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        try {
            // Measuring with 0 and 0, which is UNSPECIFIED, sizes the content to its natural size;
            // any exception is swallowed.
            contentView.measure(0, 0);
        } catch (Exception e1) {
        }


        backgroundAlpha(0.7f);

        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        // Registered after showing, it still runs on every later dismissal, whether from OK,
        // cancel or an outside tap, and returns the window to full alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);

            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, not only the area behind the popup.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Closes the shared loading dialog on both pause and resume; exceptions from it are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
