/*
 * Part of the stand-in backend (see Server): app configuration, banners, logs, notices, alarms.
 */
package backend;

import com.google.gson.JsonObject;

class CommonCommands {
    static void register(Server s) {
        // the app's settings, stored by SPUtil.setAppConfig
        s.on("common.check_app_version", r -> {
            JsonObject config = s.db.rows("config").get(0).deepCopy();
            config.remove("no");
            config.remove("reg_dttm");
            JsonObject data = new JsonObject();
            data.add("config_info", config);
            data.addProperty("app_version", r.str("app_version"));
            return data;
        });

        // a tap on a banner of the vote screen (table "banner", seed-s1.json): its click count rises
        s.on("banner.click", r -> {
            JsonObject b = s.db.find("banner", "no", r.num("banner_no", -1));
            if (b == null) throw new Server.ApiError(1, "배너를 찾을 수 없습니다.");
            Db.add(b, "click_cnt", 1);
            return new JsonObject();
        });

        // the member's logged taps (table "log_click": member_no, cmd)
        s.on("logClick.add_log", r -> {
            JsonObject log = new JsonObject();
            log.addProperty("member_no", r.me().get("member_no").getAsString());
            log.addProperty("cmd", r.need("cmd", "기록할 내용이 없습니다."));
            return s.db.insert("log_click", log).deepCopy();
        });

        // how often the member logged taps whose cmd begins with action_info (cnt)
        s.on("logClick.my_action_info", r -> {
            String memberNo = r.me().get("member_no").getAsString(), action = r.need("action_info", "항목이 없습니다.");
            JsonObject data = new JsonObject();
            data.addProperty("cnt", s.db.where("log_click", l -> l.get("member_no").getAsString().equals(memberNo)
                    && l.get("cmd").getAsString().startsWith(action)).size());
            return data;
        });
    }
}
