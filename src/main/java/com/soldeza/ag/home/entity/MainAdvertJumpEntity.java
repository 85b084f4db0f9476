package com.soldeza.ag.home.entity;

/**
 * EventBus message asking MainActivity to show a bottom tab: showType is the tab index, and
 * coldStart tells whether the jump comes from a cold start of the app.
 */
public class MainAdvertJumpEntity {

    private int showType;
    private boolean coldStart;

    public MainAdvertJumpEntity(int showType, boolean coldStart) {
        this.showType = showType;
        this.coldStart = coldStart;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isColdStart() {
        return coldStart;
    }
}
