/*
 * Part of the stand-in backend (see Server): members, sign-up and sign-in, blocks and reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

class MemberCommands {
    static void register(Server s) {
        Db db = s.db;

        // the member of a device account: its fields, and as list_data the sign-in keys
        s.on("member.get_by_email", r -> {
            JsonObject m = db.find("member", "email", r.need("email", "이메일이 없습니다."));
            JsonObject data = m == null ? new JsonObject() : m.deepCopy();
            JsonArray list = new JsonArray();
            if (m != null) list.add(keys(m));
            data.add("list_data", list);
            return data;
        });

        s.on("member.add", r -> add(db, r.need("email", "이메일이 없습니다."), r.str("login_type"), r.str("sns_id")));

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
    }

    /** A new member for the email, or the one that has it already. */
    static JsonObject add(Db db, String email, String loginType, String snsId) {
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
        db.insert("member", m);
        m.addProperty("nick", "팬" + m.get("no").getAsInt());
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
