/*
 * Carries an invite code, the share rule text and the share link as three strings with plain
 * getters and setters and no checks. Each field stays null until set, and the snake_case field
 * names carry over into the accessor names.
 */
package com.soldeza.ag.share.entity;

public class ShareInfoEntity {
    private String invite_code;
    private String share_rule_content;
    private String share_url;

    public String getInvite_code() {
        return invite_code;
    }

    public String getShare_rule_content() {
        return share_rule_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setShare_rule_content(String share_rule_content) {
        this.share_rule_content = share_rule_content;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
