// Stand-in for the channel SDK (sign-in and billing), not rebuilt: the role a game saves with
// MkSDK.mkSaveRole.
package com.mk.sdk.models.biz.output;

public class MKRole {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private int roleLevel;
    private String loginTime;

    public MKRole() {
    }

    public void setRoleId(String v) {
        roleId = v;
    }

    public void setRoleName(String v) {
        roleName = v;
    }

    public void setServerId(String v) {
        serverId = v;
    }

    public void setServerName(String v) {
        serverName = v;
    }

    public void setRoleLevel(int v) {
        roleLevel = v;
    }

    public void setLoginTime(String v) {
        loginTime = v;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + " roleName=" + roleName + " serverId=" + serverId
                + " serverName=" + serverName + " roleLevel=" + roleLevel + " loginTime=" + loginTime;
    }
}
