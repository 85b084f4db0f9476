// Stand-in for the Lelink cast SDK's ILelinkServiceManager (com.hpplay.sdk.source.browse.api, not served):
// looks for cast devices.
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}
