/*
 * Part of the stand-in backend (see Server): star rooms: their main page, keywords, profile photos
 * and rankings, the artists' vote ranking by month or week, and the activity certificate. (The
 * star-room boards are in BoardCommands.)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BoardCommands.str;

class StarRoomCommands {
    /**
     * What the home and video commands store, one row per act with member_no and reg_dttm: a vote
     * (artist_no, vote_cnt tickets), a donation (artist_no, point), hearts given to an ad fund
     * (fund_no of an "event_fund" with its artist_no, heart), a video played (vod_no); and the
     * artists' videos (artist_no).
     */
    static final String VOTES = "vote", DONATIONS = "donate", HEARTS = "event_fund_heart", PLAYS = "vod_play", VODS = "vod";

    /** The likes and comments a gallery or star-room picture needs to become a profile-photo candidate. */
    private static final int PIC_LIKES = 10, PIC_COMMENTS = 5;

    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    static void register(Server s) {
        Db db = s.db;

        s.on("boardStar.get_starroom_main_data", r -> {
            int artist = r.num("artist_no", 0);
            JsonObject a = db.find("artist", "no", artist);
            if (a == null) throw new Server.ApiError(3, "가수 정보가 없습니다.");
            String board = boardId(artist);
            String month = Db.today().substring(0, 7);
            JsonObject data = new JsonObject();
            data.add("list_artist_pic", with("list", pics(db, artist, db.member(r.str("member_no")))));
            data.add("last_board_star", Db.list(Db.page(BoardCommands.posts(db, r,
                    p -> str(p, "artist_board_id").equals(board) && Db.num(p, "category") == 1), "no", -1, 3)));
            data.addProperty("like_cnt", PIC_LIKES);
            data.addProperty("comment_cnt", PIC_COMMENTS);
            String[][] tops = {{"top_cheerup", "board", "1"}, {"top_gallery", "board", "2"}, {"top_starroom", "starroom", ""},
                    {"top_vod", "artistVod", ""}, {"top_vote", "vote", ""}, {"top_donate", "donate", ""}};
            for (String[] t : tops) {
                JsonArray top = ranking(db, t[1], artist, t[2], null).getAsJsonArray("list");
                while (top.size() > 3) top.remove(3);
                data.add(t[0], with("list", top));
            }
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            JsonObject vote = new JsonObject();
            vote.addProperty("rank", rankOf(artistRanking(db, month + "-01", month + "-31"), artist));
            vote.addProperty("year_month", month);
            data.add("vote_artist", vote);
            JsonObject week = new JsonObject();
            week.addProperty("rank", rankOf(artistRanking(db, monday.toString(), monday.plusDays(6).toString()), artist));
            week.addProperty("year_month_day", monday.toString());
            data.add("vote_artist_week", week);
            JsonObject donate = new JsonObject();
            donate.add("donate_cur_point", Db.number(sum(logs(db, DONATIONS, artist, ""), "point")));
            donate.addProperty("counts", logs(db, DONATIONS, artist, "").size());
            data.add("donate_done", donate);
            data.add("board_cate1_info", counts(db, p -> str(p, "artist_board_id").isEmpty() && Db.num(p, "category") == 1 && Db.num(p, "artist_no") == artist));
            data.add("board_cate2_info", counts(db, p -> str(p, "artist_board_id").isEmpty() && Db.num(p, "category") == 2 && Db.num(p, "artist_no") == artist));
            data.add("board_starroom", counts(db, p -> str(p, "artist_board_id").equals(board)));
            data.addProperty("artist_vod_cnt", logs(db, VODS, artist, "").size());
            data.addProperty("starroom_secret_yn", str(a, "starroom_secret_yn"));
            data.addProperty("pic_count", db.where("artist_pic", p -> Db.num(p, "artist_no") == artist).size());
            List<JsonObject> keywords = keywords(db, artist, null, true);
            data.addProperty("keyword_count", keywords.size());
            data.addProperty("keyword", keywords.isEmpty() ? "" : str(keywords.get(0), "keyword"));
            return data;
        });

        // the month's keywords of the artist, as data.data
        s.on("artistKeyword.list_recent", r -> with("data", toArray(keywords(db, r.num("artist_no", 0), db.member(r.str("member_no")), false))));
        s.on("artistKeyword.list_pop", r -> with("data", toArray(keywords(db, r.num("artist_no", 0), db.member(r.str("member_no")), true))));

        s.on("artistKeyword.add", r -> {
            JsonObject k = new JsonObject();
            k.addProperty("member_no", str(r.me(), "member_no"));
            k.addProperty("artist_no", artist(db, r));
            k.addProperty("keyword", r.need("keyword", "키워드를 입력해 주세요."));
            return db.insert("artist_keyword", k);
        });

        s.on("artistKeyword.like", r -> {
            String me = str(r.me(), "member_no");
            int no = keyword(db, r);
            if (db.where("artist_keyword_like", l -> Db.num(l, "keyword_no") == no && str(l, "member_no").equals(me)).isEmpty()) {
                JsonObject l = new JsonObject();
                l.addProperty("keyword_no", no);
                l.addProperty("member_no", me);
                db.insert("artist_keyword_like", l);
            }
            return null;
        });

        s.on("artistKeyword.unlike", r -> {
            String me = str(r.me(), "member_no");
            int no = keyword(db, r);
            db.delete("artist_keyword_like", l -> Db.num(l, "keyword_no") == no && str(l, "member_no").equals(me));
            return null;
        });

        // a profile-photo candidate from pic1
        s.on("artist.artist_pic_ins", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("member_no", str(r.me(), "member_no"));
            p.addProperty("artist_no", artist(db, r));
            if (!r.files.containsKey("pic1")) throw new Server.ApiError(4, "사진을 등록해 주세요.");
            db.insert("artist_pic", p);
            p.addProperty("path", s.keep("artist_pic" + Db.num(p, "no"), r.files.get("pic1")));
            return p;
        });

        s.on("artist.artist_pic_list_recent", r -> with("list", pics(db, r.num("artist_no", 0), db.member(r.str("member_no")))));
        s.on("artist.artist_pic_list_like", r -> {
            JsonArray pics = pics(db, r.num("artist_no", 0), db.member(r.str("member_no")));
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < pics.size(); i++) rows.add(pics.get(i).getAsJsonObject());
            rows.sort(Comparator.comparingInt(p -> -Db.num(p, "like_cnt")));
            return with("list", toArray(rows));
        });

        // one like per member among an artist's candidates
        s.on("artist.artist_pic_like", r -> {
            String me = str(r.me(), "member_no");
            JsonObject pic = db.find("artist_pic", "no", r.num("pic_no", 0));
            if (pic == null) throw new Server.ApiError(3, "삭제된 사진입니다.");
            if (!db.where("artist_pic_like", l -> str(l, "member_no").equals(me) && Db.num(l, "artist_no") == Db.num(pic, "artist_no")).isEmpty())
                throw new Server.ApiError(5, "좋아요는 1인 1회만 가능합니다.");
            JsonObject l = new JsonObject();
            l.addProperty("pic_no", Db.num(pic, "no"));
            l.addProperty("artist_no", Db.num(pic, "artist_no"));
            l.addProperty("member_no", me);
            db.insert("artist_pic_like", l);
            return null;
        });

        // the star room's monthly member rankings (starroom.rank_type sends one of these as its method)
        for (String type : new String[]{"board", "starroom", "donate", "artistVod"})
            s.on(type + ".ranking_get_all", r -> ranking(db, type, r.num("artist_no", 0), r.str("category"), db.member(r.str("member_no"))));

        // the artists by votes in a month (ym yyyyMM) or a week (ymd yyyyMMdd, its Monday), with the periods to pick
        s.on("vote.ranking_get_artist", r -> {
            LocalDate today = LocalDate.now(), first = today;
            for (JsonObject v : db.rows(VOTES)) {
                LocalDate d = LocalDate.parse(str(v, "reg_dttm").substring(0, 10));
                if (d.isBefore(first)) first = d;
            }
            JsonObject data = new JsonObject();
            JsonArray periods = new JsonArray();
            String from, to;
            if ("week".equals(r.str("term"))) {
                LocalDate monday = r.str("ymd").isEmpty() ? today.with(DayOfWeek.MONDAY) : LocalDate.parse(r.str("ymd"), YMD);
                from = monday.toString();
                to = monday.plusDays(6).toString();
                for (LocalDate w = today.with(DayOfWeek.MONDAY); !w.plusDays(6).isBefore(first); w = w.minusWeeks(1)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("ymd", w.format(YMD));
                    p.addProperty("text", w.toString().replace('-', '.') + " ~ " + w.plusDays(6).toString().replace('-', '.'));
                    periods.add(p);
                }
                data.add("valid_ymd", periods);
            } else {
                String ym = r.str("ym").length() == 6 ? r.str("ym") : today.format(YMD).substring(0, 6);
                from = ym.substring(0, 4) + "-" + ym.substring(4) + "-01";
                to = from.substring(0, 8) + "31";
                for (LocalDate m = today.withDayOfMonth(1); !m.isBefore(first.withDayOfMonth(1)); m = m.minusMonths(1)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("ym", m.format(YMD).substring(0, 6));
                    periods.add(p);
                }
                data.add("valid_ym", periods);
            }
            data.add("list", toArray(artistRanking(db, from, to)));
            return data;
        });

        // the member's activity for the artist today or yesterday
        s.on("member.get_cert_info", r -> {
            String me = str(r.me(), "member_no");
            int artist = artist(db, r);
            String day = LocalDate.now().minusDays("yesterday".equals(r.str("period")) ? 1 : 0).toString();
            String board = boardId(artist);
            JsonObject data = new JsonObject();
            data.addProperty("pnt_play", mine(logs(db, PLAYS, artist, day), me).size());
            data.add("pnt_vote", Db.number(sum(mine(logs(db, VOTES, artist, day), me), "vote_cnt")));
            data.add("pnt_donate", Db.number(sum(mine(logs(db, DONATIONS, artist, day), me), "point")));
            data.add("heart_donate", Db.number(sum(mine(logs(db, HEARTS, artist, day), me), "heart")));
            for (int c = 1; c <= 2; c++) {
                int category = c;
                data.addProperty("pnt_board" + c, mine(db.where("board", p -> str(p, "artist_board_id").isEmpty() && Db.num(p, "category") == category
                        && Db.num(p, "artist_no") == artist && str(p, "reg_dttm").startsWith(day)), me).size());
            }
            data.addProperty("pnt_starroom", mine(db.where("board", p -> str(p, "artist_board_id").equals(board)
                    && str(p, "reg_dttm").startsWith(day)), me).size());
            data.addProperty("date_st", day);
            return data;
        });
    }

    /** The id of the artist's star-room board, which members carry as artist_board_id. */
    static String boardId(int artistNo) {
        return "star" + artistNo;
    }

    /** The artist of a star-room board id, or -1. */
    static int artistOf(String boardId) {
        try {
            return Integer.parseInt(boardId.substring(4));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * This month's members by posts (type "board" with category 1 or 2, "starroom"), votes,
     * donated points or videos played for the artist: list (rank, member_no, nick, lv, the sum
     * under <kind>_sum) and my_ranking of the member (rank 0 when not ranked).
     */
    static JsonObject ranking(Db db, String type, int artist, String category, JsonObject me) {
        String month = Db.today().substring(0, 7);
        List<JsonObject> rows;
        String amount = null, key;
        if (type.equals("board")) {
            rows = db.where("board", p -> str(p, "artist_board_id").isEmpty() && str(p, "category").equals(category)
                    && Db.num(p, "artist_no") == artist && str(p, "reg_dttm").startsWith(month));
            key = category.equals("2") ? "gallery_sum" : "cheerup_sum";
        } else if (type.equals("starroom")) {
            rows = db.where("board", p -> str(p, "artist_board_id").equals(boardId(artist)) && str(p, "reg_dttm").startsWith(month));
            key = "starroom_sum";
        } else if (type.equals("vote")) {
            rows = logs(db, VOTES, artist, month);
            amount = "vote_cnt";
            key = "vote_sum";
        } else if (type.equals("donate")) {
            rows = logs(db, DONATIONS, artist, month);
            amount = "point";
            key = "donate_sum";
        } else {
            rows = logs(db, PLAYS, artist, month);
            key = "vod_sum";
        }
        Map<String, Double> sums = new LinkedHashMap<>();
        Map<String, JsonObject> any = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            sums.merge(str(row, "member_no"), amount == null ? 1 : sum(List.of(row), amount), Double::sum);
            any.putIfAbsent(str(row, "member_no"), row);
        }
        List<String> members = new ArrayList<>(sums.keySet());
        members.sort(Comparator.comparingDouble(m -> -sums.get(m)));
        JsonArray list = new JsonArray();
        int myRank = 0;
        for (String m : members) {
            JsonObject o = BoardCommands.writer(db, any.get(m));
            if (str(o, "nick").isEmpty()) o.addProperty("nick", str(any.get(m), "member_nick"));   // donations and hearts name their giver so
            o.addProperty("rank", list.size() + 1);
            o.add(key, Db.number(sums.get(m)));
            o.addProperty("reg_dttm", Db.now());
            list.add(o);
            if (me != null && m.equals(str(me, "member_no"))) myRank = list.size();
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject my = new JsonObject();
        my.addProperty("rank", myRank);
        data.add("my_ranking", my);
        return data;
    }

    /** Every artist with the tickets voted for it between the two dates (yyyy-MM-dd), most first. */
    private static List<JsonObject> artistRanking(Db db, String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : db.rows("artist")) {
            double votes = sum(db.where(VOTES, v -> Db.num(v, "artist_no") == Db.num(a, "no")
                    && str(v, "reg_dttm").substring(0, 10).compareTo(from) >= 0 && str(v, "reg_dttm").substring(0, 10).compareTo(to) <= 0), "vote_cnt");
            JsonObject o = new JsonObject();
            o.addProperty("artist_no", Db.num(a, "no"));
            o.addProperty("artist_name", str(a, "name"));
            o.addProperty("artist_gender", str(a, "gender"));
            o.addProperty("pic", str(a, "pic"));
            o.add("total_vote_sum", Db.number(votes));
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> -o.get("total_vote_sum").getAsDouble()));
        for (int i = 0; i < out.size(); i++) out.get(i).addProperty("rank", i + 1);
        return out;
    }

    /** The artist's place in the ranking, 0 without votes. */
    private static int rankOf(List<JsonObject> ranking, int artist) {
        for (JsonObject o : ranking)
            if (Db.num(o, "artist_no") == artist && Db.num(o, "total_vote_sum") > 0) return Db.num(o, "rank");
        return 0;
    }

    /**
     * The artist's profile-photo candidates, newest first: those uploaded, and the pictures of the
     * artist's gallery and star-room posts with enough likes and comments. The most liked one is
     * the main picture.
     */
    private static JsonArray pics(Db db, int artist, JsonObject me) {
        for (JsonObject p : db.where("board", p -> Db.num(p, "artist_no") == artist && !str(p, "img01").isEmpty()
                && (Db.num(p, "category") == 2 || !str(p, "artist_board_id").isEmpty()) && db.find("artist_pic", "board_no", Db.num(p, "no")) == null)) {
            JsonObject o = BoardCommands.out(db, p, null);
            if (Db.num(o, "like_cnt") < PIC_LIKES || Db.num(o, "comment_cnt") < PIC_COMMENTS) continue;
            JsonObject pic = new JsonObject();
            pic.addProperty("member_no", str(p, "member_no"));
            pic.addProperty("artist_no", artist);
            pic.addProperty("board_no", Db.num(p, "no"));
            pic.addProperty("path", str(p, "img01"));
            db.insert("artist_pic", pic);
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonObject main = null;
        for (JsonObject p : db.where("artist_pic", p -> Db.num(p, "artist_no") == artist)) {
            JsonObject o = p.deepCopy();
            o.addProperty("like_cnt", db.where("artist_pic_like", l -> Db.num(l, "pic_no") == Db.num(p, "no")).size());
            o.addProperty("my_like_cnt", me == null ? 0 : db.where("artist_pic_like", l -> Db.num(l, "pic_no") == Db.num(p, "no")
                    && str(l, "member_no").equals(str(me, "member_no"))).size());
            o.addProperty("main_yn", "N");
            if (main == null || Db.num(o, "like_cnt") > Db.num(main, "like_cnt")) main = o;
            rows.add(0, o);
        }
        if (main != null) main.addProperty("main_yn", "Y");
        return toArray(rows);
    }

    /** This month's keywords of the artist with writer and likes, newest or most liked first. */
    private static List<JsonObject> keywords(Db db, int artist, JsonObject me, boolean popular) {
        String month = Db.today().substring(0, 7);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : db.where("artist_keyword", k -> Db.num(k, "artist_no") == artist && str(k, "reg_dttm").startsWith(month))) {
            JsonObject o = k.deepCopy();
            JsonObject w = BoardCommands.writer(db, k);
            o.add("nick", w.get("nick"));
            o.add("lv", w.get("lv"));
            o.addProperty("like_cnt", db.where("artist_keyword_like", l -> Db.num(l, "keyword_no") == Db.num(k, "no")).size());
            o.addProperty("my_like_cnt", me == null ? 0 : db.where("artist_keyword_like", l -> Db.num(l, "keyword_no") == Db.num(k, "no")
                    && str(l, "member_no").equals(str(me, "member_no"))).size());
            rows.add(0, o);
        }
        if (popular) rows.sort(Comparator.comparingInt(o -> -Db.num(o, "like_cnt")));
        return rows;
    }

    private static int keyword(Db db, Req r) throws Server.ApiError {
        JsonObject k = db.find("artist_keyword", "no", r.num("keyword_no", 0));
        if (k == null) throw new Server.ApiError(3, "삭제된 키워드입니다.");
        return Db.num(k, "no");
    }

    private static int artist(Db db, Req r) throws Server.ApiError {
        if (db.find("artist", "no", r.num("artist_no", 0)) == null) throw new Server.ApiError(1, "가수를 선택해 주세요.");
        return r.num("artist_no", 0);
    }

    /** {"cnt_all": all the posts that pass, "cnt": this month's}. */
    private static JsonObject counts(Db db, java.util.function.Predicate<JsonObject> test) {
        String month = Db.today().substring(0, 7);
        JsonObject o = new JsonObject();
        o.addProperty("cnt_all", db.where("board", test).size());
        o.addProperty("cnt", db.where("board", p -> test.test(p) && str(p, "reg_dttm").startsWith(month)).size());
        return o;
    }

    /** The rows of the table for the artist (a play's through its video, hearts' through their fund) whose reg_dttm starts with prefix. */
    private static List<JsonObject> logs(Db db, String table, int artist, String prefix) {
        return db.where(table, v -> str(v, "reg_dttm").startsWith(prefix) && Db.num(v.has("vod_no") ? db.find(VODS, "no", Db.num(v, "vod_no"))
                : v.has("fund_no") ? db.find("event_fund", "no", Db.num(v, "fund_no")) : v, "artist_no") == artist);
    }

    private static List<JsonObject> mine(List<JsonObject> rows, String memberNo) {
        rows.removeIf(v -> !str(v, "member_no").equals(memberNo));
        return rows;
    }

    private static double sum(List<JsonObject> rows, String key) {
        double sum = 0;
        for (JsonObject v : rows) sum += v.has(key) ? v.get(key).getAsDouble() : 0;
        return sum;
    }

    private static JsonObject with(String key, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add(key, rows);
        return o;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }
}
