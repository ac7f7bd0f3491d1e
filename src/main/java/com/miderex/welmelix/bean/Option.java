/*
 * Carries one option's id, text, price, a checked flag and a redeeming marker kept as a String. It
 * is Serializable and can be built by hand with any of several field sets, or from JSON.
 */
package com.miderex.welmelix.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Option implements Serializable {

	String id;
	String text;
	/**
	 * Starts as an empty string rather than null; isRedeeming returns this string, not a boolean.
	 */
	String isRedmeeing = "";
	String price;
	boolean isChecked;

	
	public String getId() {
		return id;
	}
	public void setId(String optionId) {
		id = optionId;
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public Option(){
		
	}
	public Option(String text, String price) {
		super();
		this.text = text;
		this.price = price;
	}
	
	public Option(String optionId, String text, String price) {
		super();
		this.id = optionId;
		this.text = text;
		this.price = price;
	}
	
	public Option(String text, String price, boolean isChecked) {
		super();
		this.text = text;
		this.price = price;
		this.isChecked = isChecked;
	}
	
	/**
	 * Reads id, option_text and price, each required, so a missing key throws JSONException; the
	 * checked flag stays false and the redeeming marker stays empty.
	 */
	public Option(JSONObject jsonObject) throws JSONException{
		id = jsonObject.getString("id");
		text = jsonObject.getString("option_text");
		price = jsonObject.getString("price");

	}
	
	public String isRedeeming() {
		return isRedmeeing;
	}
	
	public void setRedeeming(String isRedmee) {
		this.isRedmeeing = isRedmee;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String name) {
		this.text = name;
	}
}
