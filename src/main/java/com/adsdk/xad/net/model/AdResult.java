package com.adsdk.xad.net.model;

import com.adsdk.xad.model.AdInfo;

import java.util.ArrayList;

/**
 * The ad server's answer (the backend's envelope): code 2000 is success; data holds the ads of an
 * ad request (none for a stat event).
 */
public class AdResult {
    public static final int CODE_OK = 2000;

    private int code;
    private String msg;
    private ArrayList<AdInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<AdInfo> getData() {
        return data;
    }
}
