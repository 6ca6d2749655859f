/*
 * Shows one sign's name, picture, rule text and meaning, and goes back to the list container,
 * sometimes after a full-screen ad. The four sign strings live both in fields and in the argument
 * bundle. onCreateView copies the bundle into the fields, fills the views from them and installs
 * the activity toolbar, whose back arrow calls onBack. onBack and the list fragment's item click
 * read and write the same MainActivity fields isFirstTime, startTime and elapsedTime, so an ad
 * shown from either screen restarts the timer for both.
 */
package com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.ShareHelper2;

import java.util.Timer;
import java.util.TimerTask;

public class BienBaoDetailFragment extends Fragment {

	/**
	 * These hold the sign name, the drawable resource name of its picture, the rule text and the
	 * meaning text. Each one is also stored in the argument bundle under the key that onCreateView
	 * reads back.
	 */
	private String bien_bao_name, bien_bao_anh_image, bien_bao_luat,
			bien_bao_y_nghia;
	/**
	 * These two are kept only in fields, not in the bundle, so after the system recreates the
	 * fragment through the empty constructor they are null and false.
	 */
	private String fromParent;
	private boolean iSearch;

	/**
	 * Leaves every field null; the system uses it to recreate the fragment, whose arguments then
	 * give the sign back. Otherwise set at least the name and image through the setters before the
	 * view is created, because onCreateView upper-cases the name and looks up the image by name.
	 */
	public BienBaoDetailFragment() {
	};

	public BienBaoDetailFragment(String bien_bao_name, String bien_bao_anh,
			String bien_bao_luat, String bien_bao_y_nghia, String fromParent,
			boolean iSearch) {
		this.bien_bao_name = bien_bao_name;
		this.bien_bao_anh_image = bien_bao_anh;
		this.bien_bao_luat = bien_bao_luat;
		this.bien_bao_y_nghia = bien_bao_y_nghia;
		this.fromParent = fromParent;
		this.iSearch = iSearch;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		// These keys must match the getString calls in onCreateView, or the fields come back null
		// after recreation.
		args.putString("bien_bao_name", bien_bao_name);
		args.putString("bien_bao_anh", bien_bao_anh);
		args.putString("bien_bao_luat", bien_bao_luat);
		args.putString("bien_bao_y_nghia", bien_bao_y_nghia);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_bien_bao_detail,
				container, false);
		// When a bundle exists it overwrites whatever the setters stored, and a key missing from
		// it sets that field to null.
		if (getArguments() != null) {
			setBien_bao_name(getArguments().getString("bien_bao_name"));
			setBien_bao_anh_image(getArguments().getString("bien_bao_anh"));
			setBien_bao_luat(getArguments().getString("bien_bao_luat"));
			setBien_bao_y_nghia(getArguments().getString("bien_bao_y_nghia"));
		}

		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setHomeAsUpIndicator(R.drawable.btn_back);

		setHasOptionsMenu(true);
		TextView bien_bao_name = (TextView) rootView
				.findViewById(R.id.bien_bao_name);
		ImageView bien_bao_anh = (ImageView) rootView
				.findViewById(R.id.bien_bao_picture);
		TextView bien_bao_luat = (TextView) rootView
				.findViewById(R.id.bien_bao_rule);
		TextView bien_bao_y_nghia = (TextView) rootView
				.findViewById(R.id.bien_bao_meaning);

		bien_bao_name.setText(getBien_bao_name());
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
		// Resources.NotFoundException, so the stored image name must match a drawable in this
		// package.
		int resourceId = getActivity().getResources().getIdentifier(
				bien_bao_anh_image, "drawable",
				getActivity().getPackageName());
		bien_bao_anh.setImageDrawable(getActivity().getResources().getDrawable(resourceId));
		bien_bao_luat.setText(getBien_bao_luat());
		bien_bao_y_nghia.setText(getBien_bao_y_nghia());

