/*
 * Holds one subject's row of a progress report: the subject name with its average, topper and
 * scored marks. All four are kept as strings, with plain getters and setters and no parsing or
 * checks.
 */
package com.pridevio.aakaaraa.Models;

public class Progress_report_data {
	
	private String sub_name, avg_marks, topper_marks, scored_marks;

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public String getAvg_marks() {
		return avg_marks;
	}

	public void setAvg_marks(String avg_marks) {
		this.avg_marks = avg_marks;
	}

	public String getTopper_marks() {
		return topper_marks;
	}

	public void setTopper_marks(String topper_marks) {
		this.topper_marks = topper_marks;
	}

	public String getScored_marks() {
		return scored_marks;
	}

	public void setScored_marks(String scored_marks) {
		this.scored_marks = scored_marks;
	}

}
