/*
 * Shows a swipeable full-screen image pager. It takes a start position and a list of image strings
 * from the launching intent, hands the list to FullScreenImageAdapter, and opens the pager at that
 * position. A back view closes the screen.
 */
package com.ralnetor.asphodelpsgk.common_activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.adapter.FullScreenImageAdapter;

public class FullScreenViewActivity extends Activity {
    ViewPager           viewPager;
    FullScreenImageAdapter fullScreenImageAdapter;
    int pos;
    ImageView iv_backlogin_gallary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreenviewactivity);
        // The intent must carry extras. A missing "position" key yields 0, so the pager opens on
        // the first image.
        pos  = getIntent().getExtras().getInt("position");
        init();
    }


    public void init()
    {
        viewPager   =  findViewById(R.id.pager);
        iv_backlogin_gallary    =  findViewById(R.id.iv_backlogin_gallary);
        iv_backlogin_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        fullScreenImageAdapter = new FullScreenImageAdapter(this, getIntent().getStringArrayListExtra("images"));
        viewPager.setAdapter(fullScreenImageAdapter);
        // Must come after setAdapter so the pager has pages to move to.
        viewPager.setCurrentItem(pos);
    }

}
