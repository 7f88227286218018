/*
 * Groups the Child rows of one date. The list is stored and returned as the same reference, with
 * no copy, so later changes to it show through getChild_data.
 */
package com.pridevio.aakaaraa.Models;

import java.util.ArrayList;

/**
 * One date with its rows.
 */
public class Parent {

	private String date;
	private ArrayList<Child> child_data;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<Child> getChild_data() {
		return child_data;
	}

	public void setChild_data(ArrayList<Child> child_data) {
		this.child_data = child_data;
	}
}
