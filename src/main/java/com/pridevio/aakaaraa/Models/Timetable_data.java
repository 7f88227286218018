/*
 * String-only holder for one period: subject, teacher, start time and end time. The times are
 * stored as given, and nothing here checks that the start comes before the end.
 */
package com.pridevio.aakaaraa.Models;

/**
 * One period of a timetable day.
 */
public class Timetable_data {

	private String subname;
	private String teachername;
	private String starttime;
	private String endtime;

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
