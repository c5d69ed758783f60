/*
 * Part of the stand-in backend (see Server): tickets, votes, rankings of artists, attendance, missions, VS, donations, ad funding.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * Votes are rows of "vote" (member_no, artist_no, vote_cnt, reg_dttm); an artist's counts (all
 * time, this week from Monday, this month) and a member's count per artist are their sums.
 * Mission progress is the day's rows of "mission_log" (member_no, code, cnt): see mission().
 * Donation rounds are rows of "donate_goal" (state S ongoing / E done) with the gifts in "donate";
 * ad funds are rows of "event_fund" with the hearts given in "event_fund_heart".
 */
class VoteCommands {
    /** The daily free tickets and points (vote.put_ticket_init, when the member has no ticket). */
    static final int INIT_TICKETS = 5, INIT_POINTS = 5;
    static final String INIT_SUBJECT = "오늘의 무료 투표권";
    /** The points of an attendance, and the bonus of each tenth day in a row. */
    static final int ATTEND_POINT = 1, ATTEND_BONUS = 5;

    static void register(Server s) {
        Db db = s.db;
        s.db.seed("seed-s1.json");

        // the artists with their vote and video counts, sorted by sort (vod_cnt, vote_cnt,
        // vote_cnt_week, vote_cnt_month), of one gender when asked; with flag "Y" also the banners
        s.on("artist.vote_listing", r -> {
            JsonObject me = db.member(r.str("member_no"));
            String gender = r.str("gender");
            String sort = r.str("sort").matches("vod_cnt|vote_cnt_week|vote_cnt_month") ? r.str("sort") : "vote_cnt";
            String week = weekStart(0), month = monthStart(0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.rows("artist")) {
                if (!gender.isEmpty() && !gender.equals(str(a, "gender"))) continue;
                int no = Db.num(a, "no");
                JsonObject o = a.deepCopy();
                o.addProperty("vote_cnt", votes(db, no, null, ""));
                o.addProperty("vote_cnt_week", votes(db, no, null, week));
                o.addProperty("vote_cnt_month", votes(db, no, null, month));
                o.addProperty("my_vote_cnt", me == null ? 0 : votes(db, no, mno(me), ""));
                o.addProperty("last_week_rank", rank(db, no, weekStart(1), week));
                o.addProperty("last_month_rank", rank(db, no, monthStart(1), month));
                for (String gb : new String[]{"TRO", "ENT", "ETC"})
                    o.addProperty("vod_" + gb.toLowerCase() + "_cnt",
                            db.where("vod", v -> Db.num(v, "artist_no") == no && gb.equals(v.get("gb").getAsString())).size());
                o.addProperty("vod_cnt", Db.num(o, "vod_tro_cnt") + Db.num(o, "vod_ent_cnt") + Db.num(o, "vod_etc_cnt"));
                rows.add(o);
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, sort)).thenComparingInt(o -> Db.num(o, "no")));
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 99999));
            JsonObject data = Db.list(page);
            data.addProperty("last_no", lastNo(page, r.num("last_no", -1)));
            data.addProperty("last_month", monthStart(1).substring(0, 7));
            data.addProperty("amount_ticket_ad", Db.num(db.rows("config").get(0), "amount_ticket_ad"));
            data.addProperty("point_amount", ChargeCommands.AD_POINT);
            if ("Y".equals(r.str("flag"))) {
                JsonArray banners = new JsonArray();
                for (JsonObject b : db.rows("banner")) banners.add(b.deepCopy());
                data.add("banner_data", banners);
            }
            return data;
        });

        // spends vote_cnt tickets on the artist: the artist's counts and the member's count rise
        s.on("vote.do_vote", r -> {
            JsonObject m = r.me();
            int n = r.num("vote_cnt", 0);
            JsonObject a = db.find("artist", "no", r.num("artist_no", -1));
            if (a == null) throw new Server.ApiError(1, "가수를 찾을 수 없습니다.");
            if (n < 1) throw new Server.ApiError(1, "투표할 투표권 수를 입력해주세요.");
            if (Db.num(m, "vote_cnt") < n) throw new Server.ApiError(10, "투표권이 부족합니다.");
            String name = a.get("name").getAsString();
            db.change(m, "vote_cnt", -n, name + " 투표");
            JsonObject vote = new JsonObject();
            vote.addProperty("member_no", mno(m));
            vote.addProperty("artist_no", Db.num(a, "no"));
            vote.addProperty("vote_cnt", n);
            db.insert("vote", vote);
            mission(db, m, "VOTE", n);
            r.message = String.format("%s 님에게 투표권 %d장이 투표 되었습니다.", name, n);
            JsonObject data = new JsonObject();
            data.addProperty("artist_no", Db.num(a, "no"));
            data.addProperty("vote_cnt", votes(db, Db.num(a, "no"), null, ""));
            data.addProperty("my_vote_cnt", votes(db, Db.num(a, "no"), mno(m), ""));
            data.add("member", m.deepCopy());
            return data;
        });

        // the member's counts, and the time left until the next free tickets ("00:00:00": due now)
        s.on("vote.my_vote_ticket_info", r -> {
            JsonObject m = r.me();
            JsonObject data = m.deepCopy();
            data.addProperty("vote_dttm_remain", initToday(db, m) ? untilMidnight() : "00:00:00");
            return data;
        });

        // the daily free tickets and points, given once a day to a member with no ticket
        s.on("vote.put_ticket_init", r -> {
            JsonObject m = r.me();
            if (Db.num(m, "vote_cnt") < 1 && !initToday(db, m)) {
                db.change(m, "vote_cnt", INIT_TICKETS, INIT_SUBJECT);
                db.change(m, "point", INIT_POINTS, INIT_SUBJECT);
            }
            JsonObject data = new JsonObject();
            data.addProperty("max_vote_count", INIT_TICKETS);
            data.addProperty("max_vote_point", INIT_POINTS);
            data.addProperty("init_dttm", "00:00:00");
            return data;
        });

        // the reward of a review (reward_type 3) or a share (2), up to the rule's limit of times;
        // past it the amounts are 0
        s.on("vote.put_ticket_ad", r -> {
            JsonObject m = r.me();
            JsonObject rule = db.find("ticket_reward", "reward_type", r.num("reward_type", -1));
            if (rule == null) throw new Server.ApiError(1, "지급할 수 없는 보상입니다.");
            String subject = rule.get("subject").getAsString();
            int given = db.where("history_vote_cnt", h -> h.get("member_no").getAsString().equals(mno(m))
                    && subject.equals(h.get("subject").getAsString())).size();
            boolean grant = given < Db.num(rule, "limit");
            int tickets = grant ? Db.num(rule, "ticket_amount") : 0, points = grant ? Db.num(rule, "point_amount") : 0;
            if (grant) {
                db.change(m, "vote_cnt", tickets, subject);
                db.change(m, "point", points, subject);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ticket_amount", tickets);
            data.addProperty("point_amount", points);
            data.add("member", m.deepCopy());
            return data;
        });

        // attends once a day: ATTEND_POINT points, and ATTEND_BONUS more on each tenth day in a row
        s.on("attendance.attendance", r -> {
            JsonObject m = r.me();
            JsonObject last = lastAttendance(db, m);
            if (last != null && last.get("reg_dttm").getAsString().startsWith(Db.today()))
                throw new Server.ApiError(1, "오늘은 이미 출석하셨습니다.");
            int combo = last != null && last.get("reg_dttm").getAsString().startsWith(LocalDate.now().minusDays(1).toString())
                    ? Db.num(last, "combo") + 1 : 1;
            int point = ATTEND_POINT + (combo % 10 == 0 ? ATTEND_BONUS : 0);
            String message = combo % 10 == 0 ? combo + "일 연속 출석 보너스" : "출석체크 (" + combo + "일 연속)";
            JsonObject row = new JsonObject();
            row.addProperty("member_no", mno(m));
            row.addProperty("combo", combo);
            row.addProperty("point", (double) point);
            row.addProperty("message", message);
            db.insert("attendance", row);
            db.change(m, "point", point, message);
            mission(db, m, "ATTENDANCE", 1);
            r.message = "출석체크 완료! 포인트 " + point + "P가 적립되었습니다.";
            return row.deepCopy();
        });

        // the member's attendances, newest first; combo of the first row is the current run
        s.on("attendance.listing", r -> {
            JsonObject m = r.me();
            List<JsonObject> rows = db.where("attendance", a -> a.get("member_no").getAsString().equals(mno(m)));
            rows.sort(Comparator.comparingInt((JsonObject a) -> -Db.num(a, "no")));
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 30));
            JsonObject data = Db.list(page);
            double sum = 0;
            for (JsonObject a : rows) sum += a.get("point").getAsDouble();
            data.add("point", Db.number(sum));
            data.addProperty("bonus", ATTEND_BONUS);
            data.addProperty("last_no", lastNo(page, r.num("last_no", -1)));
            return data;
        });

        // the members by their current run of days (attended today or yesterday), longest first
        s.on("attendance.ranking", r -> {
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject a : db.rows("attendance")) latest.put(a.get("member_no").getAsString(), a);
            String yesterday = LocalDate.now().minusDays(1).toString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : latest.values()) {
                if (a.get("reg_dttm").getAsString().compareTo(yesterday) < 0) continue;
                JsonObject member = db.member(a.get("member_no").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("no", Db.num(a, "no"));
                o.addProperty("nick", member == null ? "" : member.get("nick").getAsString());
                o.addProperty("combo", Db.num(a, "combo"));
                o.addProperty("message", Db.num(a, "combo") + "일 연속 출석");
                rows.add(o);
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, "combo")).thenComparingInt(o -> Db.num(o, "no")));
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 100));
            JsonObject data = Db.list(page);
            data.addProperty("last_no", String.valueOf(lastNo(page, r.num("last_no", -1))));
            return data;
        });

        // today's missions with the member's progress, the reward of doing them all and its state
        s.on("memberMission.get", r -> {
            JsonObject m = r.me();
            JsonObject info = db.rows("mission_info").get(0);
            JsonArray list = new JsonArray();
            for (JsonObject mi : db.rows("mission")) {
                JsonObject o = mi.deepCopy();
                int stat = missionStat(db, m, mi.get("code").getAsString());
                o.addProperty("stat", stat);
                o.addProperty("complete_yn", stat >= Db.num(mi, "cnt") ? "Y" : "N");
                list.add(o);
            }
            JsonObject reward = new JsonObject();
            reward.addProperty("reward_vote", Db.num(info, "reward_vote"));
            reward.addProperty("reward_point", Db.num(info, "reward_point"));
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("reward", reward);
            data.addProperty("success_cnt", db.where("mission_reward", x -> x.get("reg_dttm").getAsString().startsWith(Db.today())).size());
            data.addProperty("reward_yn", rewardedToday(db, m) ? "Y" : "N");
            data.addProperty("can_reward_yn", allDone(db, m) ? "Y" : "N");
            data.addProperty("podong_url", info.get("podong_url").getAsString());
            data.addProperty("push_unread_cnt", db.where("alram", a -> a.has("member_no")
                    && a.get("member_no").getAsString().equals(mno(m)) && !"Y".equals(str(a, "read_yn"))).size());
            return data;
        });

        // the reward of the day's missions, once, when all are done
        s.on("memberMission.bonus", r -> {
            JsonObject m = r.me();
            if (rewardedToday(db, m)) throw new Server.ApiError(1, "오늘의 미션 보상을 이미 받았습니다.");
            if (!allDone(db, m)) throw new Server.ApiError(2, "오늘의 미션을 모두 달성하면 보상을 받을 수 있습니다.");
            JsonObject info = db.rows("mission_info").get(0);
            db.change(m, "vote_cnt", Db.num(info, "reward_vote"), "미션 100% 달성 보상");
            db.change(m, "point", Db.num(info, "reward_point"), "미션 100% 달성 보상").addProperty("gubun_dtl", "GET_MISSION");
            JsonObject row = new JsonObject();
            row.addProperty("member_no", mno(m));
            db.insert("mission_reward", row);
            r.message = String.format("미션 보상으로 투표권 %d장과 포인트 %dP를 드렸습니다.", Db.num(info, "reward_vote"), Db.num(info, "reward_point"));
            JsonObject data = new JsonObject();
            data.addProperty("reward_yn", "Y");
            data.add("member", m.deepCopy());
            return data;
        });

        String[][] checks = {{"ad_movie", "READ_AD_MOVIE"}, {"podong", "READ_PODONG"}, {"view_blog", "READ_BLOG"}, {"get_cert", "GET_CERTI"}};
        for (String[] c : checks)
            s.on("memberMission.check_mission_" + c[0], r -> {
                mission(db, r.me(), c[1], 1);
                return new JsonObject();
            });

        // the VS items: newest first, or by vs_pick_cnt / comment / read_cnt
        s.on("vs.listing", r -> {
            String sort = r.str("sort");
            String key = sort.equals("comment") ? "comment_cnt" : sort.matches("vs_pick_cnt|read_cnt") ? sort : "no";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : db.rows("vs")) {
                JsonObject o = v.deepCopy();
                JsonArray item = new JsonArray();
                for (String side : new String[]{"img_a", "img_b"}) {
                    JsonObject it = new JsonObject();
                    it.addProperty("img01", str(v, side));
                    item.add(it);
                }
                o.add("item", item);
                rows.add(o);
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, key)).thenComparingInt(o -> -Db.num(o, "no")));
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 99999));
            JsonObject data = Db.list(page);
            data.addProperty("last_no", lastNo(page, r.num("last_no", -1)));
            return data;
        });

        // the daily lucky numbers (today's drawn on the first ask), newest first, and how often
        // each number came up
        s.on("luckyNumber.get_today_number_list", r -> {
            JsonObject m = r.me();
            String today = Db.today();
            if (db.find("lucky_number", "dates", today) == null) {
                Random random = new Random(today.hashCode());
                TreeSet<Integer> nums = new TreeSet<>();
                while (nums.size() < 12) nums.add(1 + random.nextInt(45));
                JsonObject row = new JsonObject();
                row.addProperty("dates", today);
                int i = 1;
                for (int n : nums) row.addProperty(String.format("num%02d", i++), n);
                db.insert("lucky_number", row);
            }
            List<JsonObject> rows = new ArrayList<>(db.rows("lucky_number"));
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("dates").getAsString()).reversed());
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            JsonArray list = new JsonArray();
            for (JsonObject o : rows) {
                list.add(o.deepCopy());
                for (int i = 1; i <= 12; i++) counts.merge(Db.num(o, String.format("num%02d", i)), 1, Integer::sum);
            }
            List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
            JsonArray dup = new JsonArray();
            for (Map.Entry<Integer, Integer> e : sorted) {
                JsonObject o = new JsonObject();
                o.addProperty("num", e.getKey());
                o.addProperty("count", e.getValue());
                dup.add(o);
            }
            mission(db, m, "READ_LUCKY", 1);
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("duplicate_list2", dup);
            return data;
        });

        // ongoing donation rounds, one row per artist ("no" is the artist), most given first
        s.on("donate.ing_list", r -> {
            JsonObject me = db.member(r.str("member_no"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : db.where("donate_goal", g -> "S".equals(g.get("state").getAsString()))) {
                JsonObject o = goalRow(db, g, me);
                o.addProperty("no", Db.num(g, "artist_no"));
                o.addProperty("donate_active_yn", "Y");
                rows.add(o);
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, "donate_cur_point")).thenComparingInt(o -> Db.num(o, "no")));
            JsonObject data = Db.list(Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 99999)));
            if (me != null) data.add("user_info", me.deepCopy());
            data.add("done_data", doneData(db));
            return data;
        });

        // finished rounds ("no" is the round), latest first
        s.on("donate.done_list", r -> {
            JsonObject me = db.member(r.str("member_no"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : db.where("donate_goal", g -> "E".equals(g.get("state").getAsString())))
                rows.add(goalRow(db, g, me));
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("donate_end_dttm").getAsString()).reversed());
            JsonObject data = Db.list(Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 99999)));
            data.add("done_data", doneData(db));
            return data;
        });

        // the artists with finished rounds ("no" is the artist): how many (counts) and their sums
        s.on("donate.done_st_list", r -> {
            JsonObject me = db.member(r.str("member_no"));
            Map<Integer, JsonObject> artists = new LinkedHashMap<>();
            List<JsonObject> done = db.where("donate_goal", g -> "E".equals(g.get("state").getAsString()));
            done.sort(Comparator.comparingInt(g -> Db.num(g, "donate_nth")));
            for (JsonObject g : done) {
                JsonObject o = goalRow(db, g, me);
                JsonObject a = artists.get(Db.num(g, "artist_no"));
                if (a != null) {
                    o.addProperty("donate_reg_dttm", a.get("donate_reg_dttm").getAsString());
                    for (String k : new String[]{"counts", "donate_goal_point", "donate_cur_point", "donate_my_point"})
                        o.addProperty(k, Db.num(o, k) + Db.num(a, k));
                }
                o.addProperty("no", Db.num(g, "artist_no"));
                Db.add(o, "counts", 1);
                artists.put(Db.num(g, "artist_no"), o);
            }
            List<JsonObject> rows = new ArrayList<>(artists.values());
            rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, "counts")).thenComparingInt(o -> Db.num(o, "no")));
            JsonArray list = new JsonArray();
            for (JsonObject o : rows) list.add(o);
            JsonObject data = Db.list(list);
            data.add("done_data", doneData(db));
            return data;
        });

        // the donors of a round (donate_goal_no), or of all the artist's rounds, most given first
        s.on("donate.member_list", r -> {
            int artistNo = r.num("artist_no", -1), goalNo = r.num("donate_goal_no", -1);
            List<JsonObject> gifts = db.where("donate", d -> Db.num(d, "artist_no") == artistNo
                    && (goalNo < 1 || Db.num(d, "donate_goal_no") == goalNo));
            List<JsonObject> rows = sums(db, gifts, "point", "sum_point");
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 99999));
            JsonObject data = Db.list(page);
            data.addProperty("last_no", lastNo(page, r.num("last_no", -1)));
            return data;
        });

        // gives points to the artist's ongoing round donate_nth; a round that reaches its goal ends
        // and the next round begins with the same goal
        s.on("donate.do_donate", r -> {
            JsonObject m = r.me();
            int artistNo = r.num("artist_no", -1), point = r.num("point", 0);
            JsonObject g = null;
            for (JsonObject x : db.rows("donate_goal"))
                if (Db.num(x, "artist_no") == artistNo && "S".equals(x.get("state").getAsString())) g = x;
            if (g == null || Db.num(g, "donate_nth") != r.num("donate_nth", -1))
                throw new Server.ApiError(1, "기부펀딩 모금이 종료되었습니다.");
            if (point < 1) throw new Server.ApiError(1, "기부할 포인트를 입력해주세요.");
            if (Db.num(m, "point") < point) throw new Server.ApiError(10, "포인트가 부족합니다.");
            JsonObject a = db.find("artist", "no", artistNo);
            String subject = String.format("%s %d차 기부", a.get("name").getAsString(), Db.num(g, "donate_nth"));
            JsonObject log = db.change(m, "point", -point, subject);
            log.addProperty("artist_name", a.get("name").getAsString());
            JsonObject gift = gift(m, "point", point);
            gift.addProperty("artist_no", artistNo);
            gift.addProperty("donate_goal_no", Db.num(g, "no"));
            gift.addProperty("donate_nth", Db.num(g, "donate_nth"));
            db.insert("donate", gift);
            Db.add(g, "donate_cur_point", point);
            if (Db.num(g, "donate_cur_point") >= Db.num(g, "donate_goal_point")) {
                g.addProperty("state", "E");
                g.addProperty("donate_end_dttm", Db.now());
                JsonObject next = g.deepCopy();
                next.remove("no");
                next.remove("reg_dttm");
                next.addProperty("donate_nth", Db.num(g, "donate_nth") + 1);
                next.addProperty("donate_cur_point", 0);
                next.addProperty("state", "S");
                next.addProperty("donate_reg_dttm", Db.now());
                next.addProperty("donate_end_dttm", "");
                db.insert("donate_goal", next);
            }
            mission(db, m, "DONATION", 1);
            r.message = String.format("%s 님에게 %dP를 기부했습니다.", a.get("name").getAsString(), point);
            return goalRow(db, g, m);
        });

        // ad funds of a status (S ongoing / E ended), newest first
        s.on("eventFund.get_list", r -> {
            String status = r.str("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : db.where("event_fund", f -> status.isEmpty() || status.equals(f.get("state").getAsString())))
                rows.add(fundRow(db, f));
            rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, "no")));
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), r.num("limit", 99999));
            JsonObject data = Db.list(page);
            data.addProperty("last_no", lastNo(page, r.num("last_no", -1)));
            data.addProperty("is_view_header", str(db.rows("config").get(0), "is_view_header"));
            return data;
        });

        // one ad fund with its participants, most hearts first
        s.on("eventFund.get", r -> {
            JsonObject f = db.find("event_fund", "no", r.num("fund_no", -1));
            if (f == null) throw new Server.ApiError(1, "광고펀딩을 찾을 수 없습니다.");
            JsonObject data = fundRow(db, f);
            JsonArray list = new JsonArray();
            for (JsonObject o : sums(db, db.where("event_fund_heart", h -> Db.num(h, "fund_no") == Db.num(f, "no")), "heart", "heart"))
                list.add(o);
            data.add("participant_list", list);
            return data;
        });

        // gives hearts to an ongoing ad fund; it ends when it reaches its goal
        s.on("eventFund.put_heart", r -> {
            JsonObject m = r.me();
            JsonObject f = db.find("event_fund", "no", r.num("fund_no", -1));
            int heart = r.num("heart", 0);
            if (f == null || !"S".equals(f.get("state").getAsString())) throw new Server.ApiError(1, "종료된 광고펀딩입니다.");
            if (heart < 1) throw new Server.ApiError(1, "참여할 하트 수를 입력해주세요.");
            if (Db.num(m, "heart") < heart) throw new Server.ApiError(10, "하트가 부족합니다.");
            db.change(m, "heart", -heart, "광고펀딩 - " + f.get("subject").getAsString());
            JsonObject gift = gift(m, "heart", heart);
            gift.addProperty("fund_no", Db.num(f, "no"));
            db.insert("event_fund_heart", gift);
            Db.add(f, "heart_cur", heart);
            if (Db.num(f, "heart_cur") >= Db.num(f, "heart_goal")) f.addProperty("state", "E");
            r.message = String.format("하트 %d개로 광고펀딩에 참여했습니다.", heart);
            return fundRow(db, f);
        });
    }

    /** Counts n toward the member's mission code today. Commands of other areas call it too. */
    static void mission(Db db, JsonObject m, String code, int n) {
        JsonObject log = new JsonObject();
        log.addProperty("member_no", mno(m));
        log.addProperty("code", code);
        log.addProperty("cnt", n);
        db.insert("mission_log", log);
    }

    static int missionStat(Db db, JsonObject m, String code) {
        int sum = 0;
        for (JsonObject l : db.rows("mission_log"))
            if (code.equals(l.get("code").getAsString()) && l.get("member_no").getAsString().equals(mno(m))
                    && l.get("reg_dttm").getAsString().startsWith(Db.today())) sum += Db.num(l, "cnt");
        return sum;
    }

    static boolean allDone(Db db, JsonObject m) {
        for (JsonObject mi : db.rows("mission"))
            if (missionStat(db, m, mi.get("code").getAsString()) < Db.num(mi, "cnt")) return false;
        return !db.rows("mission").isEmpty();
    }

    static boolean rewardedToday(Db db, JsonObject m) {
        return !db.where("mission_reward", x -> x.get("member_no").getAsString().equals(mno(m))
                && x.get("reg_dttm").getAsString().startsWith(Db.today())).isEmpty();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String mno(JsonObject m) {
        return m.get("member_no").getAsString();
    }

    /** The tickets given to the artist since the date (all: ""), by the member or (null) by all. */
    static int votes(Db db, int artistNo, String memberNo, String from) {
        return votes(db, artistNo, memberNo, from, "9");
    }

    static int votes(Db db, int artistNo, String memberNo, String from, String to) {
        int sum = 0;
        for (JsonObject v : db.rows("vote")) {
            String at = v.get("reg_dttm").getAsString();
            if (Db.num(v, "artist_no") == artistNo && at.compareTo(from) >= 0 && at.compareTo(to) < 0
                    && (memberNo == null || memberNo.equals(v.get("member_no").getAsString()))) sum += Db.num(v, "vote_cnt");
        }
        return sum;
    }

    /** The artist's place among all by the tickets given from..to; 0 when it got none. */
    static int rank(Db db, int artistNo, String from, String to) {
        int mine = votes(db, artistNo, null, from, to);
        if (mine < 1) return 0;
        int rank = 1;
        for (JsonObject a : db.rows("artist"))
            if (votes(db, Db.num(a, "no"), null, from, to) > mine) rank++;
        return rank;
    }

    /** The Monday of this week (ago 0) or of a week before, as yyyy-MM-dd. */
    static String weekStart(int ago) {
        return LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(ago).toString();
    }

    static String monthStart(int ago) {
        return LocalDate.now().withDayOfMonth(1).minusMonths(ago).toString();
    }

    static boolean initToday(Db db, JsonObject m) {
        return !db.where("history_vote_cnt", h -> h.get("member_no").getAsString().equals(mno(m))
                && INIT_SUBJECT.equals(h.get("subject").getAsString()) && h.get("reg_dttm").getAsString().startsWith(Db.today())).isEmpty();
    }

    static String untilMidnight() {
        long s = Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static JsonObject lastAttendance(Db db, JsonObject m) {
        JsonObject last = null;
        for (JsonObject a : db.rows("attendance")) if (a.get("member_no").getAsString().equals(mno(m))) last = a;
        return last;
    }

    /** The "no" of the page's last row, or the cursor asked when the page is empty. */
    static int lastNo(JsonArray page, int asked) {
        return page.size() > 0 ? page.get(page.size() - 1).getAsJsonObject().get("no").getAsInt() : asked;
    }

    /** A donation round as the lists give it: the artist's name and pictures, the member's part. */
    static JsonObject goalRow(Db db, JsonObject g, JsonObject me) {
        JsonObject o = g.deepCopy();
        JsonObject a = db.find("artist", "no", Db.num(g, "artist_no"));
        o.addProperty("name", a == null ? "" : a.get("name").getAsString());
        o.addProperty("pic", a == null ? "" : a.get("pic").getAsString());
        int mine = 0;
        for (JsonObject d : db.rows("donate"))
            if (Db.num(d, "donate_goal_no") == Db.num(g, "no") && me != null && mno(me).equals(d.get("member_no").getAsString()))
                mine += Db.num(d, "point");
        o.addProperty("donate_my_point", mine);
        return o;
    }

    /** The finished rounds: the points they gathered (donate_price) and how many (donate_count). */
    static JsonObject doneData(Db db) {
        int price = 0, count = 0;
        for (JsonObject g : db.rows("donate_goal"))
            if ("E".equals(g.get("state").getAsString())) {
                price += Db.num(g, "donate_cur_point");
                count++;
            }
        JsonObject o = new JsonObject();
        o.addProperty("donate_price", price);
        o.addProperty("donate_count", count);
        return o;
    }

    static JsonObject fundRow(Db db, JsonObject f) {
        JsonObject o = f.deepCopy();
        JsonObject a = db.find("artist", "no", Db.num(f, "artist_no"));
        o.addProperty("artist_name", a == null ? "" : a.get("name").getAsString());
        o.addProperty("artist_pic", a == null ? "" : a.get("pic").getAsString());
        o.addProperty("participant_cnt", sums(db, db.where("event_fund_heart", h -> Db.num(h, "fund_no") == Db.num(f, "no")), "heart", "heart").size());
        return o;
    }

    /** A gift row of the member: who gave (member_no, mem_no, member_nick), and amount under key. */
    static JsonObject gift(JsonObject m, String key, int amount) {
        JsonObject o = new JsonObject();
        o.addProperty("member_no", mno(m));
        o.addProperty("mem_no", Db.num(m, "no"));
        o.addProperty("member_nick", str(m, "nick"));
        o.addProperty(key, amount);
        return o;
    }

    /** The gifts summed by giver into key, most first; "no" is the giver's mem_no. */
    static List<JsonObject> sums(Db db, List<JsonObject> gifts, String amountKey, String key) {
        Map<String, JsonObject> byMember = new LinkedHashMap<>();
        for (JsonObject d : gifts) {
            JsonObject o = byMember.computeIfAbsent(d.get("member_no").getAsString(), k -> {
                JsonObject member = db.member(k);
                JsonObject row = new JsonObject();
                row.addProperty("no", Db.num(d, "mem_no"));
                row.addProperty("member_no", k);
                row.addProperty("mem_no", Db.num(d, "mem_no"));
                row.addProperty("member_nick", member != null ? member.get("nick").getAsString() : str(d, "member_nick"));
                return row;
            });
            Db.add(o, key, Db.num(d, amountKey));
        }
        List<JsonObject> rows = new ArrayList<>(byMember.values());
        rows.sort(Comparator.comparingInt((JsonObject o) -> -Db.num(o, key)));
        return rows;
    }
}
