package com.soldeza.ag.aboutme.entity;

/**
 * The result flag is fixed by the constructor, but setConfirmPaySuccess can still change it.
 */
public class ConfirmPayMessage {
    private boolean confirmPaySuccess;

    public ConfirmPayMessage(boolean confirmPaySuccess) {
        this.confirmPaySuccess = confirmPaySuccess;
    }

    public boolean isConfirmPaySuccess() {
        return confirmPaySuccess;
    }

    public void setConfirmPaySuccess(boolean confirmPaySuccess) {
        this.confirmPaySuccess = confirmPaySuccess;
    }
}
