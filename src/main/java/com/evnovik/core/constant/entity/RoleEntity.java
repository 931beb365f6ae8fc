/*
 * Generic base whose self-typed parameter lets subclass setters chain without casts; it only
 * stores role values and returns them.
 */
package com.evnovik.core.constant.entity;

/**
 * Role fields shared by the trace entities. The setters return the concrete type so that calls
 * can be chained on it.
 */
public abstract class RoleEntity<T extends RoleEntity<T>> {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is an int that defaults to 0, while the string fields default to null.
     */
    private int roleLevel;
    private String lorverenOpenid;

    /**
     * The unchecked cast holds only when T is the subclass itself, as in EventGameRole extends
     * RoleEntity<EventGameRole>; a subclass naming a different T would get a ClassCastException
     * where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public String getServerId() {
        return serverId;
    }

    public T setServerId(String serverId) {
        this.serverId = serverId;
        return self();
    }

    public String getServerName() {
        return serverName;
    }

    public T setServerName(String serverName) {
        this.serverName = serverName;
        return self();
    }

    public String getRoleId() {
        return roleId;
    }

    public T setRoleId(String roleId) {
        this.roleId = roleId;
        return self();
    }

    public String getRoleName() {
        return roleName;
    }

    public T setRoleName(String roleName) {
        this.roleName = roleName;
        return self();
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public T setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return self();
    }

    public String getLorverenOpenid() {
        return lorverenOpenid;
    }

    public T setLorverenOpenid(String lorverenOpenid) {
        this.lorverenOpenid = lorverenOpenid;
        return self();
    }
}
