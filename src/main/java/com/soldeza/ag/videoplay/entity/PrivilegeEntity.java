package com.soldeza.ag.videoplay.entity;

/**
 * The user-privilege answer: whether paid features are switched on and the user's VIP level.
 */
public class PrivilegeEntity {

    private boolean privilegeSwitch;
    private int isVip;

    public boolean isPrivilegeSwitch() {
        return privilegeSwitch;
    }

    public int getIsVip() {
        return isVip;
    }

    @Override
    public String toString() {
        return "PrivilegeEntity{privilegeSwitch=" + privilegeSwitch + ", isVip=" + isVip + '}';
    }
}
