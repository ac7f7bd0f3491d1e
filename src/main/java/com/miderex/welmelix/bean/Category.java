/*
 * Holds a category's id, title and sub-categories, and can be built from a JSON object in which
 * each element of sub_cat_list is parsed as a SubCategory.
 */
package com.miderex.welmelix.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {


	String catId;
	String catTitle;
	ArrayList<SubCategory> subCatList;
	
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public String getCatTitle() {
		return catTitle;
	}
	public void setCatTitle(String catTitle) {
		this.catTitle = catTitle;
	}
	public ArrayList<SubCategory> getSubCatList() {
		return subCatList;
	}
	public void setSubCatList(ArrayList<SubCategory> subCatList) {
		this.subCatList = subCatList;
	}
	
	public Category(){
		
	}
	
	public Category(JSONObject jsonObject) throws JSONException{
		// Both keys are required: getString throws JSONException if either is absent, and the
		// constructor passes it on.
		catId = jsonObject.getString("cat_id");
		catTitle = jsonObject.getString("cat_title");
		subCatList = new ArrayList<SubCategory>();
		JSONArray subCatArray = null;
		
		// The sub-category list is optional
		try {
			subCatArray = jsonObject.getJSONArray("sub_cat_list");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		// A missing sub_cat_list leaves an empty list rather than null; a malformed element still
		// throws out of the constructor.
		if(subCatArray != null)
		{
			for(int i = 0; i < subCatArray.length(); i++){
				SubCategory subCat = new SubCategory(subCatArray.getJSONObject(i));
				subCatList.add(subCat);
			}
		}
	}
}
