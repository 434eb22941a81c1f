/*
 * Provides a two-tab pager. Position 0 is the exhibition type fragment and position 1 is the
 * audience fragment. Tab titles come from string resources, upper-cased in the default locale.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so each call
 * here creates a new instance.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.fragment.AudienceFragment;
import com.renvanor.infoplay.fragment.ExhibitionTypeFragment;

import java.util.Locale;

/**
 * This pagerAdapter class is responsible to provide fragments
 * for the tabs
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    public TabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The default locale decides the upper-casing rules for the titles.
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.exhibition_type).toUpperCase(l);
            case 1:
                return context.getResources().getString(R.string.audience).toUpperCase(l);
        }
        // Positions other than 0 and 1 have no title.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ExhibitionTypeFragment();
            case 1:
                return new AudienceFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle.
        return 2;
    }
}
