package cn.cyronex.aktprojection.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TCP link to the PC receiver's control port. Frame, both ways: 4-byte big-endian command,
 * 4-byte big-endian body length, body. Every callback runs on the socket thread.
 */
public class SocketCLient {
    public static final int PORT = 8686;
    private static final int CONNECT_TIMEOUT = 5000;
    /** The connection was lost (or a write failed) before the reply arrived. */
    private static final int ERR_CLOSED = -1;

    private final String ip;
    /** The reply awaited per command. */
    private final Map<Integer, ProtoCallback<?>> replies = new ConcurrentHashMap<>();
    /** Handlers for frames the PC pushes. */
    private final Map<Integer, ProtoCallback<?>> pushes = new ConcurrentHashMap<>();
    private final Object writeLock = new Object();
    /** socket is set under this together with the closed check; out once, before onConSuccess. */
    private Socket socket;
    private volatile boolean closed;
    private volatile DataOutputStream out;

    public SocketCLient(String ip) {
        this.ip = ip;
    }

    /** Connects off the main thread, reports the result, then reads frames on that thread. */
    public void connect(final ConnCallBack callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                DataInputStream in;
                try {
                    // published first, so that onDestory can abort the connect too
                    synchronized (SocketCLient.this) {
                        if (closed) {
                            throw new IOException("closed");
                        }
                        socket = s;
                    }
                    s.connect(new InetSocketAddress(ip, PORT), CONNECT_TIMEOUT);
                    in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                } catch (Exception e) {
                    closeQuietly(s);
                    callBack.onFaile();
                    return;
                }
                try {
                    callBack.onConSuccess();
                    while (true) {
                        int cmd = in.readInt();
                        int len = in.readInt();
                        if (len < 0) {
                            break;
                        }
                        byte[] body = new byte[len];
                        in.readFully(body);
                        dispatch(cmd, body);
                    }
                } catch (IOException ignored) {
                    // connection lost or closed
                } finally {
                    onDestory();
                    for (Integer cmd : replies.keySet()) {
                        ProtoCallback<?> cb = replies.remove(cmd);
                        if (cb != null) {
                            cb.onError(ERR_CLOSED);
                        }
                    }
                }
            }
        }, "SocketCLient-" + ip);
        thread.setDaemon(true);
        thread.start();
    }

    private void dispatch(int cmd, byte[] body) {
        ProtoCallback<?> cb = replies.remove(cmd);
        if (cb == null) {
            cb = pushes.get(cmd);
        }
        if (cb != null) {
            cb.onData(body);
        }
    }

    /** Sends one frame; the next frame with the same command goes to cb. file is not transferred. */
    public void emit(int cmd, byte[] body, File file, ProtoCallback<?> cb) {
        if (cb != null) {
            replies.put(cmd, cb);
        }
        try {
            synchronized (writeLock) {
                if (out == null || closed) {
                    throw new IOException("not connected");
                }
                out.writeInt(cmd);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        } catch (IOException e) {
            onDestory();
            // remove() decides between this and the reader's clean-up, so cb hears it once
            if (cb != null && replies.remove(cmd, cb)) {
                cb.onError(ERR_CLOSED);
            }
        }
    }

    /** Keeps cb for every frame the PC pushes with this command. */
    public void on(int cmd, ProtoCallback<?> cb) {
        pushes.put(cmd, cb);
    }

    public void onDestory() {
        Socket s;
        synchronized (this) {
            closed = true;
            s = socket;
        }
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
