/*
 * Part of the stand-in backend (see Server): the artist's videos, plays and bookmarks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Videos are the rows of table "vod" (artist_no, youtube_id, gb TRO/ENT/ETC, title, img01,
 * vod_min, vod_sec, play_cnt, editor_score). Plays are rows of "vod_play" (member_no, vod_no,
 * end_dttm), bookmarks rows of "bookmark" (member_no, artist_no, vod_no).
 */
class VodCommands {
    /** The points a video gives once a day (point.vod_point). */
    static final int VOD_POINT = 1;

    static void register(Server s) {
        Db db = s.db;

        // the videos of an artist (artist_no >= 1) or of all, those matching the keyword (title or
        // artist name), in the sort asked, one page after the row numbered last_no
        s.on("artistvod.listing", r -> {
            JsonObject me = db.member(r.str("member_no"));
            int artistNo = r.num("artist_no", -1);
            String keyword = r.str("keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : db.rows("vod")) {
                if (artistNo >= 1 && Db.num(v, "artist_no") != artistNo) continue;
                if (!keyword.isEmpty() && !v.get("title").getAsString().contains(keyword)
                        && !artistName(db, v).contains(keyword)) continue;
                rows.add(row(db, v, me));
            }
            rows.sort(order(r.str("sort")));
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 30));
            JsonObject data = Db.list(page);
            data.addProperty("last_no", page.size() > 0
                    ? page.get(page.size() - 1).getAsJsonObject().get("no").getAsString() : r.str("last_no"));
            return data;
        });

        // a play begins: the video's play count and the member's own count rise
        s.on("artistvod.play_start", r -> {
            JsonObject m = r.me();
            JsonObject v = vod(db, r);
            Db.add(v, "play_cnt", 1);
            JsonObject play = new JsonObject();
            play.addProperty("member_no", m.get("member_no").getAsString());
            play.addProperty("vod_no", Db.num(v, "no"));
            play.addProperty("end_dttm", "");
            db.insert("vod_play", play);
            return row(db, v, m);
        });

        // a play ends: the member's open play of the video gets its end time
        s.on("artistvod.play_end", r -> {
            JsonObject m = r.me();
            JsonObject v = vod(db, r);
            for (JsonObject p : myPlays(db, m, Db.num(v, "no")))
                if (p.get("end_dttm").getAsString().isEmpty()) p.addProperty("end_dttm", Db.now());
            return row(db, v, m);
        });

        // the video point: VOD_POINT points, once a day for each video
        s.on("point.vod_point", r -> {
            JsonObject m = r.me();
            JsonObject v = vod(db, r);
            String subject = "영상 시청 - " + v.get("title").getAsString();
            for (JsonObject h : db.rows("history_point"))
                if (h.get("member_no").getAsString().equals(m.get("member_no").getAsString())
                        && subject.equals(h.get("subject").getAsString()) && h.get("reg_dttm").getAsString().startsWith(Db.today()))
                    throw new Server.ApiError(1, "오늘 이미 포인트를 받은 영상입니다.");
            JsonObject log = db.change(m, "point", VOD_POINT, subject);
            log.addProperty("artist_name", artistName(db, v));
            log.addProperty("vod_name", v.get("title").getAsString());
            r.message = "포인트 " + VOD_POINT + "P가 적립되었습니다.";
            return m.deepCopy();
        });

        s.on("memberBookmark.set", r -> {
            JsonObject m = r.me();
            JsonObject v = vod(db, r);
            if (bookmark(db, m, Db.num(v, "no")) == null) {
                JsonObject b = new JsonObject();
                b.addProperty("member_no", m.get("member_no").getAsString());
                b.addProperty("artist_no", Db.num(v, "artist_no"));
                b.addProperty("vod_no", Db.num(v, "no"));
                db.insert("bookmark", b);
            }
            return row(db, v, m);
        });

        s.on("memberBookmark.del", r -> {
            JsonObject m = r.me();
            JsonObject b = bookmark(db, m, r.num("vod_no", -1));
            if (b == null) throw new Server.ApiError(1, "보관함에 없는 영상입니다.");
            db.rows("bookmark").remove(b);
            return new JsonObject();
        });

        // type "V": the bookmarked videos (of artist_no when >= 1), newest bookmark first;
        // type "A": the artists of those videos with their counts (cnt)
        s.on("memberBookmark.get_all", r -> {
            JsonObject m = r.me();
            int artistNo = r.num("artist_no", -1);
            List<JsonObject> vods = new ArrayList<>();
            for (JsonObject b : db.rows("bookmark"))
                if (b.get("member_no").getAsString().equals(m.get("member_no").getAsString())
                        && (artistNo < 1 || Db.num(b, "artist_no") == artistNo)) {
                    JsonObject v = db.find("vod", "no", Db.num(b, "vod_no"));
                    if (v != null) vods.add(0, row(db, v, m));
                }
            List<JsonObject> rows = vods;
            if ("A".equals(r.str("type"))) {
                Map<Integer, JsonObject> artists = new LinkedHashMap<>();
                for (JsonObject v : vods) {
                    JsonObject a = artists.computeIfAbsent(Db.num(v, "artist_no"), no -> {
                        JsonObject artist = db.find("artist", "no", no);
                        JsonObject o = new JsonObject();
                        o.addProperty("no", no);
                        o.addProperty("artist_no", no);
                        o.addProperty("name", artist == null ? "" : artist.get("name").getAsString());
                        o.addProperty("artist_pic", artist == null ? "" : artist.get("pic").getAsString());
                        return o;
                    });
                    Db.add(a, "cnt", 1);
                }
                rows = new ArrayList<>(artists.values());
            }
            JsonObject data = new JsonObject();
            data.add("list", Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 99999)));
            return data;
        });
    }

    /** The video named by vod_no; refused when there is none. */
    static JsonObject vod(Db db, Req r) throws Server.ApiError {
        JsonObject v = db.find("vod", "no", r.num("vod_no", -1));
        if (v == null) throw new Server.ApiError(1, "영상을 찾을 수 없습니다.");
        return v;
    }

    /** A copy of the video as the lists give it: its key column, artist, and the member's counts. */
    static JsonObject row(Db db, JsonObject v, JsonObject me) {
        JsonObject o = v.deepCopy();
        o.addProperty("vod_no", Db.num(v, "no"));
        o.addProperty("vod_no_col_name", "vod_no");
        o.addProperty("artist_name", artistName(db, v));
        o.addProperty("play_cnt", Db.num(v, "play_cnt"));
        o.addProperty("my_play_cnt", me == null ? 0 : myPlays(db, me, Db.num(v, "no")).size());
        o.addProperty("is_bookmark", me != null && bookmark(db, me, Db.num(v, "no")) != null ? 1 : 0);
        return o;
    }

    static String artistName(Db db, JsonObject v) {
        JsonObject a = db.find("artist", "no", Db.num(v, "artist_no"));
        return a == null ? "" : a.get("name").getAsString();
    }

    /** recent (newest first), title, play (most played), editor_score (highest first). */
    static Comparator<JsonObject> order(String sort) {
        switch (sort) {
            case "title": return Comparator.comparing(v -> v.get("title").getAsString());
            case "play": return Comparator.comparingInt((JsonObject v) -> Db.num(v, "play_cnt")).reversed();
            case "editor_score": return Comparator.comparingInt((JsonObject v) -> Db.num(v, "editor_score")).reversed();
            default: return Comparator.comparing((JsonObject v) -> v.get("reg_dttm").getAsString())
                    .thenComparingInt(v -> Db.num(v, "no")).reversed();
        }
    }

    static List<JsonObject> myPlays(Db db, JsonObject m, int vodNo) {
        String memberNo = m.get("member_no").getAsString();
        return db.where("vod_play", p -> Db.num(p, "vod_no") == vodNo && p.get("member_no").getAsString().equals(memberNo));
    }

    static JsonObject bookmark(Db db, JsonObject m, int vodNo) {
        String memberNo = m.get("member_no").getAsString();
        for (JsonObject b : db.rows("bookmark"))
            if (Db.num(b, "vod_no") == vodNo && b.get("member_no").getAsString().equals(memberNo)) return b;
        return null;
    }
}
