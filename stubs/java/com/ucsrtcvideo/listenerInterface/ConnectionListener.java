// Stand-in for the VoIP SDK's connection callbacks.
package com.ucsrtcvideo.listenerInterface;

import com.ucsrtctcp.data.UcsReason;

public interface ConnectionListener {
    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
