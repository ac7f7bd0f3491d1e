package com.miderex.welmelix.bean;

import java.io.Serializable;

/**
 * A drawer item. The id is the drawable shown when the icon string is empty, and the url is the
 * page that the web view shows for it.
 */
public class TabItem implements Serializable {

	String text;
	String icon;
	int id;
	String url;

	public TabItem(String text, String icon, int id, String url) {
		this.text = text;
		this.icon = icon;
		this.id = id;
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
