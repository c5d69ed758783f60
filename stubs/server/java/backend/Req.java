/*
 * Part of the stand-in backend (see Server): one request, its fields and uploaded files.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String command;
    public final Map<String, String> params;
    /** Uploaded files by field name: the file name and its bytes. */
    public final Map<String, Upload> files;
    public final String token;
    /** The message a successful answer carries to the app as res_msg; empty unless a command sets it. */
    public String message = "";
    private final Server server;

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private Req(String path, Map<String, String> params, Map<String, Upload> files, String token, Server server) {
        this.params = params;
        this.files = files;
        this.token = token;
        this.server = server;
        String method = params.get("method");
        this.command = method != null && !method.isEmpty() ? method : path;
    }

    static Req parse(String path, Headers headers, byte[] body, Server server) {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type, body, params, files);
        } else {
            String s = new String(body, StandardCharsets.UTF_8);
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return new Req(path, params, files, headers.getFirst("api-token"), server);
    }

    private static void parseMultipart(String type, byte[] body, Map<String, String> params, Map<String, Upload> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf(boundary, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next - 2);   // drop the CRLFs around the part
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null)
                files.put(name, new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            else if (name != null)
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int num(String name, int def) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String name, double def) {
        try {
            return Double.parseDouble(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A required text field; a missing or empty one refuses the request. */
    public String need(String name, String message) throws Server.ApiError {
        String v = str(name).trim();
        if (v.isEmpty()) throw new Server.ApiError(1, message);
        return v;
    }

    /** The signed-in member that sent member_no; refused when there is none. */
    public JsonObject me() throws Server.ApiError {
        JsonObject m = server.db.member(str("member_no"));
        if (m == null) throw new Server.ApiError(900, "로그인이 필요합니다.");
        return m;
    }
}
