/*
 * Feeds a ViewPager one page per URL in the given list. Each page is an ImageView fitted to the
 * page and filled by Utils.loadImage; it is added to the pager's container and removed again when
 * the pager drops it.
 */
package com.ralnetor.asphodelpsgk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnetor.asphodelpsgk.utility.Utils;

import java.util.List;

/**
 * Pager adapter showing one full-size image per page, loaded from its URL.
 */
public class FullScreenImageAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mImages;

    public FullScreenImageAdapter(Context context, List<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object that instantiateItem hands back is the ImageView itself, so identity is
        // the whole check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is built each time a page comes back into range; no view is reused.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Utils.loadImage(mContext, mImages.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
