/*
 * Holds a person shown in a video's cast section: a logo image, a name and an optional position.
 * Because both constructors take arguments, Java supplies no no-argument constructor.
 */
package com.soldeza.ag.videoplay.entity;

/**
 * 视频详情表演
 */
public class PerformerEntity {
    private String logo;
    private String name;
    private String position;

    /**
     * Sets all three fields at once.
     */
    public PerformerEntity(String logo, String name, String position) {
        this.logo = logo;
        this.name = name;
        this.position = position;
    }



    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "PerformerEntity{" +
                "logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", position='" + position + '\'' +
                '}';
    }


    /**
     * Leaves position null, so callers must allow for a missing position when showing it.
     */
    public PerformerEntity(String logo, String name) {
        this.logo = logo;
        this.name = name;
    }
}