		// The toolbar comes from the activity's layout and the host is cast to MainActivity, so
		// this fragment works only inside that activity. The upper-cased name is shown both on the
		// toolbar and in MainActivity's own title view.
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.btn_back));
		toolbar.setTitle(getBien_bao_name().toUpperCase());
		((MainActivity) getActivity()).actionBarTitle.setText(getBien_bao_name().toUpperCase());
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		// The back arrow does not pop a back stack; onBack replaces the container with a new
		// TrafficRuleContainerFragment.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();

				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
						"Chi tiết bến xe Screen", "Press Button", "Back Button");
			}
		});
		return rootView;
	}

	/**
	 * Returns to the list container and calls showAdMobFull first when it is due. The first call
	 * while isFirstTime is set always takes the ad path; later calls count seconds since startTime
	 * and take it at 300 or more. For example, startTime 1000 and now 1299 give 299, so the list
	 * opens at once with commit(); now 1300 gives 300, so the ad path runs and startTime becomes
	 * 1300.
	 */
	public void onBack() {
		if (((MainActivity) getActivity()).isFirstTime == true) {
			((MainActivity) getActivity()).showAdMobFull();
			// The Handler is bound to the looper of the thread calling onBack, which is the main
			// thread when reached from the toolbar click. The transaction posted from the Timer
			// thread therefore runs there.
			final Handler handle = new Handler();
			Timer timer = new Timer();
			// The screen changes 2000 ms later. commitAllowingStateLoss does not throw if the
			// activity saved its state in the meantime, which can happen while a full-screen ad
			// covers it.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling the one-shot Timer lets its background thread end after this
					// task.
					timer.cancel();
					handle.post(new Runnable() {
						@Override
						public void run() {
								MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_from_left,
										R.animator.slide_out_to_right)
								.replace(R.id.frame_container, new TrafficRuleContainerFragment())
								.commitAllowingStateLoss();
						}
					});
				}
			}, 2000);
			(((MainActivity) getActivity())).isFirstTime = false;
			((MainActivity) getActivity()).elapsedTime = (((MainActivity) getActivity()).startTime = (System
					.currentTimeMillis() / 1000l));
		}
		 else {
			(((MainActivity) getActivity())).elapsedTime = System
					.currentTimeMillis() / 1000l
					- (((MainActivity) getActivity())).startTime;
			// startTime moves only when the ad path runs, so elapsedTime keeps growing across
			// calls until it reaches 300 seconds.
			if(((MainActivity)getActivity()).elapsedTime >= 300){
				((MainActivity) getActivity()).showAdMobFull();
				final Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						handle.post(new Runnable() {
							@Override
							public void run() {
									MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(R.animator.slide_in_from_left,
											R.animator.slide_out_to_right)
									.replace(R.id.frame_container, new TrafficRuleContainerFragment())
									.commitAllowingStateLoss();
							}
						});
					}
				}, 2000);
				((MainActivity) getActivity()).elapsedTime = (((MainActivity) getActivity()).startTime = (System
						.currentTimeMillis() / 1000l));
			}
			else 
				MainActivity.fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_left,
						R.animator.slide_out_to_right)
				.replace(R.id.frame_container, new TrafficRuleContainerFragment())
				.commit();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Every action except share is hidden. Each of these ids must exist in the host menu,
		// because the item found is used directly.
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);

		MenuItem deleteItem = menu.findItem(R.id.action_delete);
		deleteItem.setVisible(false);

		MenuItem itemMap = menu.findItem(R.id.action_map);
		itemMap.setVisible(false);

		MenuItem favoriteItem_On = menu.findItem(R.id.action_favorite_on);
		favoriteItem_On.setVisible(false);

		MenuItem favoriteItem_Off = menu.findItem(R.id.action_favorite_off);
		favoriteItem_Off.setVisible(false);
		
		MenuItem itemUpload = menu.findItem(R.id.action_upload);
		itemUpload.setVisible(false);
		
		MenuItem itemSetting = menu.findItem(R.id.action_settings);
		itemSetting.setVisible(false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The shared text is the store link, a heading line, then the name, rule and meaning on
		// separate lines. A field that is null appears as the word null.
		case R.id.action_share:
			String path = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
			ShareHelper2.share(
							getActivity(),
							path
									+ "\n\n" + "Chia sẻ thông tin biển báo:"
									+ "\n" + bien_bao_name + "\n" + "Luật: "
									+ bien_bao_luat + "\n" + "Ý nghĩa: "
									+ bien_bao_y_nghia + "");
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
					"Chi tiết biển báo Screen", "Press Button", "Share Button");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalytic.sendScreenName(MainActivity.mTracker,
				"Chi tiết xe bus Screen");
	}

	public String getFromParent() {
		return fromParent;
	}

	public void setFromParent(String fromParent) {
		this.fromParent = fromParent;
	}

	public boolean isiSearch() {
		return iSearch;
	}

	public void setiSearch(boolean iSearch) {
		this.iSearch = iSearch;
	}

	public String getBien_bao_name() {
		return bien_bao_name;
	}

	public void setBien_bao_name(String bien_bao_name) {
		this.bien_bao_name = bien_bao_name;
	}

	public String getBien_bao_anh_image() {
		return bien_bao_anh_image;
	}

	public void setBien_bao_anh_image(String bien_bao_anh_image) {
		this.bien_bao_anh_image = bien_bao_anh_image;
	}

	public String getBien_bao_luat() {
		return bien_bao_luat;
	}

	public void setBien_bao_luat(String bien_bao_luat) {
		this.bien_bao_luat = bien_bao_luat;
	}

	public String getBien_bao_y_nghia() {
		return bien_bao_y_nghia;
	}

	public void setBien_bao_y_nghia(String bien_bao_y_nghia) {
		this.bien_bao_y_nghia = bien_bao_y_nghia;
	}

}
