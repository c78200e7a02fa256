/*
 * Holds token and nickname strings as shared static fields, each starting empty.
 */
package com.lorberex.beautifultv.util;

public class settingContent {
	
	public static String tempToken="";
	public static String deviceToken="";
	public static String nickName="";
}
