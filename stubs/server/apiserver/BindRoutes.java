// Stand-in for the app's API server (the real backend cannot be had here): doctor relation-binding applications and their audit.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.ApiServer.*;

public class BindRoutes implements Routes {
    @Override
    public void register(ApiServer s) {
        s.get("relationBind/appList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : sort(s.where("bindApps", "agentId", r.agentId()), "appTime", "DESC"))
                rows.add(pick(a, "pkid", "doctorName", "hospitalName", "appTime", "check_status"));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("relationBind/detail", r -> {
            JsonObject a = s.find("bindApps", "pkid", r.p("id"));
            return a == null ? fail("申请不存在") : ok(pick(a, "appTime", "doctorName", "gender", "hospitalName", "applicant", "custName", "title", "remark", "files"));
        });
        s.post("relationBind/audit", r -> {
            JsonObject a = s.find("bindApps", "pkid", r.p("pkid"));
            if (a == null) return fail("申请不存在");
            if (num(a, "check_status") != 0) return fail("该申请已审核");
            a.addProperty("check_status", r.pi("check_status", 0));
            a.addProperty("check_remark", r.p("check_remark"));
            a.addProperty("auditTime", now());
            return ok(null);
        });
    }
}
