/*
 * Holds the logged-in User in one static field, which stays null until setUser is called.
 */
package com.yn7725.sdk;

import com.yn7725.sdk.bean.User;

/**
 * 当前登录用户
 */
public class AppConfig {
	private static User user;

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		AppConfig.user = user;
	}
}
