// Stand-in for the VoIP SDK's call kinds.
package com.ucsrtcvideo.api;

public enum CallType {
    VOIP, DIRECT, VIDEO, CALL_AUTO
}
