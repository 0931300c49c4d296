package com.cyrerex.livetranslation.model;

/**
 * 
 * 地区类型 1：国家 2：区/省 3：市 4：县/区
 */

public class Province {
	public String region_id;
	public String parent_id;
	public String region_name;
	/**
	 * Holds one of the codes 1 to 4 listed above, as a String, not an int.
	 */
	public String region_type;// 地区类型
	public String agency_id;

}
