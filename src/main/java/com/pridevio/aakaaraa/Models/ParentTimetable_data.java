/*
 * Groups a day's Timetable_data periods under its day label. The list is stored and returned as
 * the same reference, with no copy.
 */
package com.pridevio.aakaaraa.Models;

import java.util.ArrayList;

/**
 * One timetable day with its periods.
 */
public class ParentTimetable_data {

	private String day;
	private ArrayList<Timetable_data> childdata;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public ArrayList<Timetable_data> getChilddata() {
		return childdata;
	}

	public void setChilddata(ArrayList<Timetable_data> childdata) {
		this.childdata = childdata;
	}
}
