/*
 * Serializable holder for a report record. It declares no serialVersionUID, so the JVM derives one
 * from the class shape, and any field change alters it.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class ReportModel implements Serializable {
	// 添加举报
	public String id;
	public String jb_content;// 请输入需要问的问题
	public String jb_yuanyin;// R原因
	public String jb_info;// info
	public String jb_user_id;// 被举报人A
	public String bjb_user_id;// 举报人
	public String jb_username;// username
	public String bjb_username;// username
	public String add_time;
	public String user_id;
	public String username;
	public String status;
}
