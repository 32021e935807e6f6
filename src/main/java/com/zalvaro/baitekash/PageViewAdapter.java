/*
 * Supplies the pager's three pages in the order wallet, earn, profile, and builds a new fragment
 * whenever the FragmentPagerAdapter asks for a position.
 */
package com.zalvaro.baitekash;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class PageViewAdapter extends FragmentPagerAdapter{



    public PageViewAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int i){
        // getCount keeps requests within 0 to 2; any other position yields null.
        switch (i){
            case 0:
               return new WalletFragment();
            case 1:
                return new EarnFragment();
            case 2:
                return new ProfileFragment();
            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
