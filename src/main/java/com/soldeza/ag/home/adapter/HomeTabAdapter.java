/*
 * Feeds a ViewPager with pre-built fragments and takes each tab label from the matching title
 * entity's vname. The page count comes from titles, so the fragments list must hold at least as
 * many entries, matched by index.
 */
package com.soldeza.ag.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.soldeza.ag.home.entity.HomeTitleEntity;

import java.util.List;

public class HomeTabAdapter extends FragmentPagerAdapter {

    public List<HomeTitleEntity> titles;
    public List<Fragment> fragments;

    public HomeTabAdapter(FragmentManager fm, List<HomeTitleEntity> titles,List<Fragment> fragments) {
        super(fm);
        this.titles=titles;
        this.fragments=fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return  fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getVname();
    }
}
