// Stand-in for the VoIP SDK's login callback.
package com.ucsrtctcp.listener;

import com.ucsrtctcp.data.UcsReason;

public interface ILoginListener {
    void onLogin(UcsReason reason);
}
