/*
 * Plain holder of the logged-in user's floating-window page address and bound phone number, with
 * no validation.
 */
package com.yn7725.sdk.bean;

/**
 * 登录用户
 */
public class User {
	private String folatUrl; // 悬浮窗页面地址
	private String phone; // 绑定手机号

	public String getFolatUrl() {
		return folatUrl;
	}

	public void setFolatUrl(String folatUrl) {
		this.folatUrl = folatUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
