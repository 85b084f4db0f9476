/*
 * Holds the account details behind a recharge screen, such as avatar, nickname, phone, expiry and
 * VIP flag, along with the list of PrivilegeList offers. The accessors only store and return
 * values. Gson's @SerializedName on giveDuration maps the JSON key give_duration to that field;
 * every other field keeps its own Java name as its key.
 */
package com.soldeza.ag.aboutme.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RechargeEntity {

    private String expireDate;
    private String face;
    /**
     * An int flag, not a boolean, so callers compare it with a number; it reads 0 until set.
     */
    private int isVip;
    private String kefu;
    private String nick_name;
    private String phone;
    /**
     * A long, so large values fit; it reads 0 until set.
     */
    private long time;
    private int uid;
    private int uid_privilege;
    /**
     * Stays null until set or deserialized; getList returns the stored list itself.
     */
    private List<PrivilegeList> list;

    public String getExpireDate() {
        return expireDate;
    }

    public String getFace() {
        return face;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getKefu() {
        return kefu;
    }

    public List<PrivilegeList> getList() {
        return list;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public long getTime() {
        return time;
    }

    public int getUid() {
        return uid;
    }

    public int getUid_privilege() {
        return uid_privilege;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public void setList(List<PrivilegeList> list) {
        this.list = list;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUid_privilege(int uid_privilege) {
        this.uid_privilege = uid_privilege;
    }

    /**
     * Static nested, so Gson or a caller can create rows without a RechargeEntity instance.
     */
    public static class PrivilegeList {

        private String duration;
        /**
         * An int code stored apart from the duration text above; nothing here keeps the two
         * consistent.
         */
        private int duration_type;
        /**
         * Gson reads and writes this field under the key give_duration instead of giveDuration, so
         * renaming the Java field does not change the JSON key, but editing the annotation does.
         */
        @SerializedName("give_duration")
        private String giveDuration;
        /**
         * The field name is used as it stands; with Gson it is also the JSON key, so correcting
         * its spelling would stop it from being filled.
         */
        private String lable;
        /**
         * Both prices are kept as text, so comparing or subtracting them needs parsing first.
         */
        private String mark_price;
        private int privilegeId;
        private String set_price;
        private int user_group;

        public String getDuration() {
            return duration;
        }

        public int getDuration_type() {
            return duration_type;
        }

        public String getGiveDuration() {
            return giveDuration;
        }

        public String getLable() {
            return lable;
        }

        public String getMark_price() {
            return mark_price;
        }

        public int getPrivilegeId() {
            return privilegeId;
        }

        public String getSet_price() {
            return set_price;
        }

        public int getUser_group() {
            return user_group;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setDuration_type(int duration_type) {
            this.duration_type = duration_type;
        }

        public void setGiveDuration(String giveDuration) {
            this.giveDuration = giveDuration;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public void setMark_price(String mark_price) {
            this.mark_price = mark_price;
        }

        public void setPrivilegeId(int privilegeId) {
            this.privilegeId = privilegeId;
        }

        public void setSet_price(String set_price) {
            this.set_price = set_price;
        }

        public void setUser_group(int user_group) {
            this.user_group = user_group;
        }
    }
}
