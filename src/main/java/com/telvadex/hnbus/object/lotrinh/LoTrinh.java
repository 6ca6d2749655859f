/*
 * Plain data holder for one route entry, with string fields for title, date, intro, full text,
 * images and a source link, plus an id and a favourite flag, each behind a getter and setter.
 * Nothing here checks or parses values; the route list adapter reads the title, date, images URL
 * and id from it.
 */
package com.telvadex.hnbus.object.lotrinh;

public class LoTrinh {
	/**
	 * Starts null, unlike the other string fields; the list adapter passes it to the detail
	 * fragment, so it must be set before a row is tapped.
	 */
	private String id;
	/**
	 * Each string field from here starts as its own name as text, so a never-set field reads back
	 * as that word rather than null, e.g. getTitle() returns "title" on a fresh object.
	 */
	private String idctelogy = "idctelogy";
	private String date = "date";
	private String title = "title";
	private String alias = "alias";
	private String intro = "intro";
	private String fulltext = "fulltext";
	private String thumbs = "thumbs";
	private String idnews = "idnews";
	private String images = "images";
	private String sourceurl = "sourceurl";
	/**
	 * Defaults to false; its accessor pair is isFavorite and setFavorite.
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
