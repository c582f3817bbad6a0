/*
 * Holds one recharge record as strings for Adapter_list. There, status is compared with "1" and
 * "2", and amount must parse as a number for the goods count. tmp has only a setter, so nothing
 * shown reads it.
 */
package com.cyravan.common;

public class Item {
	private String billno;
	private String status;
	private String dateline;
	private String amount;
	private String pay_type;
	private String tmp;

	public String getBillno() {
		return billno;
	}
	public void setBillno(String billno) {
		this.billno = billno;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public void setTmp(String tmp) {
		this.tmp = tmp;
	}
}
