// Stand-in for the platform's hidden telephony interface, for compiling only: never packaged, the host's class is loaded at run time.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
