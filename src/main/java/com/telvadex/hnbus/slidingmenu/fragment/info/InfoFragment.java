/*
 * Builds the app-information screen and handles its email and share actions. onCreateView inflates
 * the layout, takes over the toolbar that MainActivity exposes through static fields, renders the
 * intro text from an HTML string and wires the email link and the Facebook, Gmail and Twitter
 * icons. The email link goes through the inner SendEmail class, which fills its fields and then
 * opens an email app. The Facebook and Twitter shares look for the matching installed app and
 * otherwise open a web page. The Twitter and Gmail shares first write the launcher icon as a PNG
 * into the public Pictures directory and attach it as a file URI. onPrepareOptionsMenu hides the
 * activity's action items while this screen is shown.
 */
package com.telvadex.hnbus.slidingmenu.fragment.info;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class InfoFragment extends Fragment{
	AlertDialogManager alert = new AlertDialogManager();
	public InfoFragment(){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_info, container, false);
        
        // Without this call the fragment takes no part in the options menu, so
        // onPrepareOptionsMenu below never runs and the activity's action items stay visible.
        setHasOptionsMenu(true);
        
        // toolbar, actionBar, mDrawerLayout and mTracker are static fields of MainActivity, so the
        // activity must have set them before this view is created, and these changes apply to the
        // toolbar shared by every screen.
        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        MainActivity.actionBar.setTitle("Thông Tin Ứng Dụng");
        
        ((MainActivity) getActivity()).actionBarTitle.setText("THÔNG TIN ỨNG DỤNG");
		
        // Replaces any earlier navigation listener on the shared toolbar each time this view is
        // built; a press opens the drawer and sends an analytics event.
        MainActivity.toolbar.setNavigationOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Thông Tin Ứng Dụng Screen", "Press Button", "Menu Button");
			}
		});
        
        TextView emailTextView = (TextView) rootView.findViewById(R.id.info_email);
        // The anchor only styles the text; its href carries no address, and taps are handled by
        // the click listener below, which builds the email itself.
        emailTextView.setText(Html.fromHtml("Email: <a href = \"mailto:\">support@busapp.example </a>"));
        emailTextView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A fresh SendEmail per tap, so its fields are set again by initEmail on every
				// send.
				new SendEmail().send();
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Thông Tin Ứng Dụng Screen", "Press Email Link", "support@busapp.example");
			}
		});
        
        
        ImageView share_facebook = (ImageView) rootView.findViewById(R.id.info_share_facebook);
        ImageView share_gmail = (ImageView) rootView.findViewById(R.id.info_share_gmail);
        ImageView share_twitter = (ImageView) rootView.findViewById(R.id.info_share_twitter);
        share_facebook.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareFacebook();
			}
		});
        
        share_gmail.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareGmail();
			}
		});
        share_twitter.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareTwitter();
			}
		});
		
        TextView gioithieu = (TextView) rootView.findViewById(R.id.info_intro);
     
        // One HTML string, turned into styled text by Html.fromHtml before it is shown.
        String textHtml = "<p align=\"justify\"><br/>"
							+"<i>Bạn đang ở Hà Nội, hay ở bất cứ đâu khi đặt chân đến Hà Nội, bạn là sinh viên, học sinh hay bất cứ ngành nghề gì? "
							+"Dù bạn có di chuyển bằng xe Bus ở nội thành hay không thì bạn cũng nên dùng ứng dụng Xe Bus Hà Nội của chúng tôi, sẽ giúp ích cho bạn rất nhiều.</i><br/>"
							+"<h4><font face=\"verdana\" color=\"blue\">VỚI CÁC TÍNH NĂNG NỔI TRỘI:</font></h4>"
							+"- Giúp bạn dễ dàng tìm được đường đi tối ưu bằng xe buýt trên địa bàn Hà Nội. (tìm số tuyến, tên tuyến đường mà xe bus đi qua)<br/>"
							+"- Cho phép bạn cập nhật thông tin xe sắp tới điểm dừng tại tất cả các điểm dừng xe buýt trên toàn thành phố.<br/>"
							+"- Tra cứu thông tin về các tuyến bus, điểm dừng, điểm bán vé, điểm đỗ xe … ngay cả khi offline.<br/>"
							+"- Cho phép bạn đánh dấu những tuyến Bus, điểm bán vé, đỗ xe,  quen thuộc<br/>"
							+"- Tổng đài hỗ trợ khách hàng online tất cả các ngày trong tuần.<br/>"
							+"- Các thông tin lien quan đến lộ trình các tuyến bus, thay đổi, tăng cường."
							+"<h4><font face=\"verdana\" color=\"red\">ĐẶC BIỆT ỨNG DỤNG CÒN TÍCH HỢP CÁC TÍNH NĂNG:</font></h4>"
							+"- Thông tin các tuyến taxi trên địa bàn Hà Nội<br/>"
							+"- Bạn ngồi xe bus, bạn có thể học luật giao thông đường bộ, quy chế xử phạt, nghị định chính phủ về luật giao thông, an toàn giao thông.<br/>"
							+"- Thông tin các tuyến xe liên tỉnh ở các bến xe trên địa bàn Hà Nội đi các tỉnh trong cả nước.<br/>"
							+"- Hỗ trợ đường dây nóng các cơ quan công an ở mỗi địa bàn mà các bạn đi qua.<br/>"
							+"<font face=\"verdana\" color=\"red\"><i>- CÓ MỘT TÍNH NĂNG ĐẶC BIỆT LÀ: TÌM ĐỒ BỊ MẤT.</i></font> "
							+"Bạn mất đồ, nhặt được đồ, (CMTND, vé xe, hay bất cứ vật gì), bạn có thể tìm kiếm hoặc chia sẻ ngay trên ứng dụng, với lượng lớn người dùng, biết đâu đó bạn sẽ tìm thấy, hoặc người mất của tìm thấy ngay trên ứng dụng này.<br/><br/>"
							+"Và nhiều tính năng hữu ích khác, bạn hãy download về và sử dụng<br/><br/>"
							+"Chúng tôi luôn luôn mong muốn mang lại những ứng dụng thật sự hữu ích và có giá trị cao cho người dùng.<br/>"
							+"Rất mong được sự đóng góp ý kiến để ứng dụng của chúng tôi hoàn thiện hơn.<br/>Mọi chi tiết xin gửi qua email: support@busapp.example<br/>"
							+"Xin cảm ơn.</p>";
        
        gioithieu.setText(Html.fromHtml(textHtml));
		return rootView;
	}
	/**
	 * Inner (non-static) so it can call getActivity and startActivityForResult on the enclosing
	 * fragment. Its three fields stay null until initEmail runs, so callers go through send rather
	 * than passing the fields to composeEmail directly.
	 */
	class SendEmail {
		private String emailTo;
		private String subject;
		private String content;

		public void send() {
			initEmail();
			// EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in a
			// one-element array.
			composeEmail(new String[] { emailTo }, subject, content);
		}
		
		public void composeEmail(String[] addresses, String subject,
				String content) {

			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:")); // only email apps should handle this
			intent.putExtra(Intent.EXTRA_EMAIL, addresses);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// Without a matching activity the intent is dropped silently instead of throwing
			// ActivityNotFoundException. The chooser uses request code 1, and this class does not
			// override onActivityResult.
			if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
				startActivityForResult(Intent.createChooser(intent, "Đang gửi email"), 1);
			}
		}

		public void initEmail() {
			this.emailTo = "support@busapp.example";
			this.subject = "Góp ý Ứng dụng Xe Bus Hà Nội";
		// The body holds the store link, blank lines for the user's feedback, then the device name
		// and API level; for manufacturer "motorola" and model "XT1" it ends "Motorola XT1" and,
		// on API 23, "Version: 23".
		this.content = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus" +
				"\n\nÝ kiến đóng góp:\n\n\n\n\nĐược gửi từ thiết bị: "+getDeviceName() +
				"\nVersion: "+ getDeviceVersion();
			
		}
		public int getDeviceVersion(){
	    	// The numeric API level, not the Android release name.
	    	return Build.VERSION.SDK_INT;
	    }
	    public String getDeviceName(){
	    	String manufacturer = Build.MANUFACTURER;
	    	String model = Build.MODEL;
	    			
	    	// startsWith is case-sensitive and avoids repeating the maker: model "motorola one"
	    	// with manufacturer "motorola" gives "Motorola one", not "Motorola motorola one".
	    	if(model.startsWith(manufacturer)){
	    		return capitalize(model);
	    	}
	    	else{
	    		return capitalize(manufacturer) + " " + model;
	    	}
	    }
	    /**
	     * Returns "" for null or empty input and changes only the first character; "xt1" becomes
	     * "Xt1", and "LG" comes back unchanged.
	     */
	    private String capitalize(String target){
	    	if(target == null || target.length() ==0 ){
	    		return "";
	    	}
	    	
	    	char first = target.charAt(0);
	    	
	    	if(Character.isUpperCase(first)){
	    		return target;
	    	}
	    	else{
	    		return Character.toUpperCase(first) + target.substring(1);
	    	}
	    }
	}
	
	/**
	 * Sends the store URL as plain text, pinned to the first resolved activity whose package name,
	 * lowercased, starts with the Facebook app's package. If none is found, the intent is replaced
	 * by a VIEW of the web sharer page.
	 */
	public void shareFacebook(){
		String urlToShare = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
		
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }
        
        // As fallback, launch sharer.php in a browser
        if (!facebookAppFound) {
            // The store URL is appended as the u parameter exactly as written, with no encoding.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }
        startActivity(intent);
	}
	/**
	 * Builds a share intent with a text message and the launcher icon as a stream. It is sent
	 * straight to the first Twitter activity found among those that resolve; otherwise the tweet
	 * web page is opened and a toast is shown.
	 */
	public void shareTwitter(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n Ứng dụng Xe Bus Hà Nội"+"\n https://play.google.com/store/apps/details?id=com.telvadex.hnbus");
		// The query runs before the stream extra is added, which does not change the result,
		// because matching uses the action, type and categories rather than extras.
		List<ResolveInfo> resInfos = getActivity().getPackageManager() .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		Bitmap bmp;
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	    String imgPath  = Environment.getExternalStoragePublicDirectory(
        		Environment.DIRECTORY_PICTURES) + "/ic_launcher.png";
        File imgFile = new File(imgPath);
        try {
            // The same file in Pictures is overwritten on every share. If writing fails, the trace
            // is printed and the URI is attached anyway.
            FileOutputStream out = new FileOutputStream(imgFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgPath = imgFile.getPath();
        Uri bmpUri = Uri.parse("file://" + imgPath);
	    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		boolean resolved = false;
		for(ResolveInfo resolveInfo: resInfos){
			if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
				// setClassName targets the exact activity found, not just the package.
				intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
				resolved = true;
				break;
			}
		}
		if(resolved){
			startActivity(intent);
		}else{
			// Twitter app not installed: open the web intent instead
			Intent i = new Intent();
			i.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n Ứng dụng Xe Bus Hà Nội"+"\n https://play.google.com/store/apps/details?id=com.telvadex.hnbus");
			i.setAction(Intent.ACTION_VIEW);
			// The web intent carries fixed text and via parameters in its URL, not the store link.
			i.setData(Uri.parse("https://twitter.com/intent/tweet?text=message&via=profileName"));
			startActivity(i);
			
			Toast.makeText(getActivity().getApplicationContext(), "Bạn chưa cài đặt ứng dụng Twitter...", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Opens a chooser of email apps with a subject, the store link and the launcher icon as the
	 * attachment.
	 */
	public void shareGmail(){
				
		Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setType("image/*");
        // Intent.setData clears the type set on the line above, so the intent is matched by its
        // mailto scheme alone.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Chia sẻ ứng dụng");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n Ứng dụng Xe Bus Hà Nội"
							+"\n https://play.google.com/store/apps/details?id=com.telvadex.hnbus");
		Bitmap bmp;
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	    // The same path is written by shareTwitter, so both shares overwrite and attach one shared
	    // file.
	    String imgPath  = Environment.getExternalStoragePublicDirectory(
        		Environment.DIRECTORY_PICTURES) + "/ic_launcher.png";
        File imgFile = new File(imgPath);
        try {
            FileOutputStream out = new FileOutputStream(imgFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgPath = imgFile.getPath();
        Uri bmpUri = Uri.parse("file://" + imgPath);
	    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
	    // Like composeEmail, it does nothing when no app can handle the intent, and it uses
	    // request code 1 for the chooser.
	    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivityForResult(Intent.createChooser(intent, "Đang gửi email..."), 1);
		}
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {	      
		super.onPrepareOptionsMenu(menu);	
	
		// findItem returns null for an id not in the menu, so this relies on the activity's menu
		// defining all eight ids; a missing one throws NullPointerException here.
		MenuItem search = menu.findItem(R.id.action_search);
		search.setVisible(false);
		
		MenuItem delete = menu.findItem(R.id.action_delete);
		delete.setVisible(false);
		
		MenuItem share = menu.findItem(R.id.action_share);
		share.setVisible(false);
		
		MenuItem findmap= menu.findItem(R.id.action_map);
		findmap.setVisible(false);
		
		MenuItem upload = menu.findItem(R.id.action_upload);
		upload.setVisible(false);
		
		MenuItem FavoritesOn = menu.findItem(R.id.action_favorite_on);
		FavoritesOn.setVisible(false);
		
		MenuItem FavoritesOff = menu.findItem(R.id.action_favorite_off);
		FavoritesOff.setVisible(false);
		
		MenuItem setting = menu.findItem(R.id.action_settings);
		setting.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This fragment handles no menu items of its own, so every selection goes to the default
		// handling.
		return super.onOptionsItemSelected(item);
	}
}
