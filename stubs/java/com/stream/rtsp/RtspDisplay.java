// Stands in for the RTSP streaming library, which is not served here. The RTSP session is real (TCP,
// OPTIONS, ANNOUNCE, SETUP, RECORD, TEARDOWN); screen capture and encoding are a device, so they stay a
// plain stand-in and no frames are sent.
package com.stream.rtsp;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class RtspDisplay {
    private static final int TIMEOUT = 5000;

    private final ConnectCheckerRtsp checker;
    /** The session being set up or running; null when idle. Guarded by this. */
    private Session session;
    /** From startStream until stopStream, whatever became of the session. */
    private volatile boolean streaming;

    public RtspDisplay(Context context, ConnectCheckerRtsp checker) {
        this.checker = checker;
    }

    /** The capture grant; capture itself is not part of this stand-in. */
    public void setIntentResult(int resultCode, Intent data) {
    }

    public boolean isStreaming() {
        return streaming;
    }

    /** Opens the session on a background thread; ignored while one is open. */
    public synchronized void startStream(String url) {
        if (session != null) {
            return;
        }
        session = new Session(url);
        streaming = true;
        Thread thread = new Thread(session, "rtsp-session");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sends TEARDOWN (best effort) and closes, without any callback. */
    public synchronized void stopStream() {
        final Session s = session;
        session = null;
        streaming = false;
        if (s != null) {
            // off the caller's thread, which may be the main one
            new Thread(new Runnable() {
                @Override
                public void run() {
                    s.teardown();
                }
            }, "rtsp-teardown").start();
        }
    }

    /** Ends s if it is still the current session; false if it was stopped meanwhile. */
    private synchronized boolean end(Session s) {
        if (session != s) {
            return false;
        }
        session = null;
        return true;
    }

    private synchronized boolean started(Session s) {
        return session == s;
    }

    private class Session implements Runnable {
        private final String url;
        private final Socket socket = new Socket();
        private InputStream in;
        private OutputStream out;
        /** cseq and out are used under this (TEARDOWN comes from another thread). */
        private int cseq;
        private volatile String sessionId;

        Session(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                URI uri = new URI(url);
                int port = uri.getPort() == -1 ? 554 : uri.getPort();
                socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT);
                socket.setSoTimeout(TIMEOUT);
                in = new BufferedInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                request("OPTIONS", url, "", "");
                String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=Unnamed\r\nc=IN IP4 " + uri.getHost()
                        + "\r\nt=0 0\r\na=control:*\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n"
                        + "a=fmtp:96 packetization-mode=1\r\na=control:streamid=0\r\n";
                request("ANNOUNCE", url, "Content-Type: application/sdp\r\n", sdp);
                String id = request("SETUP", url + "/streamid=0",
                        "Transport: RTP/AVP/TCP;unicast;interleaved=0-1;mode=record\r\n", "");
                if (id == null) {
                    throw new IOException("SETUP without Session");
                }
                sessionId = id.split(";")[0].trim();
                request("RECORD", url, "Session: " + sessionId + "\r\n", "");
                socket.setSoTimeout(0);
            } catch (Exception e) {
                close();
                if (end(this)) {
                    checker.onConnectionFailedRtsp(String.valueOf(e.getMessage()));
                }
                return;
            }
            if (!started(this)) {
                return;
            }
            checker.onConnectionSuccessRtsp();
            // whatever the server sends now is ignored; the end of the stream is the end of the session
            try {
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                }
            } catch (IOException ignored) {
            }
            close();
            if (end(this)) {
                checker.onDisconnectRtsp();
            }
        }

        /** Sends one request, checks for 200 and skips the answer's body; returns its Session header. */
        private String request(String method, String uri, String headers, String body) throws IOException {
            byte[] content = body.getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                String head = method + " " + uri + " RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\n" + headers
                        + (content.length > 0 ? "Content-Length: " + content.length + "\r\n" : "") + "\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.flush();
            }
            String status = readLine();
            if (!status.startsWith("RTSP/1.0 200")) {
                throw new IOException(method + ": " + status);
            }
            String session = null;
            int length = 0;
            for (String line = readLine(); !line.isEmpty(); line = readLine()) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Session")) {
                    session = value;
                } else if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                }
            }
            for (int i = 0; i < length; i++) {
                if (in.read() == -1) {
                    throw new IOException("closed");
                }
            }
            return session;
        }

        private String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != '\n') {
                if (c == -1) {
                    throw new IOException("closed");
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            return new String(line.toByteArray(), StandardCharsets.UTF_8);
        }

        void teardown() {
            try {
                if (sessionId != null) {
                    synchronized (this) {
                        out.write(("TEARDOWN " + url + " RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\nSession: "
                                + sessionId + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        private void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
