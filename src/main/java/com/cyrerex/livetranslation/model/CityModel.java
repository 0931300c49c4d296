/*
 * Serializable string holder whose toString returns name, so text displays of it show the name.
 */
package com.cyrerex.livetranslation.model;

import java.io.Serializable;

public class CityModel implements Serializable {
	public String id;
	public String name;
	public String type;
	public String pid;

	public String toString() {
		return name;
	}

}
