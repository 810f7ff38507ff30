/*
 * A full-screen image viewer that pages through the URLs passed in the intent extra imgs, starting
 * at the index given in pos. A counter shows the one-based page number over the total, and the
 * close label finishes the screen.
 */
package com.dordafen.agency.act.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordafen.agency.R;

public class ImageViewActivity extends Activity {

    private TextView tv_num, tv_close;
    private ViewPager viewpager;
    private ImageViewAdapter imgAdapter;
    String[] imgs;
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_imageview);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_close = (TextView) findViewById(R.id.tv_close);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // The imgs extra is required: a missing array leaves this null, and the adapter reads its
        // length.
        imgs = getIntent().getStringArrayExtra("imgs");
        pos = getIntent().getIntExtra("pos", 0);

        imgAdapter = new ImageViewAdapter(this, imgs);
        viewpager.setAdapter(imgAdapter);
        viewpager.setCurrentItem(pos);
        viewpager.setPageTransformer(true, new DepthPageTransformer());
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // During a swipe, i is the leftmost visible page, so moving from index 1 towards
                // index 2 shows 2 / N until the new page settles.
                tv_num.setText((i + 1) + " / " + imgs.length);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
