/*
 * Stand-in for the app's backend server (which can't be had): a small in-memory server on
 * 127.0.0.1 that answers the app's commands and does their work for real. Started in-process by
 * the tests and by the run command; APIClient reaches it through the setting api.base.url.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Every request is a POST to /{command} (a "method" field, where sent, names the command instead),
 * form-encoded or multipart. Every answer is {"res_code": int, "res_msg": string, "data": ...}.
 * GET /img/{name}.png gives an uploaded picture as it was sent, or a placeholder picture for the
 * other image addresses the data holds.
 */
public class Server {

    /** A command: the request in, the answer's data out; an ApiError becomes a non-zero res_code. */
    public interface Command {
        JsonElement run(Req req) throws ApiError;
    }

    /** A refused request: its code and message go to the app as res_code and res_msg. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Db db;
    /** Every request the server took, in order. */
    public final List<Req> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    /** Uploaded pictures by their address path (img/{name}.png). */
    private final Map<String, Req.Upload> uploads = new ConcurrentHashMap<>();
    private final HttpServer http;

    private Server(HttpServer http) {
        this.http = http;
        db = new Db(this);
        CommonCommands.register(this);
        MemberCommands.register(this);
        VoteCommands.register(this);
        VodCommands.register(this);
        BoardCommands.register(this);
        StarRoomCommands.register(this);
        NoticeCommands.register(this);
        ShopCommands.register(this);
        ChargeCommands.register(this);
        RankCommands.register(this);
    }

    public void on(String command, Command handler) {
        if (commands.put(command, handler) != null)
            throw new IllegalStateException("command registered twice: " + command);
    }

    /** Starts on 127.0.0.1 at the port (0: a free one) and points the app at it. */
    public static Server start(int port) throws IOException {
        Server s = new Server(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        System.setProperty("api.base.url", s.baseUrl());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The address of a placeholder picture served by this server. */
    public String img(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    /** Keeps the uploaded picture and gives the address it is served at, as it was sent. */
    public String keep(String name, Req.Upload file) {
        uploads.put("img/" + name + ".png", file);
        return img(name);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) {
                Req.Upload up = uploads.get(path);
                String type = up == null ? "image/png" : URLConnection.guessContentTypeFromName(up.fileName);
                send(ex, 200, type == null ? "application/octet-stream" : type, up == null ? Images.png(path) : up.bytes);
                return;
            }
            Req req = Req.parse(path, ex.getRequestHeaders(), readAll(ex.getRequestBody()), this);
            requests.add(req);
            JsonObject answer = new JsonObject();
            if (!validToken(req.token)) {
                answer.addProperty("res_code", 401);
                answer.addProperty("res_msg", "잘못된 접근입니다.");
            } else {
                Command c = commands.get(req.command);
                try {
                    if (c == null) throw new ApiError(404, "unknown command " + req.command);
                    JsonElement data;
                    synchronized (db) {
                        data = c.run(req);
                    }
                    answer.addProperty("res_code", 0);
                    answer.addProperty("res_msg", req.message);
                    answer.add("data", data == null ? new JsonObject() : data);
                } catch (ApiError e) {
                    answer.addProperty("res_code", e.code);
                    answer.addProperty("res_msg", e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The app signs each request with SHA-256 of "API_SECRET_KEY_{member number}_{time}", the time
     * in seconds rounded down to 100; the member number is -1 before sign-in.
     */
    boolean validToken(String token) {
        if (token == null) return false;
        long window = System.currentTimeMillis() / 1000 / 100 * 100;
        for (long t : new long[]{window, window - 100}) {
            if (token.equals(sha256("API_SECRET_KEY_-1_" + t))) return true;
            for (JsonObject m : db.rows("member"))
                if (token.equals(sha256("API_SECRET_KEY_" + m.get("no").getAsInt() + "_" + t))) return true;
        }
        return false;
    }

    static String sha256(String s) {
        try {
            byte[] b = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + (b.length * 2) + "X", new BigInteger(1, b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the server alone: java backend.Server [port]. */
    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on " + s.baseUrl());
    }
}
