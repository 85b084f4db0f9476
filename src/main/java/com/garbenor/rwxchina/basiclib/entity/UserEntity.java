/*
 * Holds the user record parsed from the server, read through getters only, with a toString that
 * prints just uid, nick name, phone, VIP state and VIP end time.
 */
package com.garbenor.rwxchina.basiclib.entity;

import java.util.List;

/**
 * The user as USER_INFO and the login calls return it. isVip: 1 timed VIP, 3 expired,
 * 4 permanent, anything else a normal user.
 */
public class UserEntity {
    private String userToken;
    private String uid;
    private String uname;
    private String nick_name;
    private String face;
    private String phone;
    private String sex;
    private String birthday;
    private String city;
    private String sign;
    /**
     * An unset int is 0, which falls under normal user, so a record without this value reads as
     * not VIP.
     */
    private int isVip;
    private String vip_etime;
    private int noReadNum;
    private int is_handle;
    private String reg_time;
    /**
     * Null unless medals are set; the getter returns it as is, with no empty list in its place.
     */
    private List<Medal> medal;

    public String getUserToken() {
        return userToken;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getFace() {
        return face;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getSign() {
        return sign;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getVip_etime() {
        return vip_etime;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public int getIs_handle() {
        return is_handle;
    }

    public String getReg_time() {
        return reg_time;
    }

    public List<Medal> getMedal() {
        return medal;
    }

    @Override
    public String toString() {
        // Prints five fields only; the token, face, city, sign, medals and the rest are left out.
        return "UserEntity{uid='" + uid + "', nick_name='" + nick_name + "', phone='" + phone
                + "', isVip=" + isVip + ", vip_etime='" + vip_etime + "'}";
    }
}
