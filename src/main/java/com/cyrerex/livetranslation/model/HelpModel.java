/*
 * Serializable holder of six String fields with no declared serialVersionUID.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class HelpModel implements Serializable{

	public String id;
	public String cate_id;
	public String title;
	public String content;
	public String addtime;
	public String status;
}
