package com.soldeza.ag.videoplay.entity;

import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.util.List;

/**
 * One reply under a comment. comment_id is the top comment it belongs to; toUserNickName is the
 * user it answers, empty when it answers the top comment. likes is a count as text; isLiked is 1
 * when the current user liked it. uid_privilege: 1 VIP, 2 ordinary, 3 VIP expired.
 */
public class ReplyEntity {

    private String id;
    private String comment_id;
    private String uid;
    private String lid;
    private String vid;
    private String nick_name;
    private String face;
    private String ctime;
    private String content;
    private String toUserNickName;
    private int uid_privilege;
    private List<Medal> medal;
    private String likes;
    private int isLiked;

    public String getId() {
        return id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getUid() {
        return uid;
    }

    public String getLid() {
        return lid;
    }

    public String getVid() {
        return vid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getFace() {
        return face;
    }

    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    public int getUid_privilege() {
        return uid_privilege;
    }

    public List<Medal> getMedal() {
        return medal;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }
}
