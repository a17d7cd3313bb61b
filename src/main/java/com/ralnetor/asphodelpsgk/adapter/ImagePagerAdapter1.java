/*
 * Feeds a ViewPager one page per drawable resource id in mResources, each page an inflated
 * viewpager_item whose ImageView shows that resource.
 */
package com.ralnetor.asphodelpsgk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnetor.asphodelpsgk.R;

import java.util.List;

public class ImagePagerAdapter1 extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Integer> mResources;

    public ImagePagerAdapter1(Context context, List<Integer> mResources) {
        this.mContext = context;
        this.mResources = mResources;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the root of viewpager_item to be a LinearLayout; any other root makes
        // this and destroyItem throw ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.viewpager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        imageView.setImageResource(mResources.get(position));

        // The same view is added to the container and returned as the page key, which
        // isViewFromObject then matches by identity.
        container.addView(itemView);

        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
