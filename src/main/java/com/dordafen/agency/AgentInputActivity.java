/*
 * A screen that edits a single text value and hands it back to the screen that started it. The
 * caller passes the starting text in the "content" extra and a "type" extra: 1 gives a name field
 * capped at 50 characters, and any other value gives an ID number field capped at 18. Both extras
 * are read before findViews, because findViews branches on type and pre-fills the field. Tapping
 * the save text returns the edited text and the type with RESULT_OK, and the back icon finishes
 * without setting a result.
 */
package com.dordafen.agency;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordafen.agency.utils.StringUtil;

/**
 * 描述：输入框
 */

public class AgentInputActivity extends BaseActivity {
    private String mHintStr = "";
    private boolean isSingle = true;
    private String mTitleStr = "";
    /**
     * Starting text from the caller; it is written into the edit box in findViews.
     */
    private String content = "";
    /**
     * Defaults to 1 when the caller sends no "type" extra, which selects the name mode.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_common_input_agent);

        content = getIntent().getStringExtra("content");
        // These reads must come before findViews, since the title, hint, length cap and initial
        // text all depend on them.
        type = getIntent().getIntExtra("type", 1);

        findViews();
        setViews();
    }

    private ImageView mTopLeftIv;
    private TextView mRightTv;
    private EditText mMultiEt;
    private EditText mSingleEt;
    private TextView mNumTv;

    private RelativeLayout mMultiRL;

    private void findViews() {
        mMultiEt = findViewById(R.id.et_input_multi);
        if (type == 1) {
            TextView titleTv = findViewById(R.id.title_tv);
            titleTv.setText("姓名");
            mMultiEt.setHint("请输入姓名");

            // setFilters replaces any filters from the layout, so the 50 character cap is the only
            // one in force on this field.
            mMultiEt.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(50)
            });
        } else {
            TextView titleTv = findViewById(R.id.title_tv);
            titleTv.setText("身份证号");
            // ID number mode caps input at 18 characters.
            mMultiEt.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(18)
            });

            mMultiEt.setHint("请输入身份证号");
        }
        // This runs after the filters are installed, so the pre-filled content passes through the
        // same length cap as typed text.
        mMultiEt.setText(content);

        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        // Both top bar views share one listener, which tells them apart by view id.
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("保存");
        mRightTv.setOnClickListener(onClick);


        mSingleEt = findViewById(R.id.et_input_single);
        mNumTv = findViewById(R.id.tv_num);
        mMultiRL = findViewById(R.id.rl_input_multi);
    }

    private void setViews() {
        mMultiEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.left_iv) {
                finish();
            } else if (viewId == R.id.right_tv) {
                // The text is checked at tap time, so the save button stays clickable even while
                // the field is empty.
                String string = mMultiEt.getText().toString();
                if (StringUtil.isEmpty(string)) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the screen open with the user's input intact.
                    return;
                }
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putString("content", string);
                // The type is echoed back so the caller can tell whether a name or an ID number
                // was edited.
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Any loading dialog held by the application is closed on both pause and resume, and
        // exceptions are swallowed so the lifecycle call still completes.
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
