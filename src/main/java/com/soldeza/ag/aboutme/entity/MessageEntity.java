/*
 * Holds three integer counters and one text field, each stored and returned unchanged by its
 * accessor pair; an unset int reads as 0 and an unset string as null.
 */
package com.soldeza.ag.aboutme.entity;

public class MessageEntity {
    private int curDayVipDays;
    private int noReadMsgNum;
    private int noReadReplyNum;
    /**
     * Kept as a String while curDayVipDays is an int, so comparing the two needs a conversion
     * first.
     */
    private String vipDays;

    public int getCurDayVipDays() {
        return curDayVipDays;
    }

    public int getNoReadMsgNum() {
        return noReadMsgNum;
    }

    public int getNoReadReplyNum() {
        return noReadReplyNum;
    }

    public String getVipDays() {
        return vipDays;
    }

    public void setCurDayVipDays(int curDayVipDays) {
        this.curDayVipDays = curDayVipDays;
    }

    public void setNoReadMsgNum(int noReadMsgNum) {
        this.noReadMsgNum = noReadMsgNum;
    }

    public void setNoReadReplyNum(int noReadReplyNum) {
        this.noReadReplyNum = noReadReplyNum;
    }

    public void setVipDays(String vipDays) {
        this.vipDays = vipDays;
    }
}
