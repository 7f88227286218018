/*
 * Holder for one home-screen tile: image is an int resource id, while the colour stays a string
 * for the reader to parse.
 */
package com.pridevio.aakaaraa.Models;

/**
 * One home-screen module tile: icon resource, name and colour.
 */
public class Menu_data_model {

	/**
	 * Stays 0 until setImage is called.
	 */
	private int image;
	private String module_name;
	private String color;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
