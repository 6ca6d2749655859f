package com.telvadex.hnbus.ulti;

import android.content.pm.ResolveInfo;

/**
 * One app that can take a share.
 */
public class ShareObject {
	private ResolveInfo info;

	public ShareObject(ResolveInfo info) {
		this.info = info;
	}

	public ResolveInfo getInfo() {
		return info;
	}
}
