/*
 * Holds a single reply record, with its ids, text, counts, times and flags, plus the user's
 * medals. Every scalar field is a String, counts and flags included, so callers parse anything
 * they need as a number or a boolean. The accessors store and return values unchanged.
 */
package com.soldeza.ag.aboutme.entity;

import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.util.List;

public class ReplyEntity {

    /**
     * Id, count and flag fields are all Strings, so null, empty or non-numeric values pass through
     * untouched and parsing is left to callers.
     */
    private String comment_id;
    private String content;
    /**
     * A count kept as text; adding to it needs Integer parsing and handling of null or bad input.
     */
    private String count;
    private String ctime;
    private String face;
    private String id;
    /**
     * A flag stored as text, like is_report below; comparing it with a boolean never matches, so
     * callers compare strings.
     */
    private String is_read;
    private String is_report;
    private String lid;
    private String likes;
    private String nick_name;
    /**
     * The accessors are named getPContent and setPContent. Bean tools that derive property names
     * from accessors therefore see the property as PContent, while field-based mappers see
     * pContent.
     */
    private String pContent;
    private String p_id;
    private String r_uid;
    /**
     * Time values, like ctime and report_time, are kept as raw text with no format check.
     */
    private String read_time;
    private String report_time;
    private String to_uid;
    private String uid;
    private String vid;
    /**
     * Medal comes from the basic library; the list stays null until set, and getMedal returns that
     * same list.
     */
    private List<Medal> medal;

    public String getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public String getCount() {
        return count;
    }

    public String getCtime() {
        return ctime;
    }

    public String getFace() {
        return face;
    }

    public String getId() {
        return id;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getIs_report() {
        return is_report;
    }

    public String getLid() {
        return lid;
    }

    public String getLikes() {
        return likes;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPContent() {
        return pContent;
    }

    public String getP_id() {
        return p_id;
    }

    public String getR_uid() {
        return r_uid;
    }

    public String getRead_time() {
        return read_time;
    }

    public String getReport_time() {
        return report_time;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }

    public List<Medal> getMedal() {
        return medal;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setIs_report(String is_report) {
        this.is_report = is_report;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPContent(String pContent) {
        this.pContent = pContent;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setR_uid(String r_uid) {
        this.r_uid = r_uid;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setMedal(List<Medal> medal) {
        this.medal = medal;
    }

}
