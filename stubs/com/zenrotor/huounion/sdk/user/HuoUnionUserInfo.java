/*
 * Stand-in for the union SDK host's role info from the game. The fields come as text; the times
 * and the level are parsed to numbers when read, so an unparsable one throws.
 */
package com.zenrotor.huounion.sdk.user;

public class HuoUnionUserInfo {

    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String create_time;
    private final String levelup_time;

    public HuoUnionUserInfo(String serverId, String serverName, String roleId, String roleName,
                            String roleLevel, String create_time, String levelup_time) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.create_time = create_time;
        this.levelup_time = levelup_time;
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

    public long getRoleLevel() {
        return Long.parseLong(roleLevel);
    }

    public long getCreate_time() {
        return Long.parseLong(create_time);
    }

    public long getLevelup_time() {
        return Long.parseLong(levelup_time);
    }
}
