/*
 * Bean with private fields behind getters and setters; the icon value is an int while the other
 * two are Strings, and getBankICon returns bankIConID.
 */
package com.cyrerex.livetranslation.model;

public class BankInfoModel {

	/**
	 * 银行名称
	 */
	private String bankName;

	/**
	 * 银行图标
	 */
	private int bankIConID;

	/**
	 * 是否是默认的银行
	 */
	private String defaultbank;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getBankICon() {
		return bankIConID;
	}

	public void setBankIConID(int bankIConID) {
		this.bankIConID = bankIConID;
	}

	public String getDefaultbank() {
		return defaultbank;
	}

	public void setDefaultbank(String defaultbank) {
		this.defaultbank = defaultbank;
	}

}
