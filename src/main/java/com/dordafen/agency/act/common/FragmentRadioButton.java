/*
 * A tab-style toggle made of a RelativeLayout holding one centred TextView label, configured from
 * the custom_attr styleable. A click flips the checked state, repaints, and then reports the new
 * state with the stored id to the listener. Repainting swaps the background between two resources
 * and the label colour between #00bbd3 and #999999. setChecked repaints the same way but does not
 * notify the listener.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordafen.agency.R;

/**
 * @description 自定义RadioButton结合TextView实现RadioButton
 */

public class FragmentRadioButton extends RelativeLayout {

    private boolean checked = false;//是否选中
    private TextView tv_text;
    /**
     * Id from the rb_id attribute, or -1 when that attribute is absent; this is the value passed
     * to the listener.
     */
    private int id;
    private OnCheckedChangedListener onCheckedChangedListener;
    /**
     * Background resources: index 0 is used when unchecked and index 1 when checked.
     */
    private int[] bgs = new int[2];

    public FragmentRadioButton(Context context) {
        this(context, null);
    }

    /**
     * Builds the centred label, reads the attributes and sets up the click toggle; the other two
     * constructors come here (defStyleAttr is not applied).
     */
    public FragmentRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.LayoutParams layParas = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layParas.addRule(CENTER_IN_PARENT);
        tv_text = new TextView(context);
        tv_text.setLayoutParams(layParas);
        addView(tv_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_attr);
        // The label comes as either a string resource or a literal.
        int res = a.getResourceId(R.styleable.custom_attr_text, 0);
        if (res > 0) {
            tv_text.setText(a.getResources().getString(res));
        } else {
            tv_text.setText(a.getString(R.styleable.custom_attr_text));
        }

        // Text size defaults to 12.
        tv_text.setTextSize(a.getFloat(R.styleable.custom_attr_text_size, 12f));
        // The view's own id is replaced only when this attribute is present, so an id given
        // through the regular layout attribute is kept otherwise.
        this.id = a.getResourceId(R.styleable.custom_attr_rb_id, -1);

        if (this.id != -1)
            setId(id);

        this.checked = a.getBoolean(R.styleable.custom_attr_checked, false);
        bgs[0] = a.getResourceId(R.styleable.custom_attr_unchecked_bg, R.color.tab_bg_normal);
        bgs[1] = a.getResourceId(R.styleable.custom_attr_checked_bg, R.color.tab_bg_select);
        // Applies the initial checked state read above without calling any listener, since none is
        // set yet.
        updateBg();

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike a standard RadioButton, a click on a checked button unchecks it, and no
                // other button is changed here.
                checked = !checked;
                updateBg();
                if (onCheckedChangedListener != null) {
                    onCheckedChangedListener.onCheckedChaged(id, checked);
                }
            }
        });
        a.recycle();
    }


    public FragmentRadioButton(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        this(context, attrs);
    }

    public void setText(String text) {
        tv_text.setText(text);
    }

    public void setTextColor(int color) {
        tv_text.setTextColor(color);
    }

    public void setTextSize(float fontSize) {
        tv_text.setTextSize(fontSize);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateBg();
    }

    /**
     * Only stores the resource; the background changes at the next updateBg, which runs on a click
     * or in setChecked.
     */
    public void setCheckedBg(int checked_bg) {
        bgs[1] = checked_bg;
    }

    public void setUnCheckedBg(int unchecked_bg) {
        bgs[0] = unchecked_bg;
    }

    private void updateBg() {
        if (checked) {
            setBackgroundResource(bgs[1]);
            tv_text.setTextColor(Color.parseColor("#00bbd3"));
        } else {
            setBackgroundResource(bgs[0]);
            tv_text.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 设置backgrounds
     *
     * @param array 数组长度为2<br>
     *              array[0] - unchecked_bg <br>
     *              array[1] - checked_bg
     */
    public void setBg(int[] array) {
        // Shorter arrays are ignored and the current backgrounds kept; entries past index 1 are
        // not read.
        if (array.length >= 2) {
            this.bgs[0] = array[0];
            this.bgs[1] = array[1];
        }
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.onCheckedChangedListener = listener;
    }

    public interface OnCheckedChangedListener {
        public void onCheckedChaged(int id, boolean checked);
    }
}
