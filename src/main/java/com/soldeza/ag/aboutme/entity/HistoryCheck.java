/*
 * Wraps one boolean checkType, given at construction and changeable by setCheckType; no other data
 * is kept.
 */
package com.soldeza.ag.aboutme.entity;

public class HistoryCheck {
    private boolean checkType;

    public HistoryCheck(boolean checkType) {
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
