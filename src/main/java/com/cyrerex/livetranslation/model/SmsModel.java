/*
 * Plain holder for three SMS-related String values: code, msg and smsid.
 */
package com.cyrerex.livetranslation.model;

public class SmsModel {
	public String code;
	public String msg;
	public String smsid;
}
