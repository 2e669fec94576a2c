// Stands in for the RTSP streaming library, which is not served here: the session callbacks of RtspDisplay.
package com.stream.rtsp;

/** Called on the session's own thread. */
public interface ConnectCheckerRtsp {
    /** RECORD was accepted. */
    void onConnectionSuccessRtsp();

    /** The session could not be set up; isStreaming() stays true until stopStream(). */
    void onConnectionFailedRtsp(String reason);

    /** The server ended a running session; isStreaming() stays true until stopStream(). */
    void onDisconnectRtsp();
}
