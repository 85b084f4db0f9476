package com.garbenor.rwxchina.basiclib.entity;

/**
 * Posted on the EventBus when an order is paid; {@code day} is how long the VIP time bought lasts.
 */
public class PaySuccessMessage {
    private final String day;

    public PaySuccessMessage(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }
}
