/*
 * Shows one bus route on a Google map and lets the user switch between its outbound ("Go") and
 * return ("Re") directions. onCreateView reads the Bus and the origin tag from the arguments,
 * checks for a network connection and Play Services, inflates the layout, takes over the
 * activity's toolbar and asks the child map fragment for its map. onMapReady stores the map and
 * draws the outbound direction first. showChieuDi and showChieuVe each re-read the route JSON from
 * the local database, clear the map, and draw a polyline, station markers and a camera move.
 * onBack returns to BusDetailFragment, sometimes after a full-screen ad and a two-second delay,
 * and keeps the ad interval in fields on MainActivity.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.database.DataAdapter;
import com.telvadex.hnbus.gps.ConnectionDetector;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.diemdung.DiemDung;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRouteFragment extends Fragment implements OnMapReadyCallback,
		GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMarkerDragListener {

	private static final String TAG = BusRouteFragment.class.getSimpleName();

	ConnectionDetector cd;

	/**
	 * Holds the result of the connectivity check made in onCreateView; it starts as a boxed false.
	 */
	Boolean isInternetPresent = false;

	AlertDialogManager alert = new AlertDialogManager();

	private GoogleMap googleMap;

	TextView chieuDi, chieuVe;

	double latitude, longitude;

	/**
	 * bus supplies the number that keys the route lookup; from is never read here and is passed
	 * unchanged to BusDetailFragment on back.
	 */
	private Bus bus;
	private String from;

	/**
	 * The system uses this no-argument constructor when it recreates the fragment, so in that case
	 * the fields are filled only from the arguments in onCreateView.
	 */
	public BusRouteFragment() {
	}

	public BusRouteFragment(Bus bus, String from) {
		this.bus = bus;
		this.from = from;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putSerializable("bus", bus);
		args.putString("from", from);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The arguments take precedence over the fields, so a fragment rebuilt through the empty
		// constructor still gets its bus and origin.
		if (getArguments() != null) {
			bus = (Bus) getArguments().getSerializable("bus");
			from = getArguments().getString("from");
		}

		cd = new ConnectionDetector(getActivity().getApplicationContext());

		// rootView stays null when there is no connection or Play Services is unavailable, so the
		// fragment shows no view and only the alert dialog appears.
		View rootView = null;

		isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			alert.showAlertDialog(getActivity(), "Không thể kết nối Internet",
					"Hãy chắc chắn rằng thiết bị của bạn đã được kết nối Internet!",
					false);
		} else {

			if (isGooglePlayServicesAvailable()) {
				// Inflate the layout for this fragment
				rootView = inflater.inflate(R.layout.activity_bus_route_map,
						container, false);

				/* Setup Toolbar */
				setHasOptionsMenu(true);
				// The toolbar belongs to the activity's layout, not this fragment's, so it is
				// found through getActivity. The title goes both to the toolbar and to
				// MainActivity's own actionBarTitle view.
				Toolbar toolbar = (Toolbar) getActivity().findViewById(
						R.id.toolbar);
				toolbar.setNavigationIcon(getResources().getDrawable(
						R.drawable.btn_back));
				toolbar.setTitle("BẢN ĐỒ");
				((MainActivity) getActivity()).actionBarTitle.setText("BẢN ĐỒ");
				((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack();
						GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
								"Bản đồ Screen", "Press Button", "Back Button");
					}
				});

				// The map is a child fragment declared in the layout, so it is looked up in the
				// child fragment manager. getMapAsync calls onMapReady later, so nothing is drawn
				// until that callback runs.
				SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
						.findFragmentById(R.id.bus_route_map);
				mapFragment.getMapAsync(this);

				chieuDi = (TextView) rootView
						.findViewById(R.id.bus_route_map_go);
				chieuDi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selected tab gets a yellow background (255, 235, 59) with blue text
						// (59, 114, 255), and the other tab is reset to white and black, so only
						// one tab looks selected.
						chieuDi.setBackgroundColor(Color.rgb(255, 0xeb, 59));
						chieuDi.setTextColor(Color.rgb(59, 114, 255));

						chieuVe.setBackgroundColor(Color.WHITE);
						chieuVe.setTextColor(Color.BLACK);

						showChieuDi();
					}
				});

				chieuVe = (TextView) rootView
						.findViewById(R.id.bus_route_map_back);
				chieuVe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chieuVe.setBackgroundColor(Color.rgb(255, 0xeb, 59));
						chieuVe.setTextColor(Color.rgb(59, 114, 255));

						chieuDi.setBackgroundColor(Color.WHITE);
						chieuDi.setTextColor(Color.BLACK);

						showChieuVe();

					}
				});

				GoogleAnalytic.sendScreenName(MainActivity.mTracker,
						"Bản đồ Screen");
			}

		}
		return rootView;
	}

	/**
	 * Decides whether a full-screen ad is shown before going back. On the first call it shows the
	 * ad, swaps fragments 2000 ms later, and sets startTime to the current time in seconds. Later
	 * calls compute elapsedTime = now - startTime. For example, with startTime 1000 and now 1299,
	 * 299 is under 300, so the swap is immediate. At now 1300 the ad shows and startTime resets.
	 */
	public void onBack() {

		if (((MainActivity) getActivity()).isFirstTime) {

			((MainActivity) getActivity()).showAdMobFull();

			// The Handler is created on the calling thread. This lets the Timer's background
			// thread post the fragment transaction back to that thread.
			final Handler handle = new Handler();

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer runs once, so cancelling it inside its own task lets its thread
					// finish.
					timer.cancel();
					handle.post(new Runnable() {
						@Override
						public void run() {
							// commitAllowingStateLoss is used because the ad may have caused the
							// activity to save its state during the two-second wait. A plain
							// commit would throw an IllegalStateException after
							// onSaveInstanceState.
							MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(
											R.animator.slide_in_from_left,
											R.animator.slide_out_to_right)
									.replace(
											R.id.frame_container,
											new BusDetailFragment(bus, from,
													false))
									.commitAllowingStateLoss();
						}
					});
				}
			}, 2000);
			((MainActivity) getActivity()).isFirstTime = false;
			((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System
					.currentTimeMillis() / 1000;
		} else {
			((MainActivity) getActivity()).elapsedTime = System
					.currentTimeMillis() / 1000
					- ((MainActivity) getActivity()).startTime;

			if (((MainActivity) getActivity()).elapsedTime >= 300) {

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
										.setCustomAnimations(
												R.animator.slide_in_from_left,
												R.animator.slide_out_to_right)
										.replace(R.id.frame_container,
												new BusDetailFragment(bus,
														from, false))
										.commitAllowingStateLoss();
							}
						});
					}
				}, 2000);

				((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System
						.currentTimeMillis() / 1000;
			} else {

				// With no ad, the swap runs directly from the click, so an ordinary commit is
				// used.
				MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_left,
								R.animator.slide_out_to_right)
						.replace(R.id.frame_container,
								new BusDetailFragment(bus, from, false))
						.commit();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds no items of its own; the menu comes from the activity.
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides each shared action this screen does not use. It relies on the activity's menu
		// containing every one of these ids.
		MenuItem item = menu.findItem(R.id.action_search);
		item.setVisible(false);

		item = menu.findItem(R.id.action_delete);
		item.setVisible(false);

		item = menu.findItem(R.id.action_map);
		item.setVisible(false);

		item = menu.findItem(R.id.action_favorite_on);
		item.setVisible(false);

		item = menu.findItem(R.id.action_favorite_off);
		item.setVisible(false);

		item = menu.findItem(R.id.action_share);
		item.setVisible(false);

		item = menu.findItem(R.id.action_upload);
		item.setVisible(false);

		item = menu.findItem(R.id.action_settings);
		item.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes the map fragment, which the layout put in the child manager, by id so it does not
	 * outlive this view. isLoadMap is reset only when a fragment was found. On a rotation the
	 * state is saved before this runs, and the saved state keeps the map.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Fragment fragment = getChildFragmentManager()
				.findFragmentById(R.id.bus_route_map);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction()
					.remove(fragment).commitAllowingStateLoss();
			MySharePreferences.isLoadMap = false;
		}
	}

	/**
	 * Registered as the map click listener in onMapReady, yet it does nothing.
	 */
	@Override
	public void onMapClick(LatLng point) {

	}

	@Override
	public void onMapLongClick(LatLng point) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the event, so the map skips its default handling of a marker
		// tap. The info window is opened here explicitly instead.
		marker.showInfoWindow();
		return true;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// A null map only produces an alert, and googleMap stays unset.
		if (map == null) {
			alert.showAlertDialog(getActivity().getApplicationContext(),
					"LỖI MAP", "Xin lỗi! Không thể khởi tạo map!!!", false);
		} else {
			// The my-location layer is on, but its button and the map toolbar are hidden. Zoom
			// controls, compass, tilt and rotation are enabled.
			map.setMyLocationEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setCompassEnabled(true);
			map.getUiSettings().setMapToolbarEnabled(false);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.getUiSettings().setTiltGesturesEnabled(true);
			map.getUiSettings().setRotateGesturesEnabled(true);
			map.setOnMapClickListener(this);
			map.setOnMarkerDragListener(this);

			googleMap = map;
			// The isLoadMap flag set here is cleared again in onDestroyView when the map fragment
			// is removed.
			MySharePreferences.isLoadMap = true;
			// The outbound direction is drawn as soon as the map exists.
			showChieuDi();
		}
	}

	// Check GooglePlayServices
	private boolean isGooglePlayServicesAvailable() {
		boolean value;
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity()
						.getApplicationContext());

		// Any result other than SUCCESS, such as missing, outdated or disabled services, shows the
		// alert and returns false.
		if (resultCode == ConnectionResult.SUCCESS) {
			value = true;
		} else {
			alert.showAlertDialog(
					getActivity(),
					"Lỗi",
					"Dịch vụ Google Play không khả dụng. Vui lòng cài đặt để sử dụng",
					false);
			value = false;
		}
		return value;
	}

	/*
	 * function showChieuDi - hien thi tuyen xe chieu di
	 */
	public void showChieuDi() {

		// The whole route is fetched again by bus number on every call; the same JSON holds both
		// the "Go" and "Re" directions.
		DataAdapter db = DataAdapter.getInstance(getActivity()
				.getApplicationContext());
		String json = db.getRouteBusHaNoi(bus.getNumber());

		ArrayList<DiemDung> stationList = new ArrayList<DiemDung>();
		ArrayList<LatLng> geoList = new ArrayList<LatLng>();

		// A plain substring test on "FleetID" decides whether route data exists; any other string
		// shows the "no route information" alert.
		if (json.contains("FleetID")) {
			// this is a jsonobject
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray stationArray = jsonObj.getJSONObject("Go")
						.getJSONArray("Station");
				for (int i = 0; i < stationArray.length(); i++) {
					JSONObject station = stationArray.getJSONObject(i);
					// Both the id and the code are taken from the "Code" field.
					String stationId = station.getString("Code");
					String stationCode = station.getString("Code");
					String stationName = station.getString("Name");
					String stationFleetOver = station.getString("Routes");
					String stationLat = station.getString("Lat");
					String stationLng = station.getString("Lng");
					DiemDung b = new DiemDung();
					b.setId(stationId);
					b.setCode(stationCode);
					b.setName(stationName);
					b.setTuyen_di_qua(stationFleetOver);
					// Coordinates arrive as strings and are parsed here. A NumberFormatException
					// is not a JSONException, so it escapes the catch below.
					b.setLat(Double.parseDouble(stationLat));
					b.setLng(Double.parseDouble(stationLng));
					stationList.add(b);
				}

				JSONArray geoArray = jsonObj.getJSONObject("Go").getJSONArray(
						"Geo");
				for (int i = 0; i < geoArray.length(); i++) {
					JSONObject geo = geoArray.getJSONObject(i);
					Double lat = Double.parseDouble(geo.getString("Lat"));
					Double lng = Double.parseDouble(geo.getString("Lng"));
					geoList.add(new LatLng(lat, lng));
				}

				// The outbound line is green and 5 pixels wide; showChieuVe draws the return line
				// in red.
				PolylineOptions lineOptions = new PolylineOptions();
				lineOptions.addAll(geoList);
				lineOptions.width(5);
				lineOptions.color(Color.GREEN);

				// Both arrays are fully parsed before this clear. A JSONException therefore leaves
				// the previous drawing untouched, while success removes the other direction's line
				// and markers.
				googleMap.clear();
				googleMap.addPolyline(lineOptions);

				for (int i = 0; i < stationList.size(); i++) {
					MarkerOptions markerOption = new MarkerOptions()
							.position(new LatLng(stationList.get(i).getLat(),
									stationList.get(i).getLng()));
					markerOption.title(stationList.get(i).getName());

					// The first station gets a green default marker, the last a red one, and
					// stations in between get a 50×50 custom icon. With a single station, only the
					// green branch runs.
					if (i == 0) {
						markerOption.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
					} else if (i == stationList.size() - 1) {
						markerOption.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					} else {
						markerOption.icon(BitmapDescriptorFactory
								.fromBitmap(resizeMapIcons("icn_item_map", 50,
										50)));
					}

					markerOption.snippet("Tuyến đi qua: "
							+ stationList.get(i).getTuyen_di_qua());

					googleMap.addMarker(markerOption);
				}

				// The camera centres on the middle geometry point at zoom 12. For example, 7
				// points give index 3, and 6 points also give index 3.
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(geoList.get(geoList.size() / 2).latitude,
                                geoList.get(geoList.size() / 2).longitude)).zoom(12.0f)
						.build();

				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			alert.showAlertDialog(this.getActivity(), "Xin lỗi",
					"Hiện không có thông tin lộ trình tuyến xe!", false);
		}

		stationList.clear();
		geoList.clear();
	}

	/*
	 * function showChieuVe - hien thi tuyen xe chieu ve
	 */
	public void showChieuVe() {
		DataAdapter db = DataAdapter.getInstance(getActivity()
				.getApplicationContext());
		String json = db.getRouteBusHaNoi(bus.getNumber());

		ArrayList<DiemDung> stationList = new ArrayList<DiemDung>();
		ArrayList<LatLng> geoList = new ArrayList<LatLng>();

		if (json.contains("FleetID")) {
			// this is a jsonobject
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray stationArray = jsonObj.getJSONObject("Re")
						.getJSONArray("Station");
				for (int i = 0; i < stationArray.length(); i++) {
					JSONObject station = stationArray.getJSONObject(i);
					String stationId = station.getString("Code");
					String stationCode = station.getString("Code");
					String stationName = station.getString("Name");
					String stationFleetOver = station.getString("Routes");
					String stationLat = station.getString("Lat");
					String stationLng = station.getString("Lng");
					DiemDung b = new DiemDung();
					b.setId(stationId);
					b.setCode(stationCode);
					b.setName(stationName);
					b.setTuyen_di_qua(stationFleetOver);
					b.setLat(Double.parseDouble(stationLat));
					b.setLng(Double.parseDouble(stationLng));
					stationList.add(b);
				}

				JSONArray geoArray = jsonObj.getJSONObject("Re").getJSONArray(
						"Geo");
				for (int i = 0; i < geoArray.length(); i++) {
					JSONObject geo = geoArray.getJSONObject(i);
					Double lat = Double.parseDouble(geo.getString("Lat"));
					Double lng = Double.parseDouble(geo.getString("Lng"));
					geoList.add(new LatLng(lat, lng));
				}

				PolylineOptions lineOptions = new PolylineOptions();
				lineOptions.addAll(geoList);
				lineOptions.width(5);
				lineOptions.color(Color.RED);

				googleMap.clear();
				googleMap.addPolyline(lineOptions);

				for (int i = 0; i < stationList.size(); i++) {
					MarkerOptions markerOption = new MarkerOptions()
							.position(new LatLng(stationList.get(i).getLat(),
									stationList.get(i).getLng()));
					markerOption.title(stationList.get(i).getName());

					if (i == 0) {
						markerOption.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
					} else if (i == stationList.size() - 1) {
						markerOption.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					} else {
						markerOption.icon(BitmapDescriptorFactory
								.fromBitmap(resizeMapIcons("icn_item_map", 50,
										50)));
					}
					markerOption.snippet("Tuyến đi qua: "
							+ stationList.get(i).getTuyen_di_qua());

					googleMap.addMarker(markerOption);
				}

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(geoList.get(geoList.size() / 2).latitude,
                                geoList.get(geoList.size() / 2).longitude)).zoom(12.0f)
						.build();

				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			alert.showAlertDialog(this.getActivity(), "Xin lỗi",
					"Hiện Không có thông tin lộ trình tuyến xe!", false);
		}

		stationList.clear();
		geoList.clear();
	}

	/**
	 * Finds the drawable id by name at runtime, decodes it, and scales it to width × height with
	 * filtering off. It runs once for every intermediate station marker, so the bitmap is decoded
	 * again each time.
	 */
	public Bitmap resizeMapIcons(String iconName, int width, int height) {
		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(iconName, "drawable",
						getActivity().getPackageName()));
		return Bitmap.createScaledBitmap(imageBitmap, width,
				height, false);
	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

}
