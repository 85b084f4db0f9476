/*
 * Carries one int cVid, set at construction; there is no no-argument constructor.
 */
package com.soldeza.ag.home.entity;

public class HomeAdvertJumpEntity {


    private int cVid;
    public HomeAdvertJumpEntity(int cVid) {
        this.cVid = cVid;
    }

    public int getcVid() {
        return cVid;
    }

    public void setcVid(int cVid) {
        this.cVid = cVid;
    }
}
