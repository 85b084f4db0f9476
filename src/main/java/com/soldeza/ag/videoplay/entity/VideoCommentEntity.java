/*
 * Holds one top comment as a plain bean read from the server answer. Most fields have only
 * getters, so after parsing only likes and isLiked can be changed, for example to show a like at
 * once. The nested DataBean and ListBean carry the preview of its replies.
 */
package com.soldeza.ag.videoplay.entity;

import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.util.List;

/**
 * One top comment of a video with the first replies (data.list) and the reply count (data.total).
 * likes is a count as text; isLiked is 1 when the current user liked it. uid_privilege: 1 VIP,
 * 2 ordinary, 3 VIP expired.
 */
public class VideoCommentEntity {

    private String id;
    private String uid;
    private String lid;
    private String vid;
    private String nick_name;
    private String face;
    private String ctime;
    private String content;
    private int uid_privilege;
    private List<Medal> medal;
    private String likes;
    private int isLiked;
    private DataBean data;

    public String getId() {
        return id;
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

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * total is text and counts all replies, while list holds only the replies sent with the
         * comment. So a total of "12" can come with a list of two; read the count from total, not
         * from the list size.
         */
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A reply in the preview keeps only the replier's nick_name and the content, with no id or
         * like data.
         */
        public static class ListBean {
            private String nick_name;
            private String content;

            public String getNick_name() {
                return nick_name;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
