package com.dalmeza.domain;

/**
 * Stand-in for the channel SDK's signed-in user (the channel's sign-in and billing SDK is not
 * served here).
 */
public class YYWUser {
	public String uid;
	public String token;
	public String userName;
}
