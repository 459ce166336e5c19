package com.yn7725.sdk.bean;

/**
 * 角色信息
 */
public class RoleInfo {
	public String serverId; // 服务器id
	public String serverName; // 服务器名
	public String roleId; // 角色id
	public String roleName; // 角色名
	public int roleLevel; // 角色等级
	public String partyName; // 公会名字
	public String vipLevel; // vip等级
	public String balance; // 游戏币余额
	/**
	 * YN7725.submitData sends these as createtime and changetime.
	 */
	public long roleCTime; // 创角时间
	public long rolechangeTime; // 升级时间
}
