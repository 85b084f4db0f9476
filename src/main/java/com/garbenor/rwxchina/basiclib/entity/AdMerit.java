package com.garbenor.rwxchina.basiclib.entity;

/**
 * A medal awarded to the user (for a payment or a claimed welfare), as the server sends it.
 */
public class AdMerit {
    private int id;
    private String name;
    private String img;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
