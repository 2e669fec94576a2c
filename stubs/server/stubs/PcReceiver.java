// Stands in for the PC receiver: the codes it shows, the control socket the phone signs in on (port 8686)
// and the RTSP endpoint the phone streams to (port 5000, path /123).
package stubs;

import cn.cyronex.aktprojection.proto.ProjectionProto;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PcReceiver {
    public static final int CONTROL_PORT = 8686;
    public static final int RTSP_PORT = 5000;

    private final String lanAddress;
    private final int hexMask;    // 0-F, repeated over 32 bits
    private final int digitMask;  // 0-9, repeated over 16 bits
    private final List<Socket> phones = new ArrayList<>();
    private ServerSocket rtsp;

    public PcReceiver(String lanAddress) {
        this.lanAddress = lanAddress;
        SecureRandom random = new SecureRandom();
        hexMask = random.nextInt(16);
        digitMask = random.nextInt(10);
    }

    public void start() throws IOException {
        ServerSocket control = new ServerSocket(CONTROL_PORT, 50, InetAddress.getByName("127.0.0.1"));
        Stubs.daemon(() -> {
            while (true) {
                Socket phone = control.accept();
                Stubs.daemon(() -> servePhone(phone));
            }
        });
        setRtsp(true);
        printCodes();
    }

    void printCodes() {
        System.out.println("PC receiver codes: " + sixDigitCode() + " (six digits), " + nineKeyCode(lanAddress)
                + " (nine keys, " + lanAddress + "), " + nineKeyCode("127.0.0.1") + " (nine keys, 127.0.0.1)");
    }

    /** Mask digit, then the eight hex digits of the IPv4 address XOR the mask repeated in all nibbles. */
    public String nineKeyCode(String address) {
        long a = 0;
        for (String part : address.split("\\.")) {
            a = a << 8 | Integer.parseInt(part);
        }
        return String.format("%X%08X", hexMask, a ^ 0x11111111L * hexMask);
    }

    /** Mask digit, then the five decimal digits of (x<<8|y) XOR the mask repeated in 4 nibbles, for 192.168.x.y. */
    public String sixDigitCode() {
        String[] parts = lanAddress.split("\\.");
        int xy = Integer.parseInt(parts[2]) << 8 | Integer.parseInt(parts[3]);
        return String.format("%d%05d", digitMask, xy ^ 0x1111 * digitMask);
    }

    /** Sends a frame (cmd, empty body) to every connected phone. */
    public synchronized void push(int cmd) {
        for (Socket phone : new ArrayList<>(phones)) {
            send(phone, cmd, ProjectionProto.EmptyMessage.getDefaultInstance().toByteArray());
        }
    }

    public synchronized int phones() {
        phones.removeIf(Socket::isClosed);
        return phones.size();
    }

    // ---- control socket: frames of 4-byte command, 4-byte body length, body ----

    private void servePhone(Socket phone) throws IOException {
        synchronized (this) {
            phones.add(phone);
        }
        try (Socket s = phone) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int cmd = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (cmd == 801001) {
                    ProjectionProto.Login login = ProjectionProto.Login.parseFrom(body);
                    String key = login.getKey();
                    boolean ok = key.equals(sixDigitCode()) || key.equals(nineKeyCode(lanAddress))
                            || key.equals(nineKeyCode("127.0.0.1"));
                    System.out.println("phone " + login.getPhone() + " (" + login.getNickname() + ") key " + key
                            + (ok ? ": signed in" : ": refused"));
                    synchronized (this) {
                        send(s, 801001, ProjectionProto.LoginRes.newBuilder().setCode(ok ? 0 : 1).build().toByteArray());
                    }
                }
            }
        } finally {
            synchronized (this) {
                phones.remove(phone);
            }
        }
    }

    private void send(Socket phone, int cmd, byte[] body) {
        try {
            OutputStream out = phone.getOutputStream();
            out.write(ByteBuffer.allocate(8 + body.length).putInt(cmd).putInt(body.length).put(body).array());
            out.flush();
        } catch (IOException e) {
            phones.remove(phone);
        }
    }

    // ---- RTSP ----

    /** Opens or closes the RTSP listening socket (closed: nothing answers on port 5000). */
    public synchronized void setRtsp(boolean on) throws IOException {
        if (on && rtsp == null) {
            ServerSocket server = new ServerSocket(RTSP_PORT, 50, InetAddress.getByName("127.0.0.1"));
            rtsp = server;
            Stubs.daemon(() -> {
                while (true) {
                    Socket client = server.accept();
                    Stubs.daemon(() -> serveRtsp(client));
                }
            });
        } else if (!on && rtsp != null) {
            rtsp.close();
            rtsp = null;
        }
    }

    private void serveRtsp(Socket client) throws IOException {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String requestLine;
            while ((requestLine = readLine(in)) != null) {
                if (requestLine.isEmpty()) {
                    continue;
                }
                Map<String, String> headers = new HashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                new DataInputStream(in).readFully(new byte[length]);  // e.g. the SDP of ANNOUNCE

                String[] parts = requestLine.split(" ");
                String method = parts[0];
                String uri = parts.length > 1 ? parts[1] : "";
                // the stream itself, or one of its tracks (SETUP .../123/streamid=0)
                boolean found = uri.endsWith("/123") || uri.contains("/123/");
                StringBuilder res = new StringBuilder(found ? "RTSP/1.0 200 OK\r\n" : "RTSP/1.0 404 Not Found\r\n");
                res.append("CSeq: ").append(headers.getOrDefault("cseq", "0")).append("\r\n");
                if (found && method.equals("OPTIONS")) {
                    res.append("Public: OPTIONS, ANNOUNCE, SETUP, RECORD, TEARDOWN\r\n");
                } else if (found && method.equals("SETUP")) {
                    res.append("Session: 5000123\r\n");
                    res.append("Transport: ").append(headers.getOrDefault("transport", "")).append("\r\n");
                }
                out.write(res.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (found && method.equals("RECORD")) {
                    System.out.println("RTSP: phone is streaming to " + uri);
                    push(801005);
                } else if (found && method.equals("TEARDOWN")) {
                    System.out.println("RTSP: phone stopped streaming");
                    return;
                }
            }
        }
    }

    /** Reads one CRLF (or LF) terminated line, or null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }
}
