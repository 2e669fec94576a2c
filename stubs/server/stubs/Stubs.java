// Stands in for the outside world of the app: starts the backend, the network (SOCKS5 proxy) and the PC receiver.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;

public class Stubs {
    /** The PC's LAN address. */
    public static final String LAN_ADDRESS = "192.168.1.5";
    public static final int SOCKS_PORT = 1080;

    public static Backend backend;
    public static PcReceiver receiver;

    /** Starts all stand-ins once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (backend != null) {
            return;
        }
        backend = new Backend(Backend.PORT, new File("stubs/files"));
        backend.start();
        new SocksProxy(SOCKS_PORT, new HashSet<>(Arrays.asList("projection.example", "server.example",
                "service.example", "localhost", "127.0.0.1", LAN_ADDRESS))).start();
        receiver = new PcReceiver(LAN_ADDRESS);
        receiver.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend on 127.0.0.1:" + Backend.PORT + ", SOCKS5 on 127.0.0.1:" + SOCKS_PORT
                + ", PC receiver on 127.0.0.1:" + PcReceiver.CONTROL_PORT + " (RTSP " + PcReceiver.RTSP_PORT + ")");
        System.out.println("type 801005 / 801007 to push to the phone, codes to show the codes");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            line = line.trim();
            if (line.equals("801005") || line.equals("801007")) {
                receiver.push(Integer.parseInt(line));
                System.out.println("pushed " + line + " to " + receiver.phones() + " phone(s)");
            } else if (line.equals("codes")) {
                receiver.printCodes();
            }
        }
    }

    interface Job {
        void run() throws Exception;
    }

    /** Runs job on a new daemon thread; an exception just ends it (a closed socket ends its loop). */
    static Thread daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the connection or listener is gone
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }
}
