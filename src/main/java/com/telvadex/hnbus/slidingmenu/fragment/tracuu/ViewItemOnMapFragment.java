/*
 * Shows one point on a Google map with a custom marker titled with its name and description, then
 * sends the user back to the list screen it came from. The point, name, description, source and
 * favourite flag are stored as fragment arguments and read back in onCreateView. That method
 * checks the Internet connection and Play Services, sets up the shared toolbar's back button, and
 * requests the child map asynchronously. onMapReady adds the marker, moves the camera and sets
 * MySharePreferences.isLoadMap. onDestroyView clears that flag. onBack picks the container
 * fragment and its tab from "from" and "favorite".
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.gps.ConnectionDetector;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.BusSearchFavoriteContainerFragment;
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

public class ViewItemOnMapFragment extends Fragment implements OnMapReadyCallback,GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener {
    private LatLng point;
    private String name;
    private String description;
    /**
     * One of "DiemBanVe", "DiemDung", "DiemGiuXe" or "DiemPhoBien"; onBack calls equals on it, so
     * it must be non-null by then, and any other value makes back do nothing.
     */
    private String from;
    /**
     * 0 sends back to BusSearchContainerFragment; any other value sends back to
     * BusSearchFavoriteContainerFragment.
     */
    private int favorite;
    private GoogleMap googleMap;
    double latitude;
    double longitude;
    private static final String TAG = ViewItemOnMapFragment.class.getSimpleName();
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();

    public ViewItemOnMapFragment() {
    }

    /**
     * point must be non-null, because its coordinates are copied into the arguments straight away.
     */
    public ViewItemOnMapFragment(LatLng point,String name,String description,String from,int favorite) {
        super();
        this.point = point;
        this.name = name;
        this.description = description;
        this.from = from;
        this.favorite = favorite;
        // The system hands the arguments back when it recreates the fragment
        Bundle args = new Bundle();
        args.putDouble("lat", point.latitude);
        args.putDouble("lng", point.longitude);
        args.putString("name", name);
        args.putString("description", description);
        args.putString("from", from);
        args.putInt("favorite", favorite);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null when there is no connection or Play Services is missing, so the fragment then
        // shows no view and only the alert appears.
        View rootView = null;
        // Reading from the arguments rather than the fields lets a fragment recreated by the
        // system through the empty constructor get back its point and back target.
        if (getArguments() != null) {
            point = new LatLng(getArguments().getDouble("lat"), getArguments().getDouble("lng"));
            name = getArguments().getString("name");
            description = getArguments().getString("description");
            from = getArguments().getString("from");
            favorite = getArguments().getInt("favorite");
        }

        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (!isInternetPresent) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(),
                    "Không thể kết nối Internet",
                    "Hãy chắc chắn rằng thiết bị của bạn đã được kết nối Internet!",
                    false);
        } else if (isGooglePlayServicesAvailable()) {
            rootView = inflater.inflate(R.layout.activity_view_item_map, container, false);
            setHasOptionsMenu(true);

            // The toolbar belongs to the activity, so this fragment overwrites its back icon,
            // title and click handler for as long as it is shown.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
            toolbar.setTitle("BẢN ĐỒ");
            ((MainActivity) getActivity()).actionBarTitle.setText("BẢN ĐỒ");
            ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   onBack();

                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Bản đồ Screen", "Press Button", "Back Button");
                }
            });
            // The map fragment lives inside this layout, so it is found through the child manager;
            // getMapAsync calls onMapReady later on the main thread.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.view_item_map_map);
            mapFragment.getMapAsync(this);

            GoogleAnalytic.sendScreenName(MainActivity.mTracker,
                    "Bản đồ Screen");
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        return rootView;
    }

    /**
     * Maps the source to a tab number: DiemDung is 1, DiemPhoBien is 2, DiemBanVe is 3 and
     * DiemGiuXe is 4. For example, "DiemPhoBien" with favorite 1 replaces frame_container with
     * BusSearchFavoriteContainerFragment(2), using a left-to-right slide.
     */
    public void onBack(){
        if (favorite == 0) {
            if (from.equals("DiemBanVe")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchContainerFragment(3)).commit();
            } else if (from.equals("DiemDung")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchContainerFragment(1)).commit();
            } else if (from.equals("DiemGiuXe")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchContainerFragment(4)).commit();
            } else if (from.equals("DiemPhoBien")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchContainerFragment(2)).commit();
            }
        }  else {
            if (from.equals("DiemBanVe")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(3)).commit();
            } else if (from.equals("DiemDung")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(1)).commit();
            } else if (from.equals("DiemGiuXe")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(4)).commit();
            } else if (from.equals("DiemPhoBien")) {
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(2)).commit();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem delete = menu.findItem(R.id.action_delete);
        delete.setVisible(false);
        MenuItem maps = menu.findItem(R.id.action_map);
        maps.setVisible(false);
        MenuItem favoriteItemOn = menu.findItem(R.id.action_favorite_on);
        favoriteItemOn.setVisible(false);
        MenuItem favoriteItemOff = menu.findItem(R.id.action_favorite_off);
        favoriteItemOff.setVisible(false);
        MenuItem share = menu.findItem(R.id.action_share);
        share.setVisible(false);
        MenuItem upload = menu.findItem(R.id.action_upload);
        upload.setVisible(false);
        MenuItem settings = menu.findItem(R.id.action_settings);
        settings.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Looks the map up in the activity's manager, not the child manager that holds it.
        Fragment fragment = (getActivity().getSupportFragmentManager().findFragmentById(R.id.view_item_map_map));
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(fragment).commit();
        }
        // The map is a child fragment and goes with this one, which the lookup above does not
        // find, so isLoadMap is reset either way.
        MySharePreferences.isLoadMap = false;
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public void onMapLongClick(LatLng point) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true replaces the map's default marker-click handling with just showing the
        // info window.
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onMapReady(GoogleMap map) {

        if (map == null) {
            alert.showAlertDialog(getActivity().getApplicationContext(),
                    "LỖI MAP",
                    "Xin lỗi! Không thể khởi tạo map!!!",
                    false);
        }else {

            // The title set here is replaced by name two lines below, so the info window shows
            // name with description as its snippet.
            MarkerOptions markerOption = new MarkerOptions().position(point).draggable(true).title("Vị trí của bạn");

            // The marker icon is the "icn_item_map" drawable scaled to 50 by 50 pixels.
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("icn_item_map", 50, 50)));
            markerOption.title(name);
            markerOption.snippet(description);
            map.addMarker(markerOption);

            // Centres on the point at zoom 15 and animates there from wherever the camera starts.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(point).zoom(15).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Show the user's location layer, but without its button
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setTiltGesturesEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(true);

            map.setOnMapClickListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnMarkerDragListener(this);
            googleMap = map;
            // Set only once the map is fully set up; onDestroyView resets it to false.
            MySharePreferences.isLoadMap = true;
        }
    }

    /**
     * Any result other than SUCCESS shows an alert and returns false, which leaves onCreateView
     * returning no view.
     */
    private boolean isGooglePlayServicesAvailable() {
        boolean isAvailable = false;
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        if (resultCode == ConnectionResult.SUCCESS) {
            isAvailable = true;
        } else {
            alert.showAlertDialog(getActivity(), "Lỗi",
                    "Dịch vụ Google Play không khả dụng. Vui lòng cài đặt để sử dụng", false);
        }
        return isAvailable;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * Resolves the drawable id by name in the app's own package, then scales it with filtering
     * off, so pixels are copied without smoothing.
     */
    public Bitmap resizeMapIcons(String iconName,int width, int height){
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }
}
