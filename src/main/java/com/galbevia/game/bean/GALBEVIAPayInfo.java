package com.galbevia.game.bean;

/**
 * 支付信息
 */
public class GALBEVIAPayInfo {
	public String orderId; // 游戏订单号
	/**
	 * This is an integer in fen, not yuan: 600 means 6.00 yuan.
	 */
	public int amount; // 金额（分）
	public String productId; // 商品标识
	public String productDesc; // 商品描述
	public String productName; // 商品名
	public int roleLevel; // 角色等级
	public String roleId; // 角色id
	public String roleName; // 角色名
	public String serverId; // 服务器id
	public String serverName; // 服务器名
	public String currencyName; // 游戏币兑换单位名
	public String vipLevel; // vip等级
	public String balance; // 游戏币余额
	public String partyName; // 所属公会名字
	public String ratio; // 商品比例
	public String ext; // 自定义参数
}
