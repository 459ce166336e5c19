package com.dalmeza.domain;

/**
 * Stand-in for the channel SDK's order (the channel's sign-in and billing SDK is not served
 * here).
 */
public class YYWOrder {
	public String id;
	public String goods;
	public Long money;
	public String ext;

	public YYWOrder(String id, String goods, Long money, String ext) {
		this.id = id;
		this.goods = goods;
		this.money = money;
		this.ext = ext;
	}
}
