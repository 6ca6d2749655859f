package com.telvadex.hnbus.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.BienBaoFragment;
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.LuatGiaoThongFragment;

/**
 * Pager with two tabs. The caller supplies the tab count and titles.
 */
public class TrafficRuleViewPagerAdapter extends FragmentStatePagerAdapter {

    //Khai bao mang luu tru title cua tab
    CharSequence Titles[]; 
    
    //Luu tru so hien thi tab
    int NumbOfTabs;   

    public TrafficRuleViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    //Tra ve man hinh trong viewpager tai vi tri
    @Override
    public Fragment getItem(int position) {
		// Only positions 0 and 1 build a fragment; any other position returns null, so the tab
		// count must not exceed 2.
		Fragment rs = null;
		switch (position) {
		case 0: {
			rs = new BienBaoFragment();
			break;
		}		
		case 1: {
			rs = new LuatGiaoThongFragment();
			break;
		}
		}
		return rs;
    }

    //Luu tru title cua tab
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least NumbOfTabs entries, or this throws
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    // Luu tru so luong tab hien thi
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
