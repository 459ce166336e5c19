/*
 * Static settings: a default channel version and the jarPath logged by initSDK.
 */
package com.galbevia.game;

public class GALBEVIALibConfig {

	public static String channelSdk_version = "2.0.0"; // 默认版本号
	public static String jarPath = "com.galbevia.sdk";
}
