// Stand-in for the VoIP SDK's call state callbacks.
package com.ucsrtcvideo.listenerInterface;

import com.ucsrtctcp.data.UcsReason;
import com.ucsrtcvideo.api.UCSCameraType;

public interface CallStateListener {
    void onIncomingCall(String callId, String type, String uid, String alert, String extra);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onDialFailed(String callId, UcsReason reason);

    void onHangUp(String callId, UcsReason reason);

    void onDTMF(int dtmf);

    void onNetWorkState(int state, String msg);

    void onCameraCapture(String path);

    void onRemoteCameraMode(UCSCameraType cameraType);

    void onTransPreviewImg(String userId, byte[] data, int cameraInfo);

    void singlePass(int power);

    void initRecording(int sampleRate, int bytesPerSample, int channels);

    int readRecordingData(byte[] data, int size);

    void initPlayout(int sampleRate, int bytesPerSample, int channels);

    int writePlayoutData(byte[] data, int size);

    void onEncryptStream(byte[] samples, byte[] outSamples, int nSample, int[] outSample);

    void onDecryptStream(byte[] samples, byte[] outSamples, int nSample, int[] outSample);
}
