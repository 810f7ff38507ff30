// Stand-in for the app's API server (the real backend cannot be had here): the home screens' lists
// (drug-agency applications, cooperation drugs/rules/approvals, own listings, ranking, alliance, lives).
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.*;

public class HomeRoutes implements Routes {
    /** The signed-in agent's records of a collection. */
    static List<JsonObject> mine(ApiServer s, String col, ApiServer.Req r) {
        return s.where(col, "agentId", r.agentId());
    }

    static List<JsonObject> pending(ApiServer s, String agentId) {
        List<JsonObject> l = s.where("coopApps", "agentId", agentId);
        l.removeIf(c -> num(c, "status") != 0);
        return l;
    }

    @Override
    public void register(ApiServer s) {
        s.get("drug/myDrugApps", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : sort(mine(s, "drugApps", r), "appTime", "DESC"))
                rows.add(pick(a, "appId", "drugId", "drugNm", "commoname", "spec", "producer", "status", "unreason", "appTime"));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("cooperation/drugList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : s.all("drugs"))
                rows.add(pick(d, "drugId", "drugName", "commonName", "standard", "producer", "retailPrice", "vendorType", "vendorId"));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("cooperation/personalRules", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.where("personalRules", "drugId", r.p("drugId")))
                if (str(p, "agentId").equals(r.agentId())) rows.add(pick(p, "pkid", "name", "rate"));
            return ok(rows);
        });
        s.get("cooperation/checkList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : sort(pending(s, r.agentId()), "applyTime", "DESC"))
                rows.add(pick(c, "pkid", "applicant", "mobile", "drugName", "remark", "applyTime"));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.post("cooperation/check", r -> {
            JsonObject c = s.find("coopApps", "pkid", r.p("pkid"));
            if (c == null || !str(c, "agentId").equals(r.agentId()) || num(c, "status") != 0) return fail("申请不存在");
            c.addProperty("status", r.pi("status", 0) == 1 ? 1 : 2);
            // the home badge counts what is still waiting
            r.agent().addProperty("cooperation_check_num", String.valueOf(pending(s, r.agentId()).size()));
            return ok(true);
        });
        s.get("shelves/myListings", r -> {
            List<JsonObject> rows = new ArrayList<>();
            boolean re = r.pi("tab", 0) == 1;
            for (JsonObject l : sort(mine(s, "listings", r), "createTime", "DESC")) {
                if (str(l, "reType").isEmpty() == re) continue;
                l.addProperty("unread", false);
                rows.add(pick(l, "pkid", "drugName", "drugCommonName", "drugSpec", "factoryName", "tel", "contacts", "retailPrice",
                        "deliveryType", "distributed", "picPath", "status", "reason", "createTime"));
            }
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("drug/commodityRanking", r -> {
            Map<String, Double> qty = new HashMap<>();
            for (JsonObject rc : s.all("recipes"))
                for (JsonObject d : objs(rc.get("drugs"))) qty.merge(str(d, "drugId"), num(d, "qty"), Double::sum);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : s.all("drugs")) {
                JsonObject row = pick(d, "drugId", "drugName", "commonName", "standard", "producer");
                row.addProperty("saleNum", qty.getOrDefault(str(d, "drugId"), 0d).intValue());
                rows.add(row);
            }
            return ok(page(sort(rows, "saleNum", "DESC"), r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("agent/xhlmList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : sort(s.where("agents", "recommenderId", r.agentId()), "joinDate", "DESC"))
                rows.add(obj("agentId", str(a, "pkid"), "name", str(a, "name"), "gender", str(a, "gender"), "mobileno", str(a, "mobile"), "joinDate", str(a, "joinDate").substring(0, 10)));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("live/liveList", r -> ok(page(sort(s.all("lives"), "startTime", "DESC"), r.pi("page", 1), r.pi("size", 20))));
    }
}
