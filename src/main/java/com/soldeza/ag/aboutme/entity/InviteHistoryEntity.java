/*
 * Holds an invitation summary: an integer share total and a list of invitee records. Each record
 * has an integer id, a nick_name, an integer share_by_uid, a face string and a ctime string. The
 * total is stored apart from the list, and nothing here keeps share_total equal to list.size(); a
 * list of 10 records can sit beside a total of 25.
 */
package com.soldeza.ag.aboutme.entity;

import java.util.List;

public class InviteHistoryEntity {

    private int share_total;
    private List<InviteHistoryList> list;

    public List<InviteHistoryList> getList() {
        return list;
    }

    public int getShare_total() {
        return share_total;
    }

    public void setList(List<InviteHistoryList> list) {
        this.list = list;
    }

    public void setShare_total(int share_total) {
        this.share_total = share_total;
    }

    /**
     * A static nested class, so its instances are created and parsed without an enclosing
     * InviteHistoryEntity, and each one holds only its own five fields.
     */
    public static class InviteHistoryList {

        private int id;
        private String nick_name;
        private int share_by_uid;
        private String face;
        private String ctime;

        public String getCtime() {
            return ctime;
        }

        public String getFace() {
            return face;
        }

        public int getId() {
            return id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getShare_by_uid() {
            return share_by_uid;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setShare_by_uid(int share_by_uid) {
            this.share_by_uid = share_by_uid;
        }
    }
}
