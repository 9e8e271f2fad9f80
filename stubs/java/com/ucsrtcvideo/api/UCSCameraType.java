// Stand-in for the VoIP SDK's camera modes.
package com.ucsrtcvideo.api;

public enum UCSCameraType {
    REMOTECAMERA
}
