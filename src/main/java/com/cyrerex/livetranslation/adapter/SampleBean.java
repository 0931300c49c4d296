/*
 * Holds one entry of a sample menu that cannot change after construction: a number, a display name
 * and the class of the page to open when it is chosen.
 */
package com.cyrerex.livetranslation.adapter;

/**
 * 演示菜单的一项: 编号、名称、打开的页面
 */
public class SampleBean {
	private final String num;
	private final String name;
	private final Class<?> clazz;

	public SampleBean(String num, String name, Class<?> clazz) {
		this.num = num;
		this.name = name;
		this.clazz = clazz;
	}

	public String getNum() { return num; }
	public String getName() { return name; }
	public Class<?> getClazz() { return clazz; }
}
