/*
 * Shows one parking point from the shared MySharePreferences.diemGiuXeList and drives the shared
 * toolbar while it is on screen. onCreateView reads the point and its origin from the arguments,
 * fills four text views and wires the toolbar back button to onBack. onBack returns to the list or
 * favorites container depending on the fromParent string. The favorite toggle finds the point in
 * the shared list by name, flips its flag and writes a "diem_giu_xe_" index key through the shared
 * MySharePreferences.editor, which has to be set before this menu is used.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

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
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.diemgiuxe.DiemGiuXe;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.BusSearchFavoriteContainerFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.telvadex.hnbus.ulti.ShareHelper2;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows one parking point and lets the user mark it as favorite, share it or open it on the map.
 * The three-argument constructor keeps its values in the arguments too, so the empty one, which
 * the system uses when it recreates the fragment, finds them there in onCreateView.
 */
public class DiemGiuXeDetailFragment extends Fragment{
	private DiemGiuXe diem;
	private String fromParent;
	private boolean iSearch;
	MenuItem favoriteItemOn, favoriteItemOff;
	public DiemGiuXeDetailFragment() {
			
	}	
	
	public DiemGiuXeDetailFragment(DiemGiuXe diem, String fromParent, boolean iSearch) {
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_diem_giu_xe_detail, container,
				false);
		// Arguments replace the field values. With no arguments, diem has to be set through
		// setDiem before this runs, since the text views read from it.
		if (getArguments() != null) {
			diem = (DiemGiuXe) getArguments().getSerializable("diem");
			fromParent = getArguments().getString("fromParent");
			iSearch = getArguments().getBoolean("iSearch");
		}
		((ActionBarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back);
		setHasOptionsMenu(true);

		TextView diem_giu_xe_name = (TextView)rootView.findViewById(R.id.diem_giu_xe_detail_name);
		TextView diem_giu_xe_don_vi = (TextView)rootView.findViewById(R.id.diem_giu_xe_detail_donvi);
		TextView diem_giu_xe_loai_hinh = (TextView)rootView.findViewById(R.id.diem_giu_xe_detail_loai_hinh);
		TextView diem_giu_xe_thong_tin_them = (TextView)rootView.findViewById(R.id.diem_giu_xe_detail_thong_tin_them);
						
		diem_giu_xe_name.setText(getDiem().getName());
		diem_giu_xe_don_vi.setText(getDiem().getCo_quan());
		diem_giu_xe_loai_hinh.setText(getDiem().getLoai_hinh());
		diem_giu_xe_thong_tin_them.setText(getDiem().getThong_tin_them());

		
		// Add Toolbar
		Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
		// The same title goes to both the toolbar and MainActivity's own title view.
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
		toolbar.setTitle("ĐIỂM TRÔNG XE "+getDiem().getName().toUpperCase());
			
		((MainActivity) getActivity()).actionBarTitle.setText("ĐIỂM TRÔNG XE "+getDiem().getName().toUpperCase());
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		
		// The listener is set after setSupportActionBar, because installing the toolbar as the
		// action bar sets its own navigation click handler.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
			
		return rootView;
	}
	
