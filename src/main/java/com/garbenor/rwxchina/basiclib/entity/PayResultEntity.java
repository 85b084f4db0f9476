package com.garbenor.rwxchina.basiclib.entity;

/**
 * The state of an order (PAY_STATUS): {@code status} 2 = paid, 3 = closed; {@code day} is the VIP
 * time bought and {@code medal} the medal that comes with it.
 */
public class PayResultEntity {
    private int status;
    private String day;
    private AdMerit medal;

    public int getStatus() {
        return status;
    }

    public String getDay() {
        return day;
    }

    public AdMerit getMedal() {
        return medal;
    }
}
