/*
 * Plain data holder with only public String fields, so prices, times and flags are text that
 * callers must parse. The fixed serialVersionUID keeps older serialized instances readable after
 * fields are added.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

/**
 * 竞价
 * 
 */
public class AuctionModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_id;
	public String store_id;
	public String requirement_id;
	public String add_time;
	public String price;
	public String description;
	public String status;
	public String id;
	public String reason;
	public String au_s;
	public String prais_rate;
	public String store_name;
	public String username;
	public String is_v;
	public String image;
	public String is_fap;
	public String is_company;
	public String v_certification;
	public String im_online;
	public String store_logo;
	public String is_del;
	
}
