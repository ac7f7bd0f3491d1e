/*
 * Holds one sub-category's id, title, description, image URL and options, and can be parsed from
 * JSON. Each entry in the options array becomes an Option built by Option(JSONObject), and
 * Category builds these objects from its sub_cat_list.
 */
package com.miderex.welmelix.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategory implements Serializable {

	String sub_cat_id;
	String sub_cat_title;
	String description;
	String image_url;
	ArrayList<Option> options;
	
	public String getSubCatId() {
		return sub_cat_id;
	}
	public void setSubCatId(String sub_cat_id) {
		this.sub_cat_id = sub_cat_id;
	}
	public String getSubCatTitle() {
		return sub_cat_title;
	}
	public void setSubCatTitle(String sub_cat_title) {
		this.sub_cat_title = sub_cat_title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	
	public ArrayList<Option> getOptions() {
		return options;
	}
	public void setOptions(ArrayList<Option> options) {
		this.options = options;
	}
	
	public SubCategory(){
		
	}
	
	public SubCategory(JSONObject jsonObject) throws JSONException{
		// All four string keys are required: getString throws JSONException if any is missing, so
		// no object is returned.
		sub_cat_id = jsonObject.getString("sub_cat_id");
		sub_cat_title = jsonObject.getString("sub_cat_title");
		description = jsonObject.getString("description");
		image_url = jsonObject.getString("image_url");
		options = new ArrayList<Option>();

		// The options list is optional
		JSONArray optionsArray = null;
		try {
			optionsArray = jsonObject.getJSONArray("options");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		// A missing options key leaves an empty list, never null, while an element lacking id,
		// option_text or price throws from Option's constructor.
		if(optionsArray != null)
		{
			for(int i = 0; i < optionsArray.length(); i++){
				Option option = new Option(optionsArray.getJSONObject(i));
				options.add(option);
			}
		}
		
	}
}
