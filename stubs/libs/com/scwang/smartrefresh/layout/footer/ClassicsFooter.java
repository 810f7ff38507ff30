// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): the pull-up footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassicsFooter extends RelativeLayout {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        // The footer is only a text view, without the library's arrow and progress icons.
        TextView text = new TextView(context);
        text.setText("加载更多");
        text.setTextColor(Color.GRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(text, lp);
    }
}
