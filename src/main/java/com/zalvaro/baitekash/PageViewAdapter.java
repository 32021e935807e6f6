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
        switch (i){
            case 0:
               WalletFragment walletFragment= new WalletFragment();
               return walletFragment;
            case 1:
                EarnFragment earnFragment=new EarnFragment();
                return earnFragment;
            case 2:
                ProfileFragment profileFragment=new ProfileFragment();
                return profileFragment;
            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
