// Stand-in for the VoIP SDK's login to the VoIP cloud: any non-empty token is accepted.
package com.ucsrtctcp;

import com.ucsrtctcp.data.UcsReason;
import com.ucsrtctcp.listener.ILoginListener;
import com.ucsrtcvideo.api.UCSService;

public class UCSManager {

    public static void connect(String token, ILoginListener listener) {
        UcsReason reason = token == null || token.length() == 0
                ? new UcsReason(300016, "token is empty") : new UcsReason(0, "success");
        UCSService.onLogin(reason, listener);
    }
}
