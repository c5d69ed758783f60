/*
 * Part of the stand-in backend (see Server): notices, FAQ, the member's alarms and alarm settings,
 * and video requests and inquiries.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class NoticeCommands {
    private static final String[] ALRAM_KEYS = {"favorite_yn", "community_yn", "event_yn", "admin_yn", "etc_yn"};

    static void register(Server s) {
        Db db = s.db;
        // the posts, comments, star-room data, notices, FAQ and alarms a new install shows
        db.seed("seed-s2.json");
        // the app's NEW badge compares the viewed notice with the latest one
        int latest = 0;
        for (JsonObject n : db.rows("notice")) latest = Math.max(latest, Db.num(n, "no"));
        db.rows("config").get(0).addProperty("lastest_notice_no", latest);

        // notices (category 0: all) or FAQ, newest first; the first page of notices brings the blog posts
        for (String t : new String[]{"notice", "faq"}) {
            s.on(t + ".listing", r -> {
                int category = r.num("category", 0);
                JsonObject data = BoardCommands.page(newest(db.where(t, n -> category < 1 || Db.num(n, "category") == category)), r);
                List<JsonObject> blog = t.equals("notice") && r.num("last_no", -1) < 1 ? db.rows("notice_blog") : new ArrayList<>();
                data.add("blog_data", Db.page(newest(blog), "no", -1, blog.size()));
                return data;
            });
            s.on(t + ".read", r -> {
                JsonObject n = db.find(t, "no", r.num("no", 0));
                if (n == null) throw new Server.ApiError(3, "삭제된 글입니다.");
                Db.add(n, "read_cnt", 1);
                return null;
            });
        }

        // the member's alarms and those for everyone, newest first; those shown are read
        s.on("alram.listing", r -> {
            String me = BoardCommands.str(r.me(), "member_no");
            List<JsonObject> rows = newest(db.where("alram", a -> BoardCommands.str(a, "member_no").isEmpty()
                    || BoardCommands.str(a, "member_no").equals(me)));
            JsonObject data = BoardCommands.page(rows, r);
            for (JsonElement a : data.getAsJsonArray("list_data"))
                db.find("alram", "no", Db.num(a.getAsJsonObject(), "no")).addProperty("read_yn", "Y");
            return data;
        });

        s.on("memberAlram.get", r -> settings(db, r.me()).deepCopy());

        // the screen sends artist, board, event, notice, etc in that order
        s.on("memberAlram.set_all", r -> {
            JsonObject set = settings(db, r.me());
            String[] fields = {"artist_yn", "board_yn", "event_yn", "notice_yn", "etc_yn"};
            for (int i = 0; i < fields.length; i++) set.addProperty(ALRAM_KEYS[i], "N".equals(r.str(fields[i])) ? "N" : "Y");
            return set.deepCopy();
        });

        // type 1 asks for a video, 2 is an inquiry
        s.on("memberReq.ins", r -> {
            JsonObject q = new JsonObject();
            q.addProperty("member_no", BoardCommands.str(r.me(), "member_no"));
            q.addProperty("type", r.str("type"));
            q.addProperty("content", r.need("content", "내용을 입력해주세요."));
            return db.insert("member_req", q);
        });
    }

    /**
     * An alarm to the member toMemberNo about the post boardNo, from the member "from" (whose nick
     * starts the text); none to oneself or to a member who turned community alarms off.
     */
    static void alarm(Db db, JsonObject from, String toMemberNo, int boardNo, int type, String text) {
        JsonObject to = db.member(toMemberNo);
        String fromNo = BoardCommands.str(from, "member_no");
        if (to == null || toMemberNo.equals(fromNo) || "N".equals(BoardCommands.str(settings(db, to), "community_yn"))) return;
        JsonObject a = new JsonObject();
        a.addProperty("member_no", toMemberNo);
        a.addProperty("type", type);
        a.addProperty("board_no", boardNo);
        a.addProperty("msg_room_no", 0);
        a.addProperty("cont", BoardCommands.str(from, "nick") + text);
        a.addProperty("other_member_no", fromNo);
        JsonObject other = new JsonObject();
        other.addProperty("pic1", BoardCommands.str(from, "artist_pic"));
        a.add("other_member_info", other);
        db.insert("alram", a);
    }

    /** The member's alarm settings, all on until set. */
    private static JsonObject settings(Db db, JsonObject member) {
        String no = BoardCommands.str(member, "member_no");
        JsonObject set = db.find("member_alram", "member_no", no);
        if (set != null) return set;
        set = new JsonObject();
        set.addProperty("member_no", no);
        for (String k : ALRAM_KEYS) set.addProperty(k, "Y");
        return db.insert("member_alram", set);
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> Db.num(b, "no") - Db.num(a, "no"));
        return out;
    }
}
