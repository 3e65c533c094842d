/*
 * Value object for one declared permission: its name, its position in the manifest's list and
 * whether it was granted when the object was made.
 */
package com.welbelix.permission.entity;

/**
 * <p>清单文件中声明的一个权限.</p>
 */
public class MkPermission {

    private String permissionDec;//权限名称
    private int index;//在清单文件中的位置
    private boolean isAllow;//是否已授权

    /**
     * No setters: isAllow is not updated if the grant changes later, so a new object is needed.
     */
    public MkPermission(String permissionDec, int index, boolean isAllow) {
        this.permissionDec = permissionDec;
        this.index = index;
        this.isAllow = isAllow;
    }

    public String getPermissionDec() {
        return permissionDec;
    }

    public boolean isAllow() {
        return isAllow;
    }

    @Override
    public String toString() {
        return "MkPermission{permissionDec=" + permissionDec + ", index=" + index + ", isAllow=" + isAllow + "}";
    }
}
