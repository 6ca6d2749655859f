/*
 * Holds one news item as string fields with getters and setters, plus a favorite flag. The news
 * list adapter reads the title, images, id and date, and it sets the flag when an item is opened.
 */
package com.telvadex.hnbus.object.tintuc;

public class TinTuc {

	/**
	 * Starts as null, unlike the other string fields.
	 */
	private String id;
	/**
	 * Each of these starts out equal to its own field name, so a getter on an object whose setter
	 * was never called returns that name, for example getTitle() returns "title", rather than
	 * null.
	 */
	private String idctelogy = "idctelogy";
	private String alias = "alias";
	private String date = "date";
	private String title = "title";
	private String intro = "intro";
	private String fulltext = "fulltext";
	private String thumbs = "thumbs";
	private String idnews = "idnews";
	private String images = "images";
	private String sourceurl = "sourceurl";
	/**
	 * Starts false; TinTucListAdapter sets it to true when the item's row arrow is tapped.
	 */
	private boolean isFavorite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdctelogy() {
		return idctelogy;
	}

	public void setIdctelogy(String idctelogy) {
		this.idctelogy = idctelogy;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getFulltext() {
		return fulltext;
	}

	public void setFulltext(String fulltext) {
		this.fulltext = fulltext;
	}

	public String getThumbs() {
		return thumbs;
	}

	public void setThumbs(String thumbs) {
		this.thumbs = thumbs;
	}

	public String getIdnews() {
		return idnews;
	}

	public void setIdnews(String idnews) {
		this.idnews = idnews;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
}
