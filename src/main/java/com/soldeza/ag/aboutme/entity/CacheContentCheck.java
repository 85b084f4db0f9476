/*
 * Wraps one boolean checkType, fixed at construction until setCheckType replaces it; there is no
 * other state and no default value.
 */
package com.soldeza.ag.aboutme.entity;

public class CacheContentCheck {
    private boolean checkType;

    public CacheContentCheck(boolean checkType) {
        this.checkType = checkType;
    }

    public boolean getCheckType() {
        return checkType;
    }

    public void setCheckType(boolean checkType) {
        this.checkType = checkType;
    }

    @Override
    public String toString() {
        return "BingeWatchingCheck{" +
                "checkType='" + checkType + '\'' +
                '}';
    }
}
