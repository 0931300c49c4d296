/*
 * ActiveAndroid table row that stores one search keyword with its search type.
 */
package com.cyrerex.livetranslation.model;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

@Table(name = "SearchLog")
public class SearchLog extends Model {

	@Column(name = "keyword")
	public String keyword;

	// search type
	@Column(name = "stype")
	public String stype;

	@Override
	public boolean equals(Object o) {
		// Equality uses keyword alone. Two logs with the same keyword but different stype values
		// compare equal.
		return keyword.equals(((SearchLog) o).keyword);
	}
}
