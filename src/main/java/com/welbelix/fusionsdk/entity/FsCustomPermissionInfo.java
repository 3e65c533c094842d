/*
 * An immutable record that MkPermissionHelper builds for each configured permission that the
 * manifest also declares.
 */
package com.welbelix.fusionsdk.entity;

/**
 * One custom permission from the config's fs_permission list.
 */
public class FsCustomPermissionInfo {
    private String per;//权限名称
    private String perDesc;//权限描述
    private String perEff;//权限用途
    /**
     * When true, the permission appears in the tip dialog, and it is the only kind kept when the
     * list is reloaded for the dialog.
     */
    private boolean state;//是否必须授予

    public FsCustomPermissionInfo(String per, String perDesc, String perEff, boolean state) {
        this.per = per;
        this.perDesc = perDesc;
        this.perEff = perEff;
        this.state = state;
    }

    public String getPer() {
        return per;
    }

    public String getPerDesc() {
        return perDesc;
    }

    public String getPerEff() {
        return perEff;
    }

    public boolean getState() {
        return state;
    }
}
