// Stand-in for the Lelink cast SDK's IConnectListener (com.hpplay.sdk.source.api, not served): connection
// state of a cast device.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    int CONNECT_INFO_DISCONNECT = 212000;
    int CONNECT_ERROR_FAILED = 212010;

    void onConnect(LelinkServiceInfo info, int extra);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
