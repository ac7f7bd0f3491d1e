package com.miderex.welmelix.bean;

/**
 * One service in the request basket, as ServicesFragment adds it and booking.php receives it.
 */
public class Request {

	String category;
	String subCategory;
	String option;
	String price;

	public Request(String category, String subCategory, String option, String price) {
		this.category = category;
		this.subCategory = subCategory;
		this.option = option;
		this.price = price;
	}

	public String getCategory() {
		return category;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public String getOption() {
		return option;
	}

	public String getPrice() {
		return price;
	}
}
