/*
 * Part of the stand-in backend (see Server): members, sign-up and sign-in, blocks and reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

public class MemberCommands {
    static void register(Server s) {
        Db db = s.db;
        db.seed("seed-s3.json");

        // the member of a device account: its fields, and as list_data the sign-in keys
        s.on("member.get_by_email", r -> {
            JsonObject m = db.find("member", "email", r.need("email", "이메일이 없습니다."));
            JsonObject data = m == null ? new JsonObject() : m.deepCopy();
            JsonArray list = new JsonArray();
            if (m != null) list.add(keys(m));
            data.add("list_data", list);
            return data;
        });

        // the member keeps the device's push token, where pushes to it are addressed
        s.on("member.add", r -> {
            JsonObject m = add(db, r.need("email", "이메일이 없습니다."), r.str("login_type"), r.str("sns_id"));
            m.addProperty("push_key", r.str("push_key"));
            return m;
        });

        // AtvMain's own sign-up: the member, with its sign-in keys beside its fields
        s.on("member.insert", r -> {
            JsonObject m = add(db, r.need("email", "이메일이 없습니다."), r.str("login_type"), r.str("site_id"));
            JsonObject data = m.deepCopy();
            for (String k : keys(m).keySet()) data.add(k, keys(m).get(k));
            return data;
        });

        s.on("member.login", r -> {
            String email = r.need("email", "이메일이 없습니다.");
            JsonObject m = db.find("member", "email", email);
            if (m == null) throw new Server.ApiError(1, "가입된 회원이 아닙니다.");
            if (!m.get("sns_id").getAsString().equals(r.str("login_key")))
                throw new Server.ApiError(2, "로그인 정보가 맞지 않습니다.");
            if ("Y".equals(m.get("pause_yn").getAsString()))
                throw new Server.ApiError(3, "이용이 정지된 회원입니다.");
            m.addProperty("last_login_dttm", Db.now());
            return m.deepCopy();
        });

        s.on("member.get_by_no", r -> view(db, r.me()));

        s.on("member.out", r -> {
            JsonObject m = r.me();
            db.delete("member", o -> o == m);
            r.message = "정상적으로 탈퇴되었습니다.\n\n감사합니다.";
            return null;
        });

        // artist_no < 1 resets the favourite; the answer is the member
        s.on("member.update_favorite_artist", r -> {
            JsonObject m = r.me();
            JsonObject artist = db.find("artist", "no", r.num("artist_no", -1));
            m.addProperty("artist_no", artist == null ? 0 : artist.get("no").getAsInt());
            m.addProperty("artist_name", artist == null ? "" : artist.get("name").getAsString());
            m.addProperty("artist_pic", artist == null ? "" : artist.get("pic").getAsString());
            m.addProperty("artist_board_id", artist == null ? "" : "star" + artist.get("no").getAsInt());
            m.addProperty("artist_reg_dttm", artist == null ? "" : Db.now());
            return view(db, m);
        });

        s.on("member.update_nick", r -> {
            JsonObject m = r.me();
            m.addProperty("nick", r.need("nick", "닉네임을 입력해주세요."));
            return view(db, m);
        });

        s.on("member.update_phone", r -> {
            JsonObject m = r.me();
            m.addProperty("phone", r.need("phone", "핸드폰 번호를 입력해주세요."));
            return view(db, m);
        });

        // the member's own code, how many entered it, and what the entering friend (point) and the
        // code's owner (point_target) get
        s.on("member.get_rcmd_code", r -> {
            JsonObject m = r.me();
            JsonObject data = new JsonObject();
            data.add("rcmd_code", m.get("rcmd_code"));
            data.addProperty("rcmd_cnt", db.where("member", o -> m.get("rcmd_code").equals(o.get("put_rcmd_code"))).size());
            data.addProperty("point", RCMD_POINT);
            data.addProperty("point_target", RCMD_POINT_TARGET);
            return data;
        });

        s.on("member.put_rcmd_code", r -> {
            JsonObject m = r.me();
            String code = r.need("rcmd_code", "추천인 코드를 입력해주세요.");
            if (!str(m, "put_rcmd_code").isEmpty())
                throw new Server.ApiError(1, "추천인 코드를 이미 등록 하셨습니다.");
            JsonObject owner = db.find("member", "rcmd_code", code);
            if (owner == null || owner == m) throw new Server.ApiError(2, "추천인 코드를 확인해주세요.");
            m.addProperty("put_rcmd_code", code);
            db.change(m, "point", RCMD_POINT, "추천인 코드 입력");
            db.change(owner, "point", RCMD_POINT_TARGET, "추천인 코드 등록 (" + m.get("nick").getAsString() + ")");
            return view(db, m);
        });

        // the top members by level and experience, and the caller's rank (0: none)
        s.on("member.get_level_top_n", r -> {
            JsonObject me = r.me();
            List<JsonObject> all = db.where("member", o -> true);
            all.sort((a, b) -> Db.num(a, "lv") != Db.num(b, "lv") ? Db.num(b, "lv") - Db.num(a, "lv")
                    : Double.compare(dbl(b, "lv_pnt"), dbl(a, "lv_pnt")));
            JsonArray list = new JsonArray();
            for (int i = 0; i < all.size() && i < 100; i++) {
                JsonObject row = RankCommands.row(all.get(i), i + 1);
                row.add("lv_pnt", all.get(i).get("lv_pnt"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("my_ranking", RankCommands.rank(all.indexOf(me) + 1));
            return data;
        });

        // the SNS accounts a proof post can name; sort "recent", "sns_name" or "favorite" (most used)
        s.on("snsList.get_list", r -> {
            String keyword = r.str("keyword");
            List<JsonObject> rows = db.where("snsList", o -> o.get("sns_name").getAsString().contains(keyword));
            if (r.str("sort").equals("sns_name"))
                rows.sort((a, b) -> a.get("sns_name").getAsString().compareTo(b.get("sns_name").getAsString()));
            else if (r.str("sort").equals("favorite"))
                rows.sort((a, b) -> uses(db, b) - uses(db, a));
            else
                rows.sort((a, b) -> Db.num(b, "no") - Db.num(a, "no"));
            return Db.list(Db.page(rows, "no", 0, rows.size()));
        });

        // a request to add an SNS to the list, kept for review
        s.on("snsList.request", r -> {
            JsonObject req = new JsonObject();
            req.addProperty("member_no", r.me().get("member_no").getAsString());
            req.addProperty("sns_name", r.need("sns_name", "SNS 이름을 입력해주세요."));
            req.addProperty("url", r.need("url", "SNS 주소를 입력해주세요."));
            return db.insert("snsRequest", req).deepCopy();
        });
    }

    static final int RCMD_POINT = 300, RCMD_POINT_TARGET = 500;

    /** The member as the app reads it: its fields and the counts worked out from the other tables. */
    static JsonObject view(Db db, JsonObject m) {
        JsonObject v = m.deepCopy();
        String no = m.get("member_no").getAsString();
        long artistHours = hoursSince(str(m, "artist_reg_dttm"));
        v.addProperty("reg_days", hoursSince(str(m, "reg_dttm")) / 24);
        v.addProperty("artist_reg_days", artistHours / 24);
        v.addProperty("artist_reg_hours", artistHours);
        int artist = Db.num(m, "artist_no");
        v.addProperty("artist_pan_count", artist < 1 ? 0 : db.where("member", o -> Db.num(o, "artist_no") == artist).size());
        v.add("voted_cnt", Db.number(RankCommands.sum(db, "history_vote_cnt", no, "USE", "")));
        v.add("point_get", Db.number(RankCommands.sum(db, "history_point", no, "GET", "")));
        v.add("point_use", Db.number(RankCommands.sum(db, "history_point", no, "USE", "")));
        List<JsonObject> plays = db.where("vod_play", o -> str(o, "member_no").equals(no) && !str(o, "end_dttm").isEmpty());
        v.addProperty("vod_cnt", db.where("vod_play", o -> str(o, "member_no").equals(no)).size());
        v.addProperty("vod_time", plays.stream().mapToLong(o -> (millis(str(o, "end_dttm")) - millis(str(o, "reg_dttm"))) / 1000).sum());
        List<JsonObject> posts = db.where("board", o -> str(o, "member_no").equals(no));
        v.addProperty("board_write_cnt", posts.size());
        v.addProperty("get_like_cnt", db.where("board_like", l -> posts.stream().anyMatch(p -> Db.num(p, "no") == Db.num(l, "board_no"))).size());
        v.addProperty("put_like_cnt", db.where("board_like", o -> str(o, "member_no").equals(no)).size());
        return v;
    }

    /** Whole hours from a "yyyy-MM-dd HH:mm:ss" time until now; 0 for none. */
    static long hoursSince(String time) {
        return time.isEmpty() ? 0 : (System.currentTimeMillis() - millis(time)) / 3600000;
    }

    /** The time of a "yyyy-MM-dd HH:mm:ss" text in ms; 0 for none. */
    static long millis(String time) {
        try {
            return time.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static double dbl(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsDouble() : 0;
    }

    // the proof posts (board category 3) that named this SNS
    private static int uses(Db db, JsonObject sns) {
        return db.where("board", o -> Db.num(o, "category") == 3 && str(o, "sns_no").equals(str(sns, "no"))).size();
    }

    /** A new member for the email, or the one that has it already. */
    public static JsonObject add(Db db, String email, String loginType, String snsId) {
        JsonObject m = db.find("member", "email", email);
        if (m != null) return m;
        m = new JsonObject();
        m.addProperty("member_no", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("email", email);
        m.addProperty("login_type", loginType.isEmpty() ? "A" : loginType);
        m.addProperty("sns_id", snsId.isEmpty() ? email : snsId);
        m.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("lv", 1);
        m.addProperty("vote_cnt", 0);
        m.addProperty("point", 0);
        m.addProperty("heart", 0);
        m.addProperty("artist_no", 0);
        m.addProperty("artist_name", "");
        m.addProperty("artist_pic", "");
        m.addProperty("pause_yn", "N");
        m.addProperty("artist_board_id", "");
        m.addProperty("artist_reg_dttm", "");
        m.addProperty("phone", "");
        m.addProperty("put_rcmd_code", "");
        m.addProperty("lv_pnt", 0);
        m.addProperty("exp_end", 100);
        m.addProperty("blue", 0);
        m.addProperty("heart_per", 0);
        m.addProperty("ppobkki_cnt", 0);
        db.insert("member", m);
        m.addProperty("nick", "팬" + m.get("no").getAsInt());
        m.addProperty("rcmd_code", String.format("MT%05d", m.get("no").getAsInt()));
        return m;
    }

    private static JsonObject keys(JsonObject m) {
        JsonObject k = new JsonObject();
        k.addProperty("member_no_enc", m.get("member_no").getAsString());
        k.addProperty("email", m.get("email").getAsString());
        k.addProperty("token", m.get("token").getAsString());
        k.addProperty("login_type", m.get("login_type").getAsString());
        return k;
    }
}
