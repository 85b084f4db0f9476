package com.soldeza.ag.vip.entity;

/**
 * One VIP package: id, name, number of days (num), price and the saving (discount), all as text
 * since they go into the recharge request as they are. check marks the package chosen on screen.
 */
public class VipEntity {

    private String id;
    private String name;
    private String num;
    private String price;
    private String discount;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getdiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
