package com.soldeza.ag.aboutme.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One welfare of welfareList. type 1 is the invite-code entry, type 2 a medal to claim
 * (is_receive 1 once claimed); id is what welfareClaim takes.
 */
public class WelfareItem implements MultiItemEntity {
    private int id;
    private String name;
    private int type;
    private int is_receive;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    /**
     * Whether this welfare was already claimed.
     */
    public boolean receiveWelfare() {
        return is_receive == 1;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
