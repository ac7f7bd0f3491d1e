package com.miderex.welmelix.bean;

/**
 * One row of the Services lists: a category or a subcategory title.
 */
public class Item {

	String text;

	public Item(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
