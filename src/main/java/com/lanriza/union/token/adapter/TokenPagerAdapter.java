/*
 * Pager adapter whose pages are the given fragments, in order. A title is picked by position
 * modulo the title count, so a shorter title list repeats: with three fragments and two titles,
 * page 2 gets titles[0]. An empty title list makes the modulo throw ArithmeticException.
 */
package com.lanriza.union.token.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TokenPagerAdapter extends FragmentPagerAdapter{
    private List<Fragment> fragments;
    private List<String> titles;
    public TokenPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments=fragments;
        this.titles=titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position%(titles.size()));
    }
}
