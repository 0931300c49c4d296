/*
 * Serializable holder of seven public String fields, parent_id among them, with serialVersionUID
 * fixed at 1.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class CateModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String parent_id;
	public String name;
	public String sort;
	public String is_show;
	public String is_cate;
	public String keyword;
}
