package com.telvadex.hnbus.ulti;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
	Intent sendIntent = new Intent();
	Activity context;
	String url, message1, message2;
	public ShareHelper(Activity c, String url, String message1, String message2)
	{
		context = c;
		this.url= url;
		this.message1 = message1;
		this.message2 = message2;
	}
	
	public void share()
	{
		// Finds every activity that handles ACTION_SEND with text/plain. The same intent goes to
		// the dialog, which adds the text and target package, and an empty match list shows an
		// empty dialog. The package an earlier pick set is cleared, or only that app would match.
		sendIntent.setPackage(null);
		sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(sendIntent, 0);
		ArrayList<ShareObject> shareList = new ArrayList<ShareObject>();
		for(ResolveInfo info : list){
			shareList.add(new ShareObject(info));
		}
		
		ShareDialogManager share = new ShareDialogManager(context, shareList, sendIntent, url, message1, message2);
		share.showAlertDialog();
	}
}
