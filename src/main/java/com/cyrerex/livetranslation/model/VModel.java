/*
 * Serializable holder of binding data. It pairs wb, wx, qqwb, qt, qzone and rrw each with a
 * matching *time field, and adds sc, cookie and v_certification.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class VModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String wb;// 绑定关联的id号，没有为0
	public String wbtime;// 绑定的时间，没有为空
	public String wx;
	public String wxtime;
	public String qqwb;
	public String qqwbtime;
	public String qt;
	public String qttime;
	public String qzone;
	public String qzonetime;
	public String rrw;
	public String rrwtime;
	public String sc;
	public String cookie;
	public String v_certification;
}
