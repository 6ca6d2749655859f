package com.telvadex.hnbus.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusListFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.DiemBanVeFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.DiemDungFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.DiemGiuXeFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.DiemPhoBienFragment;

/**
 * Pager with five lookup tabs. The tab order matches ViewFavoritePagerAdapter, so the same titles
 * array order fits both.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    //Khai bao mang luu tru title cua tab
    CharSequence Titles[]; 
    
    //Luu tru so hien thi tab
    int NumbOfTabs;   

    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    //Tra ve man hinh trong viewpager tai vi tri
    @Override
    public Fragment getItem(int position) {
		// Only positions 0 to 4 build a fragment. A tab count above 5 makes getItem return null
		// for the extra positions.
		Fragment rs = null;
		switch (position) {
		case 0: {
			rs = new BusListFragment();
			break;
		}
		case 1: {
			rs = new DiemDungFragment();
			break;
		}
		case 2: {
			rs = new DiemPhoBienFragment();
			break;
		}
		case 3: {
			rs = new DiemBanVeFragment();
			break;
		}
		case 4: {
			rs = new DiemGiuXeFragment();
			break;
		}
		}
		return rs;
    }

    //Luu tru title cua tab
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least NumbOfTabs entries, or this throws.
        return Titles[position];
    }

    // Luu tru so luong tab hien thi
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
