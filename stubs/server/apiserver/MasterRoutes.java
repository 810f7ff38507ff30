// Stand-in for the app's API server (the real backend cannot be had here): master data, version check, uploads, banners and notices.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.*;

public class MasterRoutes implements Routes {
    static JsonObject hospital(JsonObject h) {
        return pick(h, "pkid", "name");
    }

    @Override
    public void register(ApiServer s) {
        s.get("MasterData/versionUpdateInfo", r -> ok(s.db().get("version")));
        s.post("MasterData/uploadImage", r -> {
            Map<String, String> names = new HashMap<>();
            byte[] f = r.parts(names).get("file");
            if (f == null || f.length == 0) return fail("请选择图片");
            return ok(arr(List.of(obj("Url", s.saveFile(f, names.get("file"))))));
        });
        s.get("MasterData/globalData", r -> ok(s.db().get("global")));
        s.get("MasterData/banks", r -> ok(s.col("banks")));
        s.get("MasterData/defaultHospitals", r -> {
            Set<String> cities = new HashSet<>();
            for (JsonObject a : objs(r.agent().get("areas"))) for (JsonObject c : objs(a.get("citys"))) cities.add(str(c, "cid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : s.all("hospitals")) if (cities.contains(str(h, "cityId"))) rows.add(hospital(h));
            return ok(arr(rows));
        });
        s.get("MasterData/hospitals", r -> {
            List<JsonObject> l = keyword(s.all("hospitals"), r.p("keyword"), "name");
            l.removeIf(h -> !r.p("cityName").isEmpty() && !str(h, "cityName").equals(r.p("cityName")) || !r.p("cityId").isEmpty() && !str(h, "cityId").equals(r.p("cityId")));
            List<JsonObject> rows = new ArrayList<>();
            l.forEach(h -> rows.add(hospital(h)));
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("MasterData/advisoryDes", r -> ok(s.db().getAsJsonObject("texts").get("advisory" + r.p("caseType"))));
        s.get("MasterData/scheduleHelp", r -> ok(s.db().getAsJsonObject("texts").get("scheduleHelp")));
        s.get("MasterData/help", r -> ok(s.db().getAsJsonObject("texts").get("help")));
        s.get("MasterData/banner", r -> ok(s.col("banners")));
        s.get("message/sysNoticeRecords", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : sort(s.all("notices"), "createtime", "DESC")) rows.add(pick(n, "pkid", "title", "read_flag", "type", "businessId", "noticeType"));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("message/noticeDetail", r -> {
            JsonObject n = s.find("notices", "pkid", r.p("itemId"));
            if (n == null) return fail("公告不存在");
            n.addProperty("read_flag", "1");
            return ok(pick(n, "title", "content", "createtime"));
        });
    }
}
