/*
 * Holds the base addresses for the lost-item service; each one ends where an id, page, date or
 * image file name is appended.
 */
package com.telvadex.hnbus.slidingmenu.fragment.timdo;

public class ConstantURL {
	public static final String LIST_OBJECT_URL = "http://clip.busapp.example/appbus/index.php?task=listitems&page=";
	public static final String OBJECT_DETAIL_URL = "http://clip.busapp.example/appbus/index.php?task=itemdetail&id=";
	public static final String OBJECT_WITH_DATE_URL = "http://clip.busapp.example/appbus/index.php?task=listitems&date=";
	public static final String IMAGE_URL = "http://clip.busapp.example/appbus/images/";

}
