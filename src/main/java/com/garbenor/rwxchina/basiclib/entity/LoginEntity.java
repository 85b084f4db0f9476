package com.garbenor.rwxchina.basiclib.entity;

/**
 * Posted on the EventBus when the user logs in (true) or is logged out (false).
 */
public class LoginEntity {
    private boolean login;

    public LoginEntity(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
