// Stands in for the network: a SOCKS5 proxy (no authentication, CONNECT only) that reaches only the hosts in
// its table, each on the same port of 127.0.0.1, and refuses every other destination.
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;

public class SocksProxy {
    private final int port;
    private final Set<String> table;

    public SocksProxy(int port, Set<String> table) {
        this.port = port;
        this.table = table;
    }

    public void start() throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Stubs.daemon(() -> {
            while (true) {
                Socket client = server.accept();
                Stubs.daemon(() -> serve(client));
            }
        });
    }

    private void serve(Socket client) throws Exception {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            // greeting: VER NMETHODS METHODS...; we choose "no authentication"
            if (in.readUnsignedByte() != 5) {
                return;
            }
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[]{5, 0});
            // request: VER CMD RSV ATYP DST.ADDR DST.PORT
            in.readUnsignedByte();
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            byte[] addr;
            if (atyp == 1) {
                addr = new byte[4];
            } else if (atyp == 3) {
                addr = new byte[in.readUnsignedByte()];
            } else {
                reply(out, 8);  // address type not supported (IPv6)
                return;
            }
            in.readFully(addr);
            String host = atyp == 1 ? InetAddress.getByAddress(addr).getHostAddress()
                    : new String(addr, StandardCharsets.US_ASCII).toLowerCase(Locale.ROOT);
            int dstPort = in.readUnsignedShort();
            if (cmd != 1) {
                reply(out, 7);  // command not supported
                return;
            }
            if (!table.contains(host)) {
                reply(out, 4);  // host unreachable
                return;
            }
            Socket target = new Socket(Proxy.NO_PROXY);
            try {
                target.connect(new InetSocketAddress("127.0.0.1", dstPort));
            } catch (IOException e) {
                reply(out, 5);  // connection refused
                target.close();
                return;
            }
            try (Socket t = target) {
                reply(out, 0);
                Thread back = Stubs.daemon(() -> pipe(t, c));
                pipe(c, t);
                back.join();
            }
        }
    }

    private static void reply(OutputStream out, int rep) throws IOException {
        out.write(new byte[]{5, (byte) rep, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    /** Copies until end of stream, then half-closes the other side; on an error closes both. */
    private static void pipe(Socket from, Socket to) throws IOException {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            from.close();
            to.close();
        }
    }
}
