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
    }
}
