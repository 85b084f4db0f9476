package com.soldeza.ag.aboutme.entity;

/**
 * No constructor: both flags start false and callNativeParams stays null until set.
 */
public class CancelPayMessageEntity {
    private boolean rePay;
    private String callNativeParams;
    private boolean showCancelDialog;

    public boolean isRePay() {
        return rePay;
    }

    public void setRePay(boolean rePay) {
        this.rePay = rePay;
    }

    public String getCallNativeParams() {
        return callNativeParams;
    }

    public void setCallNativeParams(String callNativeParams) {
        this.callNativeParams = callNativeParams;
    }

    public boolean isShowCancelDialog() {
        return showCancelDialog;
    }

    public void setShowCancelDialog(boolean showCancelDialog) {
        this.showCancelDialog = showCancelDialog;
    }
}
