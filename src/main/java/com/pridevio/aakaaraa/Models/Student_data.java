/*
 * Holder for one account tile of the switch-child strip. Only the image and name have getters;
 * school name, school id and student id are only stored through setters.
 */
package com.pridevio.aakaaraa.Models;

/**
 * One account tile of the switch-child strip; the "ADD" tile has image "add".
 */
public class Student_data {

	/**
	 * On the ADD tile this holds the literal "add", so it must be tested for that value before it
	 * is treated as an image.
	 */
	private String student_imagee;
	private String student_name;
	private String school_name;
	private String school_id;
	private String student_id;

	public String getStudent_imagee() {
		return student_imagee;
	}

	public void setStudent_imagee(String student_imagee) {
		this.student_imagee = student_imagee;
	}

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
}
