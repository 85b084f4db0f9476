// Stand-in for the Lelink cast SDK's LelinkServiceInfo (com.hpplay.sdk.source.browse.api, not served): a
// cast device found by browsing. Plain fields, so the app can store it with Gson.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private String name;
    private String ip;
    private String uid;

    public LelinkServiceInfo() {
    }

    public LelinkServiceInfo(String name, String ip, String uid) {
        this.name = name;
        this.ip = ip;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LelinkServiceInfo && uid != null && uid.equals(((LelinkServiceInfo) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    @Override
    public String toString() {
        return "LelinkServiceInfo{name='" + name + "', ip='" + ip + "', uid='" + uid + "'}";
    }
}
