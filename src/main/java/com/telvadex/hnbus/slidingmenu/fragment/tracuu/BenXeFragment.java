/*
 * Shows the details of one DiemBanVe (address, company, weekday and weekend times), sets the
 * activity's toolbar title and tinted back icon, and handles this fragment's options menu. The
 * item and the name of the screen that opened it come in through constructor arguments in a
 * Bundle, which onCreateView reads back so the values survive recreation. fromParent steers both
 * navigation and the menu: onBack replaces frame_container with the matching container, and
 * onPrepareOptionsMenu shows the favorite toggle only for "DiemBanVe". Favorite changes edit the
 * shared MySharePreferences list and its editor, keyed by the item's position in that list.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.diembanve.DiemBanVe;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.BusSearchFavoriteContainerFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.telvadex.hnbus.ulti.ShareHelper2;
import com.google.android.gms.maps.model.LatLng;

public class BenXeFragment extends Fragment {

    private DiemBanVe diem;
	private String fromParent;

    /**
     * Kept from the last onPrepareOptionsMenu so onOptionsItemSelected can flip which of the two
     * is visible right after a toggle; they stay null until the menu has been prepared.
     */
    MenuItem favoriteItemOn, favoriteItemOff;
	private boolean iSearch;

    /**
     * Used by the framework when it recreates the fragment; the fields are then filled only from
     * getArguments in onCreateView.
     */
    public  BenXeFragment() {
    }

	/**
	 * Stores the values both in fields and in the arguments Bundle; onCreateView reads the Bundle
	 * and overwrites the fields with the same values. Passing diem to putSerializable requires
	 * DiemBanVe to be Serializable.
	 */
	@SuppressLint("ValidFragment")
    public BenXeFragment(DiemBanVe diem, String fromParent, boolean iSearch) {
		this.diem = diem;
		this.fromParent = fromParent;
		this.iSearch = iSearch;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putSerializable("diem", diem);
		args.putString("fromParent", fromParent);
		args.putBoolean("iSearch", iSearch);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_ben_xe, container,
				false);
		// Arguments are null only if the empty constructor ran without setArguments; diem then
		// stays null and the setText calls below throw.
		if (getArguments() != null) {
			diem = (DiemBanVe) getArguments().getSerializable("diem");
			fromParent = getArguments().getString("fromParent");
			iSearch = getArguments().getBoolean("iSearch");
		}

        ((ActionBarActivity) getActivity()).getSupportActionBar()
                .setHomeAsUpIndicator(R.drawable.btn_back);
        // Without this the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
        // on this fragment.
        this.setHasOptionsMenu(true);

        TextView ben_xe_dia_chi = (TextView) rootView
                .findViewById(R.id.ben_xe_addr);
        TextView ben_xe_co_quan = (TextView) rootView
                .findViewById(R.id.ben_xe_donvi);
        TextView ben_xe_ngay_thuong = (TextView) rootView
                .findViewById(R.id.ben_xe_ngay_thuong);
        TextView ben_xe_ngay_nghi = (TextView) rootView
                .findViewById(R.id.ben_xe_ngay_nghi);

        ben_xe_dia_chi.setText(diem.getAddress());
        ben_xe_co_quan.setText(diem.getCompany());
        ben_xe_ngay_thuong.setText(diem.getTime_normal());
        ben_xe_ngay_nghi.setText(diem.getTime_weekend());

		// The toolbar is found in the activity layout, not in rootView, so it is shared; this
		// fragment replaces its icon, title and click listener each time its view is created.
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        Drawable icon_back = ContextCompat.getDrawable(getActivity(), R.drawable.btn_back);
        // SRC_ATOP paints the icon's visible pixels with RGB (59, 114, 255) and keeps the icon's
        // own alpha.
        icon_back.setColorFilter(Color.rgb(59, 114, 255), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icon_back);
        // The same upper-cased title is set on the toolbar and on MainActivity's actionBarTitle
        // view.
        toolbar.setTitle("ĐIỂM BÁN VÉ " + diem.getName().toUpperCase());
        ((MainActivity) getActivity()).actionBarTitle
				.setText("ĐIỂM BÁN VÉ " + diem.getName().toUpperCase());
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		return rootView;
	}

	/**
	 * Replaces frame_container with a new container chosen by fromParent, built with 3 and sliding
	 * in from the left. Any other fromParent value leaves the fragment in place but still logs the
	 * event, and a null fromParent throws at equals.
	 */
	public void onBack() {
		if (getFromParent().equals("DiemBanVe")) {
			MainActivity.fragmentManager.beginTransaction()
					.setCustomAnimations(R.animator.slide_in_from_left,
							R.animator.slide_out_to_right)
					.replace(R.id.frame_container, new BusSearchContainerFragment(3))
					.commit();
		} else if (getFromParent().equals("Favorite")) {
			MainActivity.fragmentManager.beginTransaction()
			.setCustomAnimations(R.animator.slide_in_from_left,
					R.animator.slide_out_to_right)
			.replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(3))
			.commit();
		}
		GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Chi tiết bến xe Screen", "Press Button", "Back Button");
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // findItem results are used without null checks, so the menu must contain every one of
        // these ids.
        MenuItem item_search = menu.findItem(R.id.action_search);
        item_search.setVisible(false);
        MenuItem item_delete = menu.findItem(R.id.action_delete);
        item_delete.setVisible(false);
        MenuItem item_upload=menu.findItem(R.id.action_upload);
        item_upload.setVisible(false);
        favoriteItemOn = menu.findItem(R.id.action_favorite_on);
        favoriteItemOff = menu.findItem(R.id.action_favorite_off);
        // Only when opened from "DiemBanVe" does exactly one favorite item show, matching
        // diem.isFavorite(); from any other parent both are hidden.
        if (fromParent.equals("DiemBanVe")) {
            if (diem.isFavorite()) {
                favoriteItemOn.setVisible(true);
                favoriteItemOff.setVisible(false);
            } else {
                favoriteItemOn.setVisible(false);
                favoriteItemOff.setVisible(true);
            }
        } else {
            favoriteItemOff.setVisible(false);
            favoriteItemOn.setVisible(false);
        }

        MenuItem item_setting = menu.findItem(R.id.action_settings);
        item_setting.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorite_off:

                // Searches by name, so with duplicate names the first match wins. If no name
                // matches, pos1 stays 0 and entry 0 is the one changed.
                int pos1 = 0;
                for (int i = 0; i < MySharePreferences.diemBanVeList.size(); i++) {
                    if (MySharePreferences.diemBanVeList.get(i).getName()
                            .equals(diem.getName())) {
                        pos1 = i;
                        break;
                    }
                }

                // Updates the in-memory entry and stores 1 under a key built from its index. For
                // example, index 4 gives "diem_ban_ve_4", so the key depends on the list's order.
                MySharePreferences.diemBanVeList.get(pos1).setFavorite(true);
                MySharePreferences.editor.putInt("diem_ban_ve_" + pos1, 1);

                favoriteItemOn.setVisible(true);
                favoriteItemOff.setVisible(false);

                Toast.makeText(getActivity(), "Đã thêm điểm bán vé vào danh sách ưa thích...",
                        Toast.LENGTH_SHORT).show();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
                        "Danh sách điểm bán vé Screen",
                        "Add Diem_Ban_Ve To Favorite",
                        "Diem_Ban_Ve Item: " + diem.getName());
                // commit writes the put synchronously, before the menu event is passed on to
                // super.
                MySharePreferences.editor.commit();
                break;
            case R.id.action_favorite_on:
                // Same name search as above, with index 0 as the fallback when nothing matches.
                int pos = 0;
                for (int i = 0; i < MySharePreferences.diemBanVeList.size(); i++) {
                    if (MySharePreferences.diemBanVeList.get(i).getName()
                            .equals(diem.getName())) {
                        pos = i;
                        break;
                    }
                }

                MySharePreferences.diemBanVeList.get(pos).setFavorite(false);
                // 0 marks the entry as not favorite under the same index-based key.
                MySharePreferences.editor.putInt("diem_ban_ve_" + pos, 0);

                favoriteItemOn.setVisible(false);
                favoriteItemOff.setVisible(true);

                Toast.makeText(getActivity(), "Đã loại điểm bán vé khỏi danh sách ưa thích...",
                        Toast.LENGTH_SHORT).show();

                GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
                        "Danh sách điểm bán vé Screen",
                        "Remove Diem_Ban_Ve From Favorite",
                        "Diem_Ban_Ve Item: " + diem.getName());

                MySharePreferences.editor.commit();
                break;
            case R.id.action_share:

                // The shared text is the URL, a blank line, a header, the name, a blank line, then
                // labeled lines for address, company, weekday and weekend times, joined with \n.
                String url = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
                ShareHelper2
                        .share(getActivity(),
                                url + "\n"
                                        + "\n" + "Chia sẻ thông tin điểm bán vé:"
                                        + "\n"
                                        + diem.getName() +"\n"+"\n"
                                        + "Địa chỉ: " + diem.getAddress() + "\n"
                                        + "Cơ quan quản lý: " + diem.getCompany() + "\n"
                                        + "Ngày thường: " + diem.getTime_normal() + "\n"
                                        + "Ngày nghỉ: " + diem.getTime_weekend());
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
                        "Chi tiết xe bus Screen", "Press Button",
                        "Share Button");
                break;
            case R.id.action_map:
                GoogleAnalytic
                        .sendActiontracker(MainActivity.mTracker,
                                "Danh sách điểm bán vé Screen",
                                "Xem Diem_Ban_Ve trên bản đồ",
                                "Diem_Ban_Ve Item: "
                                        + diem.getName());

                // Both branches open ViewItemOnMapFragment at diem's lat/lng with its name,
                // address and "DiemBanVe"; only the last argument differs, 1 when opened from
                // "Favorite" and 0 otherwise.
                if (fromParent.equals("Favorite")) {
                    MainActivity.fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.animator.slide_in_from_right,
                                    R.animator.slide_out_to_left)
                            .replace(
                                    R.id.frame_container,
                                    new ViewItemOnMapFragment(new LatLng(diem
                                            .getLat(), diem.getLng()), diem
                                            .getName(), diem.getAddress(),
                                            "DiemBanVe", 1)).commit();
                } else {
                    MainActivity.fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.animator.slide_in_from_right,
                                    R.animator.slide_out_to_left)
                            .replace(
                                    R.id.frame_container,
                                    new ViewItemOnMapFragment(new LatLng(diem
                                            .getLat(), diem.getLng()), diem
                                            .getName(), diem.getAddress(),
                                            "DiemBanVe", 0)).commit();
                }

                break;
            default:
                break;
        }
        // Every case breaks here, so the return value is always the superclass's, even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs the screen name again.
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Chi tiết bến xe Screen");
    }

    public String getFromParent() {
        return fromParent;
    }

    /**
     * The new value drives later back navigation and menu preparation, but the arguments Bundle
     * keeps the old value, which onCreateView loads again when the view is recreated.
     */
    public void setFromParent(String fromParent) {
        this.fromParent = fromParent;
    }

	public boolean isiSearch() {
		return iSearch;
	}

	public void setiSearch(boolean iSearch) {
		this.iSearch = iSearch;
	}
}
