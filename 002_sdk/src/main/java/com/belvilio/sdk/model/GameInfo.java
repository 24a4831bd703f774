/*
 * Holds the six game strings in one process-wide instance; setGameInfo replaces them together and
 * the getters read them. All start empty, so isAllDataNotEmpty is false until a full set arrives.
 */
package com.belvilio.sdk.model;

import android.text.TextUtils;

/**
 * The game's current server and role, set by the game's role reports and sent with every user request.
 */
public class GameInfo {
	private static GameInfo instance;
	
	private String gameName = "";
	private String serverId = "";
	private String serverName = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	
	private GameInfo(){}
	
	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized GameInfo getInstance() {
		if (instance == null) {
			instance = new GameInfo();
		}
		return instance;
	}
	
	/**
	 * Overwrites all six at once with no checks; a null or empty value makes isAllDataNotEmpty
	 * false again, since TextUtils.isEmpty treats null as empty.
	 */
	public void setGameInfo(String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
		this.gameName = gameName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
	}
	
	/** 六项都不为空时才上报在线 */
	public boolean isAllDataNotEmpty() {
		return !TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(serverName)
				&& !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(roleLevel);
	}
	
	public String getGameName() {
		return gameName;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public String getRoleLevel() {
		return roleLevel;
	}
}
