/*
 * Part of the stand-in backend (see Server): the in-memory data, seeded from seed.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Tables of JSON rows by name. A row's "no" is its number in its table. In seed.json, a string
 * value "img:name" becomes the address of a placeholder picture this server serves.
 */
public class Db {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastNo = new HashMap<>();
    private final Server server;

    Db(Server server) {
        this.server = server;
        seed("seed.json");
    }

    /** Adds the tables of a data file beside this class. */
    public void seed(String file) {
        try (Reader r = new InputStreamReader(Db.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
            JsonObject all = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : all.entrySet())
                for (JsonElement row : t.getValue().getAsJsonArray())
                    insert(t.getKey(), row.getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Stores the row; it gets the next "no" unless it has one, and "reg_dttm" unless it has one. */
    public JsonObject insert(String table, JsonObject row) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("img:"))
                e.setValue(new com.google.gson.JsonPrimitive(server.img(v.getAsString().substring(4))));
        }
        int no = row.has("no") ? row.get("no").getAsInt() : lastNo.getOrDefault(table, 0) + 1;
        lastNo.merge(table, no, Math::max);
        row.addProperty("no", no);
        if (!row.has("reg_dttm")) row.addProperty("reg_dttm", now());
        rows(table).add(row);
        return row;
    }

    public JsonObject find(String table, String key, Object value) {
        for (JsonObject row : rows(table))
            if (row.has(key) && Objects.equals(row.get(key).getAsString(), String.valueOf(value))) return row;
        return null;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) if (test.test(row)) out.add(row);
        return out;
    }

    public boolean delete(String table, Predicate<JsonObject> test) {
        return rows(table).removeIf(test);
    }

    /** The member with this encrypted member number (member_no), or null. */
    public JsonObject member(String memberNo) {
        return memberNo == null || memberNo.isEmpty() ? null : find("member", "member_no", memberNo);
    }

    /**
     * Adds amount (negative: spends) to the member's count under key ("vote_cnt" tickets, "point",
     * "heart"), refusing when it would go below 0, and logs the change in "history_" + key with
     * type GET or USE, the subject and the counts before and after. Returns the log row.
     */
    public JsonObject change(JsonObject member, String key, double amount, String subject) throws Server.ApiError {
        double before = member.has(key) ? member.get(key).getAsDouble() : 0;
        double after = before + amount;
        if (after < 0) throw new Server.ApiError(10, "보유량이 부족합니다.");
        member.add(key, number(after));
        JsonObject log = new JsonObject();
        log.addProperty("member_no", member.get("member_no").getAsString());
        log.addProperty("type", amount < 0 ? "USE" : "GET");
        log.addProperty("subject", subject);
        log.add("amount", number(Math.abs(amount)));
        log.add("amount_before", number(before));
        log.add("amount_after", number(after));
        return insert("history_" + key, log);
    }

    /** A whole number as an int, others as they are. */
    public static com.google.gson.JsonPrimitive number(double d) {
        return d == Math.rint(d) ? new com.google.gson.JsonPrimitive((long) d) : new com.google.gson.JsonPrimitive(d);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * One page of rows already in order: those after the row whose cursorKey is lastNo (from the
     * start when lastNo < 1 or not found), at most limit of them, as copies.
     */
    public static JsonArray page(List<JsonObject> ordered, String cursorKey, int lastNo, int limit) {
        int from = 0;
        if (lastNo > 0)
            for (int i = 0; i < ordered.size(); i++)
                if (ordered.get(i).has(cursorKey) && ordered.get(i).get(cursorKey).getAsInt() == lastNo) from = i + 1;
        JsonArray out = new JsonArray();
        for (int i = from; i < ordered.size() && out.size() < limit; i++) out.add(ordered.get(i).deepCopy());
        return out;
    }

    /** {"list_data": rows}, the shape every list answer has. */
    public static JsonObject list(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("list_data", rows);
        return data;
    }

    public static int num(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsInt() : 0;
    }

    public static void add(JsonObject row, String key, int amount) {
        row.addProperty(key, num(row, key) + amount);
    }
}
