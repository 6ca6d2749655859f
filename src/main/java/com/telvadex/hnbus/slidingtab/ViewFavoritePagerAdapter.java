package com.telvadex.hnbus.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.BusFavoriteFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.DiemBanVeFavoriteFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.DiemDungFavoriteFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.DiemGiuXeFavoriteFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.DiemPhoBienFavoriteFragment;

/**
 * Pager with five tabs of saved items. The titles array must list its entries in the same order as
 * the cases in getItem.
 */
public class ViewFavoritePagerAdapter extends FragmentStatePagerAdapter {

    //Khai bao mang luu tru title cua tab
    CharSequence Titles[]; 
    
    //Luu tru so hien thi tab
    int NumbOfTabs;   

    public ViewFavoritePagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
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
			rs = new BusFavoriteFragment();
			break;
		}
		case 1: {
			rs = new DiemDungFavoriteFragment();
			break;
		}
		case 2: {
			rs = new DiemPhoBienFavoriteFragment();
			break;
		}
		case 3: {
			rs = new DiemBanVeFavoriteFragment();
			break;
		}
		case 4: {
			rs = new DiemGiuXeFavoriteFragment();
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
