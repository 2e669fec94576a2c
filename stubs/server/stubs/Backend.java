// Stands in for the product's backend (HTTP on port 8081): accounts, SMS verification codes, login tokens,
// nicknames and the update feed, all in memory.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * All requests under /opp/ pass through one synchronized handler, so the maps below are touched by
 * one request at a time. Paths under /opp/app/ serve only version.xml or akttp.apk from the files
 * directory, and any other name there gets a 404. Every other path has its JSON body parsed and
 * answered by path with a code and message object, where a missing or null field reads as an empty
 * string. Register and password reset need an earlier sendVerificationCode and use up that code on
 * success, while lastCode still returns it. Login issues a random 32-hex-digit token, which
 * updatePersonInfo looks up from the token header.
 */
public class Backend {
    public static final int PORT = 8081;

    private final int port;
    private final File files;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new HashMap<>();  // account -> password
    private final Map<String, String> nicknames = new HashMap<>();  // account -> nickname
    private final Map<String, String> pending = new HashMap<>();    // account -> code not yet used
    private final Map<String, String> inbox = new HashMap<>();      // account -> code last sent
    private final Map<String, String> tokens = new HashMap<>();     // token -> account

    public Backend(int port, File files) {
        this.port = port;
        this.files = files;
    }

    public void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/opp/", this::handle);
        // the dispatcher thread takes the daemon flag of the thread that starts it
        try {
            Stubs.daemon(server::start).join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The code last sent to the account by "SMS", or null. */
    public synchronized String lastCode(String account) {
        return inbox.get(account);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/opp/app/")) {
            sendFile(ex, path.substring("/opp/app/".length()));
            return;
        }
        JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        byte[] out = answer(path, in, ex.getRequestHeaders().getFirst("token")).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, out);
    }

    private JsonObject answer(String path, JsonObject in, String token) {
        String account = field(in, "account");
        switch (path) {
            case "/opp/auth/authAccount":
                return passwords.containsKey(account) ? reply(10024, "账号已注册") : reply(10025, "账号未注册");
            case "/opp/auth/sendVerificationCode":
                String code = String.format("%06d", random.nextInt(1000000));
                pending.put(account, code);
                inbox.put(account, code);
                System.out.println("SMS to " + account + ": " + code);
                return reply(200, "验证码已发送");
            case "/opp/auth/registerAccount":
            case "/opp/auth/passwordRetrievalByVerificationCode":
                String sent = pending.get(account);
                if (sent == null) {
                    return reply(10014, "请先获取验证码");
                }
                if (!sent.equals(field(in, "code"))) {
                    return reply(10013, "验证码错误");
                }
                boolean register = path.endsWith("registerAccount");
                if (register && passwords.containsKey(account)) {
                    return reply(10024, "账号已注册");
                }
                if (!register && !passwords.containsKey(account)) {
                    return reply(10025, "账号不存在");
                }
                pending.remove(account);
                passwords.put(account, field(in, "pwd"));
                return reply(200, register ? "注册成功" : "密码已重置");
            case "/opp/auth/usernamePasswordLogin":
                if (!passwords.containsKey(account) || !passwords.get(account).equals(field(in, "pwd"))) {
                    return reply(10001, "账号或密码错误");
                }
                String newToken = String.format("%032x", new BigInteger(128, random));
                tokens.put(newToken, account);
                JsonObject data = new JsonObject();
                data.addProperty("token", newToken);
                data.addProperty("nickname", nicknames.get(account));
                JsonObject res = reply(200, "登录成功");
                res.add("data", data);
                return res;
            case "/opp/person/updatePersonInfo":
                String owner = token == null ? null : tokens.get(token);
                if (owner == null) {
                    return reply(10002, "登录已失效，请重新登录");
                }
                nicknames.put(owner, field(in, "nickname"));
                return reply(200, "修改成功");
            default:
                return reply(404, "接口不存在");
        }
    }

    private static String field(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject reply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        String type = name.equals("version.xml") ? "text/xml; charset=utf-8"
                : name.equals("akttp.apk") ? "application/vnd.android.package-archive" : null;
        if (type == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, Files.readAllBytes(new File(files, name).toPath()));
    }

    /** Answers 200 with a Content-Length header. */
    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
