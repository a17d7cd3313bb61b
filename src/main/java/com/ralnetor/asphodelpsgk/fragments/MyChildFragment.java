/*
 * Shows a tabbed screen. onCreateView inflates the layout and hands it to init, which adds two
 * icon-only tabs to its TabLayout and stretches them across the bar's width.
 */
package com.ralnetor.asphodelpsgk.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnetor.asphodelpsgk.R;

public class MyChildFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_child, container, false);
        init(view);
        return view;
    }

    public void init(View view) {

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.icon_usergroupw));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.icon_housew));
        // GRAVITY_FILL makes the two tabs take up the available width instead of sitting together
        // in the centre.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

}
