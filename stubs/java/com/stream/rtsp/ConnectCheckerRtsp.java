// Stands in for the RTSP streaming library, which is not served here: the session callbacks of RtspDisplay.
package com.stream.rtsp;

/** Called on the session's own thread. */
public interface ConnectCheckerRtsp {
    /** RECORD was accepted; isStreaming() is true. */
    void onConnectionSuccessRtsp();

    /** The session could not be set up. */
    void onConnectionFailedRtsp(String reason);

    /** The server ended a running session; isStreaming() is already false. */
    void onDisconnectRtsp();
}
