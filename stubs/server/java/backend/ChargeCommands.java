/*
 * Part of the stand-in backend (see Server): ad rewards, draws, heart tickets and the offerwall.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

class ChargeCommands {
    /** Per video ad: the points, and how far it fills the heart ticket (100 = full). */
    static final double AD_POINT = 0.5;
    static final int AD_HEART_PER = 20;
    /** A free draw every 4 hours; the time cheat brings the next one 2 hours earlier. */
    static final long DRAW_GAP = 4 * 3600000L, CHEAT = 2 * 3600000L;

    private static final Random random = new Random();

    static void register(Server s) {
        Db db = s.db;

        // an ad watched: the config's tickets (twice with a booster item) and points, and the heart ticket fills
        s.on("vote.put_ticket_ad_point", r -> {
            JsonObject m = r.me();
            int tickets = Db.num(db.rows("config").get(0), "amount_ticket_ad") * (hasItem(db, m, "booster") ? 2 : 1);
            db.change(m, "vote_cnt", tickets, "광고 시청 보상").addProperty("gubun_dtl", "GET_AD");
            db.change(m, "point", AD_POINT, "광고 시청 보상").addProperty("gubun_dtl", "GET_AD");
            m.addProperty("heart_per", Math.min(100, Db.num(m, "heart_per") + AD_HEART_PER));
            JsonObject data = new JsonObject();
            data.add("member", MemberCommands.view(db, m));
            data.addProperty("amount_ticket_ad", tickets);
            data.addProperty("point_amount", AD_POINT);
            List<JsonObject> news = db.rows("newspic");
            JsonObject pick = news.isEmpty() ? null : news.get(random.nextInt(news.size()));
            data.addProperty("newspic_url", pick == null ? "" : pick.get("url").getAsString());
            data.addProperty("newspic_no", pick == null ? -1 : Db.num(pick, "no"));
            r.message = "투표권 " + tickets + "장, 포인트 " + AD_POINT + "P가 적립되었습니다.";
            return data;
        });

        // the draw panel: the board's slots, the prizes, when the member may draw, heart winners, newspic, offers
        s.on("ppobkki.get_list", r -> {
            JsonObject m = r.me();
            long wait = nextDraw(m) - System.currentTimeMillis();
            JsonObject data = board(db);
            data.addProperty("can_time_cheat", wait > 0 && !"Y".equals(MemberCommands.str(m, "ppobkki_cheat_yn")) ? "Y" : "N");
            data.addProperty("ppobkki_cnt", Db.num(m, "ppobkki_cnt"));
            data.addProperty("diff", Math.max(0, wait / 1000));
            // the app reads this as Korean time
            SimpleDateFormat kst = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            kst.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            data.addProperty("can_apply_dttm", kst.format(new Date(Math.max(nextDraw(m), System.currentTimeMillis()))));
            List<JsonObject> winners = new ArrayList<>(db.rows("heart_ticket"));
            Collections.reverse(winners);
            data.add("heart_get_user_list", Db.page(winners, "no", 0, 10));
            data.add("newspic_list", Db.page(db.rows("newspic"), "no", 0, 100));
            data.addProperty("txt_newspic_desc", "오늘의 <b>HOT 이슈</b>를 읽어보세요.");
            data.addProperty("is_view_newspic_offerwall", MemberCommands.str(db.rows("config").get(0), "is_view_newspic_offerwall"));
            // the ad area (house banner) shows when the config has a banner for it
            data.addProperty("is_view_ad_chimaegame", db.rows("config").get(0).getAsJsonArray("banner_list").size() > 0 ? "Y" : "N");
            List<JsonObject> offers = offers(db, m);
            data.addProperty("ad_count", offers.size());
            data.add("ad_profit", Db.number(offers.stream().mapToDouble(o -> o.get("ad_profit").getAsDouble()).sum()));
            return data;
        });

        // a draw of one free slot: the free draw of the 4 hours, else one of the member's extra draws;
        // the slot's prize goes to the member; data: bonus_num (the prize's rank) and its title
        s.on("ppobkki.play_v2", r -> {
            JsonObject m = r.me();
            JsonObject slot = db.find("ppobkki", "no", r.num("ppobkki_no", -1));
            if (slot == null || !slot.get("use_yn").getAsString().equals("N"))
                throw new Server.ApiError(2, "다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요.");
            if (nextDraw(m) <= System.currentTimeMillis()) {
                m.addProperty("ppobkki_dttm", Db.now());
                m.addProperty("ppobkki_cheat_yn", "N");
            } else if (Db.num(m, "ppobkki_cnt") > 0) {
                Db.add(m, "ppobkki_cnt", -1);
            } else {
                throw new Server.ApiError(1, "4시간 마다 1번 뽑을 수 있습니다.\n\n잠시 후에 이용해주세요.");
            }
            slot.addProperty("use_yn", "Y");
            slot.add("member_no", m.get("member_no"));
            JsonObject prize = db.find("ppobkki_bonus", "rank", Db.num(slot, "bonus_num"));
            db.change(m, prize.get("key").getAsString(), prize.get("amount").getAsDouble(),
                    "추억의 뽑기 " + prize.get("rank").getAsInt() + "등 (" + prize.get("title").getAsString() + ")");
            r.message = "축하합니다!\n" + prize.get("rank").getAsInt() + "등 " + prize.get("title").getAsString() + "에 당첨되었습니다.";
            JsonObject data = new JsonObject();
            data.add("bonus_num", prize.get("rank"));
            data.add("title", prize.get("title"));
            return data;
        });

        // the next free draw 2 hours earlier, once per wait
        s.on("ppobkki.run_time_cheat", r -> {
            JsonObject m = r.me();
            if (nextDraw(m) <= System.currentTimeMillis() || "Y".equals(MemberCommands.str(m, "ppobkki_cheat_yn")))
                throw new Server.ApiError(1, "지금은 뽑기 시간을 앞당길 수 없습니다.");
            m.addProperty("ppobkki_dttm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nextDraw(m) - DRAW_GAP - CHEAT)));
            m.addProperty("ppobkki_cheat_yn", "Y");
            return MemberCommands.view(db, m);
        });

        // a full heart ticket opened: 1 to 10 hearts, the ticket empties; data: member, heart_amount
        s.on("heart.open_heart_ticket", r -> {
            JsonObject m = r.me();
            if (Db.num(m, "heart_per") < 100)
                throw new Server.ApiError(1, "하트 뽑기권을 100% 충전 후에 사용할 수 있습니다.");
            int hearts = 1 + random.nextInt(10);
            m.addProperty("heart_per", 0);
            db.change(m, "heart", hearts, "하트 뽑기");
            JsonObject win = new JsonObject();
            win.add("member_no", m.get("member_no"));
            win.add("nick", m.get("nick"));
            win.addProperty("heart_amount", hearts);
            db.insert("heart_ticket", win);
            JsonObject data = new JsonObject();
            data.add("member", MemberCommands.view(db, m));
            data.addProperty("heart_amount", hearts);
            return data;
        });

        // the offers the member has not joined yet
        s.on("pointClick.get_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : offers(db, r.me())) list.add(o.deepCopy());
            JsonObject data = new JsonObject();
            data.add("ad_list", list);
            return data;
        });

        // a tap on an offer: joined once, its points given; data: result_code 200 and landing_url
        s.on("pointClick.check", r -> {
            JsonObject m = r.me();
            JsonObject offer = db.find("pointClick", "ad_key", r.need("ad_key", "광고 정보가 없습니다."));
            if (offer == null) throw new Server.ApiError(1, "종료된 광고입니다.");
            JsonObject data = new JsonObject();
            if (!offers(db, m).contains(offer)) {
                data.addProperty("result_code", 409);
                data.addProperty("result_message", "이미 참여한 광고입니다.");
                return data;
            }
            JsonObject join = new JsonObject();
            join.add("member_no", m.get("member_no"));
            join.add("ad_key", offer.get("ad_key"));
            db.insert("pointClick_join", join);
            db.change(m, "point", offer.get("ad_profit").getAsDouble(), offer.get("ad_name").getAsString());
            data.addProperty("result_code", 200);
            data.addProperty("result_message", "");
            data.add("landing_url", offer.get("landing_url"));
            return data;
        });
    }

    /** Whether the member owns an item whose sku holds name and whose period has not ended. */
    static boolean hasItem(Db db, JsonObject m, String name) {
        String now = Db.now();
        return !db.where("memberItem", i -> i.get("member_no").equals(m.get("member_no"))
                && i.get("sku").getAsString().contains(name) && i.get("expired_dttm").getAsString().compareTo(now) > 0).isEmpty();
    }

    // the time (ms) of the member's next free draw: 4 hours after the last one
    private static long nextDraw(JsonObject m) {
        String last = MemberCommands.str(m, "ppobkki_dttm");
        return last.isEmpty() ? 0 : MemberCommands.millis(last) + DRAW_GAP;
    }

    // {list: the slots of the current board, bonus: {"1".."5": prize}}; a new board once all are drawn
    private static JsonObject board(Db db) {
        int round = db.rows("ppobkki").stream().mapToInt(o -> Db.num(o, "round")).max().orElse(0);
        List<JsonObject> slots = db.where("ppobkki", o -> Db.num(o, "round") == round);
        if (slots.stream().noneMatch(o -> o.get("use_yn").getAsString().equals("N"))) {
            List<Integer> ranks = new ArrayList<>();
            for (JsonObject prize : db.rows("ppobkki_bonus"))
                for (int i = 0; i < Db.num(prize, "count"); i++) ranks.add(Db.num(prize, "rank"));
            Collections.shuffle(ranks, random);
            slots.clear();
            for (int rank : ranks) {
                JsonObject slot = new JsonObject();
                slot.addProperty("round", round + 1);
                slot.addProperty("bonus_num", rank);
                slot.addProperty("use_yn", "N");
                slots.add(db.insert("ppobkki", slot));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject slot : slots) {
            JsonObject row = new JsonObject();
            row.add("no", slot.get("no"));
            row.add("use_yn", slot.get("use_yn"));
            list.add(row);
        }
        JsonObject bonus = new JsonObject();
        for (JsonObject prize : db.rows("ppobkki_bonus")) {
            JsonObject p = new JsonObject();
            p.add("title", prize.get("title"));
            bonus.add(prize.get("rank").getAsString(), p);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("bonus", bonus);
        return data;
    }

    private static List<JsonObject> offers(Db db, JsonObject m) {
        return db.where("pointClick", o -> db.where("pointClick_join", j -> j.get("member_no").equals(m.get("member_no"))
                && j.get("ad_key").equals(o.get("ad_key"))).isEmpty());
    }
}