	/**
	 * Only "DiemGiuXeList" and "Favorite" lead anywhere; any other value stays on this screen but
	 * still sends the analytics event. A null fromParent throws here.
	 */
	public void onBack(){
		if(getFromParent().equals("DiemGiuXeList")){
			MainActivity.fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
			.replace(R.id.frame_container,  new BusSearchContainerFragment(4)).commit();	
			
		}else if(getFromParent().equals("Favorite")){
			MainActivity.fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
			.replace(R.id.frame_container,  new BusSearchFavoriteContainerFragment(4)).commit();	
		}
		
		GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
				"Chi tiết xe bus Screen","Press Button", "Back Button");
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
  }
	
  @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      
      MenuItem searchItem = menu.findItem(R.id.action_search);
      searchItem.setVisible(false);
      MenuItem deleteItem = menu.findItem(R.id.action_delete);
      deleteItem.setVisible(false);
      MenuItem uploadItem =  menu.findItem(R.id.action_upload);
      uploadItem.setVisible(false);
      favoriteItemOn =  menu.findItem(R.id.action_favorite_on);
      favoriteItemOff =  menu.findItem(R.id.action_favorite_off);
      
     
       // Without braces, the first else belongs to the inner favorite check and the second to the
       // origin check. From the list, exactly one favorite icon shows, matching the current flag;
       // from anywhere else, both are hidden.
       if(fromParent.equals("DiemGiuXeList"))
       if(diem.isFavorite()){
       	favoriteItemOn.setVisible(true);
       	favoriteItemOff.setVisible(false);
       }else{
       	favoriteItemOn.setVisible(false);
       	favoriteItemOff.setVisible(true);
       }else{
    	   favoriteItemOff.setVisible(false);
    	   favoriteItemOn.setVisible(false);   
       }
       
       MenuItem actionSettings = menu.findItem(R.id.action_settings);
		actionSettings.setVisible(false);

   }
  
  
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
  	// Handle item selection
  	switch (item.getItemId()) {
  	
  	case R.id.action_favorite_off:
	// The first entry with an equal name is used. If no name matches, index 0 is marked.
	int pos1 = 0;
	for(int i=0; i<MySharePreferences.diemGiuXeList.size(); i++){
		if(MySharePreferences.diemGiuXeList.get(i).getName().equals(diem.getName())){
			pos1 = i;
			break;
		}
	}
	MySharePreferences.diemGiuXeList.get(pos1).setFavorite(true);
	
	// The preference key follows the point's index in the shared list. The value is written into
	// the shared editor but only saved by the commit below.
	MySharePreferences.editor.putInt("diem_giu_xe_"+pos1, 1);
	favoriteItemOn.setVisible(true);
	favoriteItemOff.setVisible(false);
	Toast.makeText(getActivity(),
			"Đã thêm điểm giữ xe vào danh sách ưa thích...", 
			Toast.LENGTH_SHORT).show();
	
	GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
			"Danh sách điểm giữ xe Screen","Add Diem_Giu_Xe To Favorite", "Diem_Giu_Xe Item: "+diem.getName());
	
	MySharePreferences.editor.commit();
  		break;

  	case R.id.action_favorite_on:
	// Mirror of the add branch: same name search with index 0 as fallback, then writes 0.
	int pos = 0;
	for(int i=0; i<MySharePreferences.diemGiuXeList.size(); i++){
		if(MySharePreferences.diemGiuXeList.get(i).getName().equals(diem.getName())){
			pos = i;
			break;
		}
	}
	MySharePreferences.diemGiuXeList.get(pos).setFavorite(false);
	
	MySharePreferences.editor.putInt("diem_giu_xe_"+pos, 0);
	favoriteItemOn.setVisible(false);
	favoriteItemOff.setVisible(true);
	Toast.makeText(getActivity(),
			"Đã loại điểm giữ xe khỏi danh sách ưa thích...", Toast.LENGTH_SHORT)
			.show();
	
	GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
			"Danh sách điểm giữ xe Screen","Remove Diem_Giu_Xe From Favorite", "Diem_Giu_Xe Item: "+diem.getName());
	
	MySharePreferences.editor.commit();
  		break;
  		

		case R.id.action_share: {
	
			// The shared text is the store link, then the point's name, organisation, type and
			// extra notes on separate lines.
			String url = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
			ShareHelper2.share(getActivity(), url
					+"\n\n"
					+ "Chia sẻ thông tin điểm giữ xe:" +"\n"
					+ diem.getName()+"\n\n"
					+ "Cơ quan: "+diem.getCo_quan()+"\n"
					+ "Loại hình: "+diem.getLoai_hinh()+"\n"
					+ "Thông tin thêm: "+diem.getThong_tin_them());
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
					"Chi tiết xe bus Screen","Press Button", "Share Button");
			break;
		}
		
		case R.id.action_map: {
			
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
					"Danh sách điểm giữ xe Screen","Xem Diem_Giu_Xe trên bản đồ", "Diem_Giu_Xe Item: "+diem.getName());
			
			// The only difference between the two branches is the last constructor argument: 1
			// when opened from favorites, otherwise 0.
			if(fromParent.equals("Favorite")){
				MainActivity.fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
				.replace(
						R.id.frame_container,
						new ViewItemOnMapFragment(new LatLng(diem.getLat(), diem.getLng()),
								diem.getName(), diem.getThong_tin_them(), "DiemGiuXe", 1))
								.commit();
				
			}else {
				MainActivity.fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
				.replace(
						R.id.frame_container,
						new ViewItemOnMapFragment(new LatLng(diem.getLat(), diem.getLng()),
								diem.getName(), diem.getThong_tin_them(), "DiemGiuXe", 0))
								.commit();
								
			}
			break;
		}
  		
  	default:
  		break;
  	}

  	// Every case breaks rather than returning, so the result always comes from the superclass.
  	return super.onOptionsItemSelected(item);
  }
   

	   @Override
	public void onResume() {
		super.onResume();
		// Reports this screen to analytics each time the fragment resumes.
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Chi tiết xe bus Screen");
	}

	public DiemGiuXe getDiem() {
		return diem;
	}

	public void setDiem(DiemGiuXe diem) {
		this.diem = diem;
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

}
