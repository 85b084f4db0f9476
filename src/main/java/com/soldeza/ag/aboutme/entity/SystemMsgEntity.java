package com.soldeza.ag.aboutme.entity;

/**
 * One system message of SYSTEM_MESSAGE_LIST: title, content (HTML), time, the user's own feedback it
 * answers, its type (msg_type 3 carries the sender in fuser, 4 hides the feedback).
 */
public class SystemMsgEntity {
    private String id;
    private String title;
    private String content;
    private String ctime;
    private String feedback;
    private int msg_type;
    private Fuser fuser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public Fuser getFuser() {
        return fuser;
    }

    public void setFuser(Fuser fuser) {
        this.fuser = fuser;
    }
}
