/*
 * Part of the stand-in backend (see Server): the cheer board, the gallery, the promo board and the
 * star-room boards: posts, comments, likes, reports and blocks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * All posts live in "board" (category 1 cheer, 2 gallery, 3 promo; star-room posts carry an
 * artist_board_id and category 1 open or 99 secret), comments in "board_comment" (g0: the number of
 * the thread's first comment), likes and hates in "board_like" / "board_hate".
 */
class BoardCommands {
    static void register(Server s) {
        Db db = s.db;

        // posts of one category, by sort recent | popular | comment, optionally of one artist
        s.on("board.listing", r -> {
            String artist = r.str("artist_no");
            int category = r.num("category", 1);
            List<JsonObject> rows = posts(db, r, p -> str(p, "artist_board_id").isEmpty() && Db.num(p, "category") == category
                    && (artist.isEmpty() || str(p, "artist_no").equals(artist)));
            String sort = r.str("sort");
            if (!sort.equals("recent"))
                rows.sort(Comparator.comparingInt((JsonObject p) -> -Db.num(p, sort.equals("comment") ? "comment_cnt" : "like_cnt")));
            return page(rows, r);
        });

        // the cheer board's counts per artist, most posts first
        s.on("board.artist_stat", r -> {
            JsonObject me = db.member(r.str("member_no"));
            String my = me == null ? "" : str(me, "member_no");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.rows("artist")) {
                JsonObject o = a.deepCopy();
                for (String k : new String[]{"bbs_cnt", "my_bbs_cnt", "like_cnt", "my_like_cnt", "hate_cnt", "my_hate_cnt"}) o.addProperty(k, 0);
                for (JsonObject p : db.where("board", p -> Db.num(p, "category") == 1 && str(p, "artist_board_id").isEmpty()
                        && Db.num(p, "artist_no") == Db.num(a, "no"))) {
                    boolean mine = str(p, "member_no").equals(my);
                    Db.add(o, "bbs_cnt", 1);
                    Db.add(o, "my_bbs_cnt", mine ? 1 : 0);
                    for (String t : new String[]{"like", "hate"}) {
                        Db.add(o, t + "_cnt", marks(db, "board_" + t, p, null));
                        Db.add(o, "my_" + t + "_cnt", marks(db, "board_" + t, p, my));
                    }
                }
                rows.add(o);
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, "bbs_cnt")).thenComparingInt(o -> -Db.num(o, "like_cnt")));
            for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("rank", i + 1);
            return page(rows, r);
        });

        s.on("boardStar.listing", r -> {
            String board = r.need("artist_board_id", "별방 정보가 없습니다.");
            int category = r.num("category", 1);
            return page(posts(db, r, p -> str(p, "artist_board_id").equals(board) && Db.num(p, "category") == category), r);
        });

        s.on("boardPromo.listing", r -> page(posts(db, r, p -> Db.num(p, "category") == 3), r));

        // a post (its read count goes up) with its comments, threads newest first
        Server.Command view = r -> {
            JsonObject p = post(db, r);
            Db.add(p, "read_cnt", 1);
            JsonObject me = db.member(r.str("member_no"));
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : db.where("board_comment", c -> Db.num(c, "board_no") == Db.num(p, "no"))) {
                JsonObject o = c.deepCopy();
                o.add("member_info", writer(db, c));
                comments.add(o);
            }
            comments.sort(Comparator.comparingInt((JsonObject c) -> -Db.num(c, "g0")).thenComparingInt(c -> Db.num(c, "no")));
            JsonObject data = new JsonObject();
            JsonObject out = out(db, p, me);
            data.add("is_ilike", out.get("my_like_cnt"));
            data.add("view_data", out);
            data.add("comment_data", Db.list(Db.page(comments, "no", r.num("last_no", -1), r.num("limit", 2000))));
            return data;
        };

        // the writer deletes the post and its comments
        Server.Command del = r -> {
            JsonObject p = post(db, r);
            if (!str(p, "member_no").equals(str(r.me(), "member_no")))
                throw new Server.ApiError(2, "본인이 쓴 글만 삭제할 수 있습니다.");
            db.delete("board", x -> x == p);
            db.delete("board_comment", c -> Db.num(c, "board_no") == Db.num(p, "no"));
            return null;
        };

        // a comment, or with parent_no a reply in that thread; the writers above it get an alarm
        Server.Command comment = r -> {
            JsonObject me = r.me();
            JsonObject p = post(db, r);
            String cont = r.need("comment", "내용을 입력해 주세요.");
            int parent = r.num("parent_no", -1);
            JsonObject head = parent > 0 ? db.find("board_comment", "no", parent) : null;
            if (parent > 0 && head == null) throw new Server.ApiError(3, "삭제된 댓글입니다.");
            JsonObject c = new JsonObject();
            c.addProperty("board_no", Db.num(p, "no"));
            c.addProperty("member_no", str(me, "member_no"));
            c.addProperty("cont", cont);
            db.insert("board_comment", c);
            c.addProperty("g0", head == null ? Db.num(c, "no") : Db.num(head, "g0"));
            NoticeCommands.alarm(db, me, str(p, "member_no"), Db.num(p, "no"), 40, "님이 회원님의 글에 댓글을 남겼습니다.");
            if (head != null)
                NoticeCommands.alarm(db, me, str(head, "member_no"), Db.num(p, "no"), 41, "님이 회원님의 댓글에 답글을 남겼습니다.");
            return c;
        };

        // the writer deletes a comment; a thread's first comment takes its replies along
        Server.Command commentDel = r -> {
            JsonObject c = db.find("board_comment", "no", r.num("comment_no", 0));
            if (c == null) throw new Server.ApiError(3, "삭제된 댓글입니다.");
            if (!str(c, "member_no").equals(str(r.me(), "member_no")))
                throw new Server.ApiError(2, "본인이 쓴 댓글만 삭제할 수 있습니다.");
            int no = Db.num(c, "no");
            db.delete("board_comment", x -> Db.num(x, "no") == no || Db.num(x, "g0") == no);
            return null;
        };

        Server.Command like = r -> new JsonPrimitive(toggle(db, "board_like", post(db, r), r.me()));

        Server.Command download = r -> {
            JsonObject p = post(db, r);
            Db.add(p, "download_cnt", 1);
            return null;
        };

        for (String b : new String[]{"board", "boardStar"}) {
            s.on(b + ".view", view);
            s.on(b + ".del", del);
            s.on(b + ".cmt_ins", comment);
            s.on(b + ".cmt_del", commentDel);
            s.on(b + ".inc_like", like);
            s.on(b + ".inc_download", download);
            s.on(b + ".ins", r -> write(s, r));
        }

        // the answer's data is "inc" when the hate was added, "dec" when it was taken back
        s.on("board.inc_hate", r -> new JsonPrimitive(toggle(db, "board_hate", post(db, r), r.me())));

        s.on("boardPromo.ins", r -> {
            JsonObject me = r.me();
            JsonObject p = new JsonObject();
            p.addProperty("member_no", str(me, "member_no"));
            p.addProperty("category", 3);
            p.addProperty("nick", str(me, "nick"));
            p.addProperty("title", r.need("title", "제목을 입력해 주세요."));
            p.addProperty("cont", r.need("content", "내용을 입력해 주세요."));
            for (String k : new String[]{"url", "sns_name", "sns_no"}) p.addProperty(k, r.str(k));
            if (!r.files.containsKey("pic1")) throw new Server.ApiError(4, "사진을 등록해 주세요.");
            return store(s, r, p);
        });

        // a report of a member, a post or a comment (with up to three pictures when multipart)
        Server.Command accuse = r -> {
            JsonObject a = new JsonObject();
            a.addProperty("member_no", str(r.me(), "member_no"));
            a.addProperty("target_member_no", r.need("target_member_no", "신고 대상이 없습니다."));
            for (String k : new String[]{"accuse_type", "reason_code", "content", "board_no", "artist_board_id", "comment_no"})
                a.addProperty(k, r.str(k));
            db.insert("accuse", a);
            for (int i = 1; i <= 3; i++)
                if (r.files.containsKey("pic" + i)) a.addProperty("pic" + i, s.keep("accuse" + Db.num(a, "no") + "_" + i, r.files.get("pic" + i)));
            return null;
        };
        s.on("accuse.ins", accuse);
        s.on("accuse.ins_direct", accuse);

        // the writer of the post is blocked: their posts leave this member's lists
        s.on("memberBlock.block_by_board", r -> {
            String me = str(r.me(), "member_no");
            String target = str(post(db, r), "member_no");
            if (target.equals(me)) throw new Server.ApiError(2, "본인은 차단할 수 없습니다.");
            if (db.where("member_block", b -> str(b, "member_no").equals(me) && str(b, "target_member_no").equals(target)).isEmpty()) {
                JsonObject b = new JsonObject();
                b.addProperty("member_no", me);
                b.addProperty("target_member_no", target);
                db.insert("member_block", b);
            }
            return null;
        });
    }

    /** board.ins / boardStar.ins: a post of the member, with pic1 as its picture. */
    private static JsonObject write(Server s, Req r) throws Server.ApiError {
        JsonObject me = r.me();
        String board = r.str("artist_board_id");
        if (r.command.equals("boardStar.ins") && board.isEmpty()) throw new Server.ApiError(1, "별방 정보가 없습니다.");
        int category = r.num("category", 1);
        int artist = r.num("artist_no", -1);
        if (artist < 1 && !board.isEmpty()) artist = StarRoomCommands.artistOf(board);
        if (board.isEmpty() && artist < 1) throw new Server.ApiError(1, "가수를 선택해 주세요.");
        if (category == 2 && !r.files.containsKey("pic1")) throw new Server.ApiError(4, "사진을 등록해 주세요.");
        JsonObject p = new JsonObject();
        p.addProperty("member_no", str(me, "member_no"));
        p.addProperty("artist_no", artist);
        p.addProperty("category", category);
        p.addProperty("artist_board_id", board);
        p.addProperty("nick", r.str("nick").isEmpty() ? str(me, "nick") : r.str("nick"));
        p.addProperty("cont", r.need("content", "내용을 입력해 주세요."));
        // a cheer post counts toward the day's mission CHEERUP_WRTE
        if (category == 1 && board.isEmpty()) VoteCommands.mission(s.db, me, "CHEERUP_WRTE", 1);
        return store(s, r, p);
    }

    /** Stores the post with its uploaded pictures pic1..pic3 as img01..img03. */
    private static JsonObject store(Server s, Req r, JsonObject p) {
        p.addProperty("read_cnt", 0);
        p.addProperty("download_cnt", 0);
        s.db.insert("board", p);
        for (int i = 1; i <= 3; i++)
            p.addProperty("img0" + i, r.files.containsKey("pic" + i) ? s.keep("board" + Db.num(p, "no") + "_" + i, r.files.get("pic" + i)) : "");
        return p;
    }

    /** The post named by board_no, refused when there is none. */
    static JsonObject post(Db db, Req r) throws Server.ApiError {
        JsonObject p = db.find("board", "no", r.num("board_no", 0));
        if (p == null) throw new Server.ApiError(3, "삭제된 글입니다.");
        return p;
    }

    /** The posts that pass the test, newest first, as answer rows, less those of writers the caller blocked. */
    static List<JsonObject> posts(Db db, Req r, Predicate<JsonObject> test) {
        JsonObject me = db.member(r.str("member_no"));
        String my = me == null ? "" : str(me, "member_no");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.where("board", test))
            if (db.where("member_block", b -> str(b, "member_no").equals(my) && str(b, "target_member_no").equals(str(p, "member_no"))).isEmpty())
                out.add(0, out(db, p, me));
        return out;
    }

    /** A post as the screens read it: the writer, the artist, and the counts (my_* of the caller). */
    static JsonObject out(Db db, JsonObject p, JsonObject me) {
        JsonObject o = p.deepCopy();
        String my = me == null ? null : str(me, "member_no");
        JsonObject w = writer(db, p);
        o.add("member_info", w);
        o.add("nick", w.get("nick"));
        o.add("lv", w.get("lv"));
        o.addProperty("board_no", Db.num(p, "no"));
        JsonObject a = db.find("artist", "no", Db.num(p, "artist_no"));
        o.addProperty("artist_name", a == null ? "" : str(a, "name"));
        o.addProperty("artist_pic", a == null ? "" : str(a, "pic"));
        o.addProperty("like_cnt", marks(db, "board_like", p, null));
        o.addProperty("my_like_cnt", my == null ? 0 : marks(db, "board_like", p, my));
        o.addProperty("is_ilike", Db.num(o, "my_like_cnt"));
        o.addProperty("hate_cnt", marks(db, "board_hate", p, null));
        o.addProperty("comment_cnt", db.where("board_comment", c -> Db.num(c, "board_no") == Db.num(p, "no")).size());
        return o;
    }

    /** member_no, nick and lv of the row's writer: the member's own, else those the row holds. */
    static JsonObject writer(Db db, JsonObject row) {
        JsonObject m = db.member(str(row, "member_no"));
        JsonObject w = new JsonObject();
        w.addProperty("member_no", str(row, "member_no"));
        w.addProperty("nick", str(m != null ? m : row, "nick"));
        w.addProperty("lv", Math.max(1, Db.num(m != null ? m : row, "lv")));
        return w;
    }

    /** How many likes (or hates) the post has in the table, of one member when memberNo is given. */
    private static int marks(Db db, String table, JsonObject p, String memberNo) {
        return db.where(table, l -> Db.num(l, "board_no") == Db.num(p, "no")
                && (memberNo == null || str(l, "member_no").equals(memberNo))).size();
    }

    /** Adds the member's mark on the post ("inc") or takes it back ("dec"). */
    private static String toggle(Db db, String table, JsonObject p, JsonObject me) {
        String my = str(me, "member_no");
        if (db.delete(table, l -> Db.num(l, "board_no") == Db.num(p, "no") && str(l, "member_no").equals(my))) return "dec";
        JsonObject l = new JsonObject();
        l.addProperty("board_no", Db.num(p, "no"));
        l.addProperty("member_no", my);
        db.insert(table, l);
        return "inc";
    }

    /** One page after last_no, with last_no the last row's number as a string ("-1" when empty). */
    static JsonObject page(List<JsonObject> rows, Req r) {
        JsonArray rowsOut = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 30));
        JsonObject data = Db.list(rowsOut);
        data.addProperty("last_no", rowsOut.size() == 0 ? "-1" : String.valueOf(Db.num(rowsOut.get(rowsOut.size() - 1).getAsJsonObject(), "no")));
        return data;
    }

    static String str(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }
}
