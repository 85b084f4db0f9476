/*
 * Carries a status, a URL and two integer flags. isOpen reduces status to a boolean that is true
 * only when status equals 1, so 0, 2 or any other value reads as closed.
 */
package com.soldeza.ag.aboutme.entity;

public class ActBean {

    private int status;
    private String url;
    private int has_title;
    private int url_type;

    public boolean isOpen(){
        return status == 1 ? true : false;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHas_title() {
        return has_title;
    }

    public void setHas_title(int has_title) {
        this.has_title = has_title;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }
}
