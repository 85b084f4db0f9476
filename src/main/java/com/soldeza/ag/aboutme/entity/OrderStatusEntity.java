package com.soldeza.ag.aboutme.entity;

/**
 * ORDER_STATUS answer: the order's status (1 waiting for payment, 2 paid, 3 expired) and, once paid,
 * the VIP end date.
 */
public class OrderStatusEntity {
    private int status;
    private String vip_etime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVip_etime() {
        return vip_etime;
    }

    public void setVip_etime(String vip_etime) {
        this.vip_etime = vip_etime;
    }
}
