package com.telvadex.hnbus.object.lostobject;

/**
 * One lost or found item from the server. Every text field except id starts as its own name.
 */
public class LostObject {
	private String id;
	private String title = "title";
	private String date = "date";
	private String thumb = "thumb";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
