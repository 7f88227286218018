/*
 * String-only holder for one showcase post; nothing is validated or converted here.
 */
package com.pridevio.aakaaraa.Models;

/**
 * One showcase post: category "2" image or "3" video (video_id is the YouTube id).
 */
public class ShowCase_model {

	private String showCase_image;
	private String showCase_title;
	/**
	 * Compared as a string by readers, so values such as "2" and "3" must match exactly, including
	 * any surrounding spaces.
	 */
	private String category;
	private String video_id;

	public String getShowCase_image() {
		return showCase_image;
	}

	public void setShowCase_image(String showCase_image) {
		this.showCase_image = showCase_image;
	}

	public String getShowCase_title() {
		return showCase_title;
	}

	public void setShowCase_title(String showCase_title) {
		this.showCase_title = showCase_title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
}
