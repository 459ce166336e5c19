/*
 * Shared static configuration: two integer codes, a storage name, several service URLs and an id
 * string.
 */
package com.dalmeza.common;

public class CommonData {
	public static final int GREENP  = 0x24;
	public static final int BLUEP =   0x25;

	/**
	 * These strings are not final, so any class can reassign them at runtime.
	 */
	public static String Dbpath = "yayaUserData";

	public static String BaseUrl = "https://rest.sdkvendor.example/";
	public static String YONGHUXIEYIURL = "http://www.sdkvendor.example/wap/agreement";
	
	public static String exiturl = "https://d.apps.sdkvendor.example/static/sdk/exit.html";
	public static String sdkid = "qianqi_app_id";
}
