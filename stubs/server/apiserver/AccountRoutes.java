// Stand-in for the app's API server (the real backend cannot be had here): account changes, agreements, point records and withdrawals.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.ApiServer.*;

/**
 * Answers account paths against the in-memory agents, agreements, withdrawals and cards records,
 * so every change made here lasts only until ApiServer.reset reloads the seed.
 */
public class AccountRoutes implements Routes {
    @Override
    public void register(ApiServer s) {
        s.post("user/changeMobile", r -> {
            String m = r.p("mobile");
            if (!m.matches("1\\d{10}")) return fail("手机号格式不正确");
            JsonObject other = s.find("agents", "mobile", m);
            if (other != null && other != r.agent()) return fail("该手机号已被使用");
            r.agent().addProperty("mobile", m);
            return ok(null);
        });
        s.post("user/changePassword", r -> {
            if (!str(r.agent(), "password").equals(r.p("oldPassword"))) return fail("原密码错误");
            if (r.p("newPassword").length() < 6) return fail("新密码至少6位");
            r.agent().addProperty("password", r.p("newPassword"));
            return ok(null);
        });
        s.post("user/removeAccount", r -> {
            s.col("agents").remove(r.agent());
            s.forget(r.token);
            return ok(null);
        });
        s.get("MasterData/agreement", r -> {
            JsonObject a = s.db().getAsJsonObject("agreements");
            return a.has(r.p("type")) ? ok(a.get(r.p("type"))) : fail("协议不存在");
        });
        // jf_type 0 all earned (在途 + 可用), 1 在途, 2 可用 (earned and exchanged); type 1 = team account
        s.get("point/withdrawals", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : sort(s.where("withdrawals", "agentId", r.agentId()), "createTime", "DESC")) {
                JsonObject c = s.find("cards", "pkid", str(w, "bankId")), row = pick(w, "pkid", "type", "point_num", "aftertaxmoney", "createTime");
                String no = str(c, "card_no");
                row.addProperty("bankInfo", c == null ? "" : "尾号" + no.substring(Math.max(0, no.length() - 4)) + "(" + str(c, "bank") + ")");
                rows.add(row);
            }
            return ok(arr(rows));
        });
    }
}
