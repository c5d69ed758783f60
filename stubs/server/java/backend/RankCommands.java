/*
 * Part of the stand-in backend (see Server): members' histories and rankings, levels and the puzzle ranking.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class RankCommands {
    static void register(Server s) {
        Db db = s.db;

        // the member's own changes (Db.change), newest first, type GET or USE, after the row no last_no
        history(s, "vote.get_all_history", "vote_cnt");
        history(s, "memberPointHistory.listing", "point");
        history(s, "memberHeartHistory.listing", "heart");

        // members ranked by what they got or used (type) in the term week / month / all
        ranking(s, "vote.ranking_get_all", "vote_cnt", "vote_sum");
        ranking(s, "point.ranking_get_all", "point", "point_sum");
        ranking(s, "heart.ranking_get_all", "heart", "heart_sum");

        // the best (shortest) time of each member in the puzzle of puzzle_type, fastest first
        s.on("slidePuzzle.ranking", r -> {
            List<JsonObject> best = new ArrayList<>();
            for (JsonObject rec : puzzleRecords(db, r.num("puzzle_type", 3), null)) {
                String member = rec.get("member_no").getAsString();
                if (best.stream().noneMatch(o -> o.get("member_no").getAsString().equals(member))) best.add(rec);
            }
            return ranked(best, 0, best.size());
        });

        // the caller's own records, fastest first, one page
        s.on("slidePuzzle.ranking1", r -> {
            List<JsonObject> mine = puzzleRecords(db, r.num("puzzle_type", 3), r.me().get("member_no").getAsString());
            int limit = Math.max(1, r.num("limit", 30));
            return ranked(mine, (Math.max(1, r.num("page", 1)) - 1) * limit, limit);
        });
    }

    private static void history(Server s, String command, String key) {
        s.on(command, r -> {
            String me = r.me().get("member_no").getAsString(), type = r.str("type");
            List<JsonObject> rows = s.db.where("history_" + key, o -> o.get("member_no").getAsString().equals(me)
                    && (type.isEmpty() || o.get("type").getAsString().equals(type)));
            rows.sort((a, b) -> Db.num(b, "no") - Db.num(a, "no"));
            JsonArray page = Db.page(rows, "no", r.num("last_no", -1), Math.max(1, r.num("limit", 30)));
            for (int i = 0; i < page.size(); i++) {
                JsonObject row = page.get(i).getAsJsonObject();
                row.add(key + "_amount", row.get("amount"));
                for (String k : new String[]{"artist_name", "vod_name", "gubun_dtl"})
                    if (!row.has(k)) row.addProperty(k, "");
            }
            JsonObject data = new JsonObject();
            data.add("list", page);
            return data;
        });
    }

    private static void ranking(Server s, String command, String key, String sumKey) {
        s.on(command, r -> {
            // the star room's ranking of one artist's voters (AtvStarRoomRank sends artist_no)
            if (command.startsWith("vote.") && r.num("artist_no", 0) > 0)
                return StarRoomCommands.ranking(s.db, "vote", r.num("artist_no", 0), "", s.db.member(r.str("member_no")));
            JsonObject me = r.me();
            String type = r.str("type").isEmpty() ? "USE" : r.str("type").toUpperCase();
            String from = termStart(r.str("term"));
            List<JsonObject> members = new ArrayList<>();
            List<Double> sums = new ArrayList<>();
            for (JsonObject m : s.db.rows("member")) {
                double sum = sum(s.db, "history_" + key, m.get("member_no").getAsString(), type, from);
                if (sum <= 0) continue;
                int at = 0;
                while (at < sums.size() && sums.get(at) >= sum) at++;
                members.add(at, m);
                sums.add(at, sum);
            }
            int from0 = Math.max(0, r.num("last_no", 0)), limit = Math.max(1, r.num("limit", 100));
            JsonArray list = new JsonArray();
            for (int i = from0; i < members.size() && list.size() < limit; i++) {
                JsonObject row = row(members.get(i), i + 1);
                row.add(sumKey, Db.number(sums.get(i)));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("my_ranking", rank(members.indexOf(me) + 1));
            data.addProperty("last_no", from0 + list.size());
            return data;
        });
    }

    /** What a member got (type GET) or used (USE) under a history table since from ("": ever). */
    static double sum(Db db, String table, String memberNo, String type, String from) {
        double sum = 0;
        for (JsonObject o : db.rows(table))
            if (o.get("member_no").getAsString().equals(memberNo) && o.get("type").getAsString().equals(type)
                    && o.get("reg_dttm").getAsString().compareTo(from) >= 0)
                sum += o.get("amount").getAsDouble();
        return sum;
    }

    /** A ranking row: the member's rank, member_no, nick, lv and the time it was worked out. */
    static JsonObject row(JsonObject member, int rank) {
        JsonObject row = new JsonObject();
        row.addProperty("rank", rank);
        row.add("member_no", member.get("member_no"));
        row.add("nick", member.get("nick"));
        row.add("lv", member.get("lv"));
        row.addProperty("reg_dttm", Db.now());
        return row;
    }

    /** {"rank": n}, 0 when the caller has no rank. */
    static JsonObject rank(int rank) {
        JsonObject o = new JsonObject();
        o.addProperty("rank", rank);
        return o;
    }

    // Monday 00:00 of this week, the 1st of this month, or "" for all time
    private static String termStart(String term) {
        Calendar c = Calendar.getInstance();
        if (term.equals("week")) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (term.equals("month")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 00:00:00";
    }

    // the records of the puzzle type (of one member, unless null), fastest first
    private static List<JsonObject> puzzleRecords(Db db, int type, String memberNo) {
        List<JsonObject> rows = db.where("slidePuzzle", o -> Db.num(o, "puzzle_type") == type
                && (memberNo == null || o.get("member_no").getAsString().equals(memberNo)));
        rows.sort((a, b) -> Double.compare(a.get("duration").getAsDouble(), b.get("duration").getAsDouble()));
        return rows;
    }

    // copies of rows[from, from + limit) with their place as "ranking"
    private static JsonArray ranked(List<JsonObject> rows, int from, int limit) {
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && out.size() < limit; i++) {
            JsonObject row = rows.get(i).deepCopy();
            row.addProperty("ranking", i + 1);
            out.add(row);
        }
        return out;
    }
}
