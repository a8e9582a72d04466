/*
 * Static holder of the current role: getRoleinfo returns null until setRoleinfo is called, and
 * each call replaces the whole role.
 */
package com.fensatec.user;

/**
 * The role that is logged in; the game sets it at login.
 */
public class FNUserinfo {
    private static FNUserinfo roleinfo;
    public String Uid; // 角色ID
    public String Name; // 角色名
    private String roleId; // 账号

    /**
     * Arguments run uid, roleId, name, unlike the field order; roleId is the account that
     * getRoleId returns.
     */
    public FNUserinfo(String uid, String roleId, String name) {
        this.Uid = uid;
        this.roleId = roleId;
        this.Name = name;
    }

    public static FNUserinfo getRoleinfo() {
        return roleinfo;
    }

    public static void setRoleinfo(FNUserinfo info) {
        roleinfo = info;
    }

    public String getRoleId() {
        return roleId;
    }
}
