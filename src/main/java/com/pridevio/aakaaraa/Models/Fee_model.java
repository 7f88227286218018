/*
 * String-only holder for one fee term. Nothing here parses amounts or dates, so numeric work and
 * status checks belong to the code that reads it.
 */
package com.pridevio.aakaaraa.Models;

/**
 * One fee term of an academic year; status "1" paid, "2" unpaid; amount is the balance.
 */
public class Fee_model {

	private String fee_dts_id;
	private String term;
	private String due_date;
	private String fee_module_status;
	private String total_amount;
	/**
	 * Keeps the server's status code as text; compare it with "1" or "2" as strings.
	 */
	private String status;
	/**
	 * amount and total_amount are separate strings; this class never derives one from the other.
	 */
	private String amount;

	public String getFee_dts_id() {
		return fee_dts_id;
	}

	public void setFee_dts_id(String fee_dts_id) {
		this.fee_dts_id = fee_dts_id;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getDue_date() {
		return due_date;
	}

	public void setDue_date(String due_date) {
		this.due_date = due_date;
	}

	public String getFee_module_status() {
		return fee_module_status;
	}

	public void setFee_module_status(String fee_module_status) {
		this.fee_module_status = fee_module_status;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
