package com.iflytek.base;

/* 字符串样式相关操作
*/ 
public class StringStyleUtil {
	/**
	 * 在字符串前4位之后插入两个空格
	 * @param pwd 设备码
	 * @return String 初始密码
	 */
	public static String getStyledPwdHint(String pwd) {
		return pwd.substring(0, 4) + "  " + pwd.substring(4, pwd.length());
	}

	/**
	 * 将字符串中的大写字母转为小写，其它字符不变
	 * @param str
	 * @return
	 */
	public static String upperStrToLowerStr(String str) {
		String resultStr = "";
		for (int i = 0; i < str.length(); i++) {
			char currentChar = str.charAt(i);
			currentChar = upperCaseToLowerCase(currentChar);
			resultStr += currentChar;
		}
		return resultStr;
	}
	
	/**
	 * 将一个大写字母转小写字母，其它字符不变
	 * @param ch
	 * @return
	 */
	public static char upperCaseToLowerCase(char ch) {
	    int c = ch;
	    //A = 65,Z = 90,a=97,z=122;
	    if(c>=65&&c<=90){
	        c=c+32;
	        return (char)(c);
	    }else{
	        return (char)(c);
	    }
	}	
}
