// Stand-in for the app's API server (the real backend cannot be had here): sign-in, tokens and the agent's own profile.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static apiserver.ApiServer.*;

public class UserRoutes implements Routes {
    /** AgentFile list [{pkid, filePath}] from uploaded paths (strings or {file_path} objects). */
    static JsonArray files(JsonElement list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list.getAsJsonArray())
            a.add(obj("pkid", a.size() + 1, "filePath", e.isJsonObject() ? str(e.getAsJsonObject(), "file_path") : e.getAsString()));
        return a;
    }
    @Override
    public void register(ApiServer s) {
        s.get("user/Login", r -> {
            JsonObject a = s.find("agents", "mobile", r.p("mobile"));
            if (a == null || !ApiServer.str(a, "password").equals(r.p("password"))) return fail("账号或密码错误");
            JsonObject d = s.issue(ApiServer.str(a, "pkid"));
            d.addProperty("userId", ApiServer.str(a, "pkid"));
            d.addProperty("cookie", "JSESSIONID=" + d.get("accessToken").getAsString().substring(0, 16));
            d.addProperty("sessionId", "sid=" + d.get("refreshToken").getAsString().substring(0, 16));
            d.add("user", pick(a, "name", "mobile", "head", "gender"));
            return ok(d);
        });
        s.get("user/ReLogin", r -> {
            JsonObject d = s.reissue(r.p("refreshToken"));
            return d == null ? fail("登录已过期") : ok(d);
        });
        s.post("user/logout", r -> {
            s.forget(r.token);
            return ok(null);
        });
        s.post("user/updateAgentHead", r -> {
            r.agent().addProperty("head", r.p("head"));
            return ok(null);
        });
        s.post("user/setIdtAuthFiles", r -> {
            if (!r.json().isJsonArray() || r.json().getAsJsonArray().size() < 2) return fail("请上传身份证正反面照片");
            r.agent().add("authItems", files(r.json()));
            r.agent().addProperty("authStatus", 1);
            return ok(null);
        });
        s.post("user/setCertificateFiles", r -> {
            if (!r.json().isJsonArray() || r.json().getAsJsonArray().isEmpty()) return fail("请选择相关资质");
            r.agent().add("certificationItems", files(r.json()));
            r.agent().addProperty("certificationStatus", 1);
            return ok(null);
        });
        s.post("user/saveBasicInfo", r -> {
            JsonObject b = r.obj(), a = r.agent();
            if (r.p("Name").isEmpty()) return fail("姓名不能为空");
            if (!b.has("Files") || b.getAsJsonArray("Files").isEmpty()) return fail("请选择相关资质");
            a.addProperty("name", r.p("Name"));
            a.addProperty("gender", r.p("Gender"));
            a.addProperty("idcard", r.p("IdCard"));
            a.addProperty("provinceId", r.p("ProvinceId"));
            a.addProperty("cityId", r.p("CityId"));
            JsonArray hospitals = new JsonArray(), areas = new JsonArray();
            if (b.has("HospitalIds")) for (JsonElement id : b.getAsJsonArray("HospitalIds"))
                hospitals.add(obj("hospitalId", id.getAsInt(), "hospitalName", str(s.find("hospitals", "pkid", id.getAsString()), "name")));
            for (JsonObject pc : objs(b.get("areas"))) {
                JsonObject p = s.find("districts", "pid", str(pc, "pid")), area = null;
                for (JsonObject x : objs(areas)) if (str(x, "pid").equals(str(pc, "pid"))) area = x;
                if (area == null) areas.add(area = obj("pid", (int) num(pc, "pid"), "name", str(p, "name"), "citys", new JsonArray()));
                for (JsonObject c : objs(p == null ? null : p.get("citys"))) if (str(c, "cid").equals(str(pc, "cid"))) area.getAsJsonArray("citys").add(c.deepCopy());
            }
            a.add("hospitalItems", hospitals);
            a.add("areas", areas);
            a.add("certificationItems", files(b.get("Files")));
            return ok(null);
        });
        s.post("user/saveClient", r -> {
            r.agent().add("client", r.obj());
            return ok(null);
        });
    }
}
