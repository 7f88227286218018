/*
 * Plain data holder that is filled through setters and read through getters. Every field is a
 * String and stays null until it is set, so readers must handle null. No field is checked or
 * converted here.
 */
package com.pridevio.aakaaraa.Models;

/**
 * One row under a date: a calendar event, a homework (type "1") or an assignment (type "2").
 */
public class Child {

	private String eventName;
	private String bg_color;
	/**
	 * Stored exactly as given; this class does no date parsing or format check.
	 */
	private String date;
	private String subject_name;
	private String syllabus;
	/**
	 * type is kept as text, so callers compare it with strings such as "1" and "2", not with
	 * numbers.
	 */
	private String type;
	private String class_notes;
	private String file_uri;
	private String file_type;

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getSyllabus() {
		return syllabus;
	}

	public void setSyllabus(String syllabus) {
		this.syllabus = syllabus;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClass_notes() {
		return class_notes;
	}

	public void setClass_notes(String class_notes) {
		this.class_notes = class_notes;
	}

	public String getFile_uri() {
		return file_uri;
	}

	public void setFile_uri(String file_uri) {
		this.file_uri = file_uri;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
}
