/*
 * Strips a JSONP wrapper, keeping the text from the first "{" through the last "}".
 */
package com.cyrerex.livetranslation.util;

public class JsonpUtil {
	public static String jsonPtoJson(String str){
		String json =null;
		if(str !=null){
			json = str.substring(str.indexOf("{"),str.lastIndexOf("}")+1);
		}
		return json;
	}
}
