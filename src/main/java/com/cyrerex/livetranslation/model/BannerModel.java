/*
 * Plain data holder of public String fields, with no behavior or validation.
 */
package com.cyrerex.livetranslation.model;

public class BannerModel {
	public String title;
	public String url;
	public String is_del;
	public String del_time;
	public String id;
	public String appcode;
	public String add_time;
	public String status;
	public String thumb_url;
}
