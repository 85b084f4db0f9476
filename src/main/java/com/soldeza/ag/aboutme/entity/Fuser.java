/*
 * Carries a nickname and a list of Medal objects, each with a getter and a setter; the list is
 * null until setMedal is called.
 */
package com.soldeza.ag.aboutme.entity;

import com.garbenor.rwxchina.basiclib.entity.Medal;

import java.util.List;

public class Fuser {
    private String nick_name;
    private List<Medal> medal;

    public List<Medal> getMedal() {
        return medal;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setMedal(List<Medal> medal) {
        this.medal = medal;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
