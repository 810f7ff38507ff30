/*
 * A ViewPager adapter that shows one zoomable image per URL in the array, loaded through the
 * shared ImageLoader with a placeholder drawable. Each page view serves as its own key object.
 * That is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.dordafen.agency.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordafen.agency.R;
import com.dordafen.agency.utils.image.AnimateFirstDisplayListener;
import com.dordafen.agency.utils.image.DisplayImageOptionConfig;
import com.dordafen.agency.widget.ZooomImageView;

public class ImageViewAdapter extends PagerAdapter {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private String[] imgs;

    private Context context;

    public ImageViewAdapter(Context context, String[] imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, so the returned view is exactly
        // the one placed in the container.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, container, false);
        ZooomImageView image = (ZooomImageView) convertView.findViewById(R.id.image);
        // Loading runs in the background, so the page is returned before the image arrives.
        imageLoader.displayImage(imgs[position], image, DisplayImageOptionConfig.optionInfoImage(R.drawable.alpha_bg), new AnimateFirstDisplayListener());
        container.addView(convertView);
        return convertView;
    }
}
