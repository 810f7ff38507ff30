// Stand-in for the app's API server (the real backend cannot be had here): drugs, favourites, drug-agency applications and cooperation policies.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.ApiServer.*;

public class DrugRoutes implements Routes {
    static JsonObject fav(ApiServer s, String agentId, String drugId) {
        for (JsonObject f : s.where("favs", "drugId", drugId)) if (str(f, "agentId").equals(agentId)) return f;
        return null;
    }

    /** A drug as DrugData, marked as the agent's favourite or not. */
    static JsonObject drugData(ApiServer s, JsonObject d, String agentId) {
        JsonObject o = pick(d, "drugId", "drugName", "commonName", "standard", "producer", "price", "sixRate", "availableQty", "fileList", "attentions");
        JsonObject f = fav(s, agentId, str(d, "drugId"));
        o.addProperty("pic_path", d.getAsJsonArray("fileList").get(0).getAsString());
        o.addProperty("fav_id", f == null ? "" : str(f, "fav_id"));
        o.addProperty("is_fav", f != null);
        return o;
    }

    /** Drugs of a class (a group id or one of its classes; ""/"0" = all) matching the keyword. */
    static List<JsonObject> drugs(ApiServer s, String classId, String key) {
        List<JsonObject> l = keyword(s.all("drugs"), key, "drugName", "commonName", "producer");
        if (classId.isEmpty() || classId.equals("0")) return l;
        JsonObject group = s.find("drugClasses", "id", classId);
        List<String> ids = new ArrayList<>(List.of(classId));
        for (JsonObject c : objs(group == null ? null : group.get("items"))) ids.add(str(c, "id"));
        l.removeIf(d -> !ids.contains(str(d, "classId")));
        return l;
    }

    static JsonArray certs(JsonObject body, int appId) {
        JsonArray a = new JsonArray();
        int i = 1;
        if (body.has("certs")) for (JsonElement e : body.getAsJsonArray("certs"))
            a.add(obj("applyId", appId, "filePath", e.getAsString(), "pkid", appId * 10 + i++, "createTime", now()));
        return a;
    }

    @Override
    public void register(ApiServer s) {
        s.post("drug/favDrug", r -> {
            if (s.find("drugs", "drugId", r.p("drugId")) == null) return fail("药品不存在");
            if (fav(s, r.agentId(), r.p("drugId")) == null) s.add("favs", "fav_id", obj("agentId", r.agentId(), "drugId", r.p("drugId")));
            return ok(null);
        });
        s.post("drug/delFavDrugs", r -> {
            if (!r.json().isJsonArray()) return fail("请选择药品");
            for (JsonElement e : r.json().getAsJsonArray())
                for (JsonObject f : s.where("favs", "fav_id", e.getAsString())) if (str(f, "agentId").equals(r.agentId())) s.col("favs").remove(f);
            return ok(null);
        });
        s.get("drug/drugDetail", r -> {
            JsonObject d = s.find("drugs", "drugId", r.p("drugId"));
            return d == null ? fail("药品不存在") : ok(drugData(s, d, r.agentId()));
        });
        s.get("drug/favDrugs", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : drugs(s, r.p("classId"), r.p("keyword"))) if (fav(s, r.agentId(), str(d, "drugId")) != null) rows.add(drugData(s, d, r.agentId()));
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("drug/catalog", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : drugs(s, r.p("classId"), r.p("keyword"))) rows.add(drugData(s, d, r.agentId()));
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("drug/drugClass", r -> ok(s.col("drugClasses")));
        s.get("drug/searchDrug", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : drugs(s, r.p("class_id"), r.p("keyword"))) {
                JsonObject row = pick(d, "drugId", "drugName", "commonName", "standard", "producer");
                int appId = 0;
                for (JsonObject a : s.where("drugApps", "drugId", str(d, "drugId"))) if (str(a, "agentId").equals(r.agentId())) appId = (int) num(a, "appId");
                row.addProperty("appId", appId);
                rows.add(row);
            }
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("drug/agDrugAppDetail", r -> {
            JsonObject a = s.find("drugApps", "appId", r.p("appId"));
            return a == null ? fail("申请不存在") : ok(pick(a, "appId", "drugId", "drugNm", "commoname", "spec", "producer", "unreason", "certs"));
        });
        s.post("drug/agentDrugApp", r -> {
            JsonObject b = r.obj();
            if (s.find("drugs", "drugId", r.p("drug_id")) == null) return fail("药品不存在");
            JsonObject a = s.add("drugApps", "appId", obj("agentId", r.agentId(), "drugId", r.p("drug_id"), "drugNm", r.p("drug_name"), "commoname", r.p("commoname"),
                    "spec", r.p("spec"), "producer", r.p("producer"), "status", 0, "unreason", "", "appTime", now(), "type", r.pi("type", 0)));
            a.add("certs", certs(b, (int) num(a, "appId")));
            return ok(null);
        });
        s.post("drug/reAppDrugAgent", r -> {
            JsonObject a = s.find("drugApps", "appId", r.p("appId"));
            if (a == null || !str(a, "agentId").equals(r.agentId())) return fail("申请不存在");
            a.addProperty("status", 0);
            a.addProperty("unreason", "");
            a.addProperty("appTime", now());
            a.add("certs", certs(r.obj(), r.pi("appId", 0)));
            return ok(null);
        });
        s.get("cooperation/drugDetail", r -> {
            JsonObject d = s.find("drugs", "drugId", r.p("drugId"));
            if (d == null) return fail("药品不存在");
            JsonObject o = pick(d, "drugName", "commonName", "standard", "producer", "authNo", "retailPrice", "instructions", "enableTjProfit", "enableGjProfit",
                    "followRate", "platformFollowRate", "distributionId", "distributorId", "rateSceneList", "autarkyRateSceneList", "invPolicy", "autPolicy",
                    "areaPriceList", "noSaleAreas", "noSaleHospitals");
            JsonArray files = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("fileList")) files.add(obj("picPath", e.getAsString()));
            o.add("files", files);
            for (JsonObject g : s.where("gjProfits", "drugId", r.p("drugId"))) if (str(g, "agentId").equals(r.agentId())) o.addProperty("followRate", str(g, "followRate"));
            return ok(o);
        });
        s.post("cooperation/saveAgentGjProfit", r -> {
            if (s.find("drugs", "drugId", r.p("drugId")) == null) return ok(false);
            for (JsonObject g : s.where("gjProfits", "drugId", r.p("drugId"))) if (str(g, "agentId").equals(r.agentId())) s.col("gjProfits").remove(g);
            s.add("gjProfits", "pkid", obj("agentId", r.agentId(), "drugId", r.p("drugId"), "vendorId", r.p("vendorId"), "vendorType", r.p("vendorType"), "followRate", r.p("amount")));
            return ok(true);
        });
    }
}
