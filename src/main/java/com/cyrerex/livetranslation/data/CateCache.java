/*
 * Holds one cached category reply keyed by type; createDate is in seconds as an int. CateCacheDao
 * reads and writes these public fields directly.
 */
package com.cyrerex.livetranslation.data;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

/**
 * 缓存的分类数据：类型（如 "goods"）、整段接口返回的 JSON、缓存时间（秒）。由 CateCacheDao 存取。
 */
@Table(name = "CateCache")
public class CateCache extends Model {
	@Column(name = "type")
	public String type;

	@Column(name = "content")
	public String content;

	@Column(name = "createDate")
	public int createDate;

	public CateCache(String type, String content, int createDate) {
		this.type = type;
		this.content = content;
		this.createDate = createDate;
	}

	public String getContent() {
		return content;
	}
}
