/*
 * Holds the SDK server endpoints, each built by appending a path to HOST, which is HTTP plus the
 * domain; the endpoint fields are public and non-final, so other code can reassign them at
 * runtime.
 */
package com.galbevia.game.lib.net;

public class UrlManager {

	public static final String HTTP = "https://";
	
	// SDK服务器域名
	public static final String HOST = (HTTP + "api.example");
	
	public static String PAY_URL = HOST + "/Pay";
	public static String CHECKLOGIN_URL = HOST + "/Login";
	public static String INIT_URL = HOST + "/Activate";
	public static String REPINFO_URL = HOST + "/GameInfo";
	public static String VERSIONURL = HOST + "/Version";
	/**
	 * Resolves to the same path as VERSIONURL.
	 */
	public static String INQUIREURL = HOST + "/Version";
	public static String ORDERCHECKURL = HOST + "/OrderStatus/getPayOrder";
	public static String SWOPURL = HOST + "/OrderStatus/getPayOrderSwop";
	public static String ANNOUNCEMENTURL = HOST + "/Announcement";
	public static String JARURL = HOST + "/HotUpdate";

}
