/*
 * Turns any object into its toString() text, or "" when null.
 */
package com.iflytek.base;

public class StringUtil {
	public static String removeNull(Object str){
		if(str!=null)
			return str.toString();
		else
			return "";
	}
}
