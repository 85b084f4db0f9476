package com.soldeza.ag.share.entity;

/**
 * What the share sheet shares: a title, a cover image, the page address, the app name as text and
 * the share message.
 */
public class SharePopupEntity {

    private String title;
    private String imageUrl;
    private String url;
    private String text;
    private String shareText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
