/*
 * Holds one promoted-app record filled through setters. A field the response never sets reads back
 * as its own name rather than null: getTitle() returns "title", while getId() returns null.
 */
package com.telvadex.hnbus.object.giaitri;

/**
 * One promoted app from the server. Every text field except id starts as its own name.
 */
public class Relax {
	private String id;
	private String title = "title";
	private String url = "url";
	private String image = "image";
	private String cat_id = "cat_id";
	private String catname = "catname";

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
}
