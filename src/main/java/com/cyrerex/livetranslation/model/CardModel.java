/*
 * Serializable holder of public String fields; with no declared serialVersionUID, the runtime
 * derives one from the class shape.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/**
 * 银行卡
 * 
 */
public class CardModel implements Serializable {

	public String bank_id;
	public String user_id;
	public String name;
	public String genus_bank;
	public String bank_number;
	public String if_default;

	public String add_time;
}
