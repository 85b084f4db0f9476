package com.soldeza.ag.aboutme.entity;

/**
 * One row of INCOME_LIST: who it came from (face), what it was for (content), the amount, its time
 * in seconds (ctime) and its type ("1" money earned, shown with "+" and the
 * withdrawable tag; any other type money taken out, shown with "-").
 */
public class IncomeEntity {
    private String face;
    private String content;
    private String money;
    private String ctime;
    private String type;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
