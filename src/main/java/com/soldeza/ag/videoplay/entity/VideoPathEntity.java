package com.soldeza.ag.videoplay.entity;

import java.util.List;

/**
 * The server's answer to a play-path request for one episode: the play addresses by clarity
 * (playPath), whether the user may watch it (canWatch 1), the user's VIP level (isVip; 1 and 4
 * are VIP) and the episode's download address (vpath).
 */
public class VideoPathEntity {

    private List<PlayPathEntity> playPath;
    private int canWatch;
    private int isVip;
    private String vpath;

    public List<PlayPathEntity> getPlayPath() {
        return playPath;
    }

    public int getCanWatch() {
        return canWatch;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getVpath() {
        return vpath;
    }
}
