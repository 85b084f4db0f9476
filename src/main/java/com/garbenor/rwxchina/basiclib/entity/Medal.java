package com.garbenor.rwxchina.basiclib.entity;

/**
 * A medal as the server sends it in user and comment data.
 */
public class Medal {
    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
