/*
 * Plain data holder for a user's share page: who the user is and their avatar, the share link and
 * text, links to the rule and invite-record pages, the number of successful invites, and a few
 * display and switch values. The accessors move values in and out with no checks, so unset text
 * fields stay null and the count stays 0. toString gives a readable dump for logging.
 */
package com.soldeza.ag.share.entity;

public class ShareEntity{
    private String uId;//用户id
    private String nikeName;//用户昵称
    private String face;//用户头像
    private String shareUrl;//分享链接
    private String rulesH5url;//规则H5网页连接
    private String inviteH5url;//邀请记录Url
    /**
     * A primitive int, so a missing value and zero invites both read as 0.
     */
    private int inviteNum;//已成功邀请人数
    private String website;
    private String rule;
    private String logoUrl;
    /**
     * Held as text rather than as a boolean, so reading it as on or off is left to the caller.
     */
    private String privilegeSwitch;
    private String shareText;//分享文案
    public String getFace() {
        return face;
    }
    public String getInviteH5url() {
        return inviteH5url;
    }
    public int getInviteNum() {
        return inviteNum;
    }
    public String getLogoUrl() {
        return logoUrl;
    }
    public String getNikeName() {
        return nikeName;
    }
    public String getPrivilegeSwitch() {
        return privilegeSwitch;
    }

    public String getRule() {
        return rule;
    }
    public String getRulesH5url() {
        return rulesH5url;
    }
    public String getShareText() {
        return shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }
    public String getWebsite() {
        return website;
    }
    public String getuId() {
        return uId;
    }
    public void setFace(String face) {
        this.face = face;
    }
    public void setInviteH5url(String inviteH5url) {
        this.inviteH5url = inviteH5url;
    }
    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }
    public void setPrivilegeSwitch(String privilegeSwitch) {
        this.privilegeSwitch = privilegeSwitch;
    }
    public void setRule(String rule) {
        this.rule = rule;
    }
    public void setRulesH5url(String rulesH5url) {
        this.rulesH5url = rulesH5url;
    }
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public void setWebsite(String website) {
        this.website = website;
    }
    public void setuId(String uId) {
        this.uId = uId;
    }
    /**
     * Wraps each text value in single quotes and writes the int bare. On a fresh object this gives
     * uId='null' for each string and inviteNum=0.
     */
    @Override
    public String toString() {
        return "ShareEntity{" +
                "uId='" + uId + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", face='" + face + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", rulesH5url='" + rulesH5url + '\'' +
                ", inviteH5url='" + inviteH5url + '\'' +
                ", inviteNum=" + inviteNum +
                ", website='" + website + '\'' +
                ", rule='" + rule + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", privilegeSwitch='" + privilegeSwitch + '\'' +
                '}';
    }
}
