// Stand-in for the app's API server (the real backend cannot be had here): notice list, banner page,
// after-sale orders, circle orders, potential doctors and visit records.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.ApiServer.*;

public class DoctorScreenRoutes implements Routes {
    /** Recipes of the agent's doctors, newest first. */
    static List<JsonObject> orders(ApiServer s, String agentId) {
        return sort(AgentRoutes.recipesOf(s, s.where("doctors", "agentId", agentId)), "recipeTime", "DESC");
    }

    /** The recipe's drugs with their names and prices. */
    static List<JsonObject> drugs(ApiServer s, JsonObject rc) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject it : objs(rc.get("drugs"))) {
            JsonObject d = s.find("drugs", "drugId", str(it, "drugId"));
            JsonObject o = pick(d, "drugName", "commonName", "standard", "price");
            o.addProperty("qty", str(it, "qty"));
            o.addProperty("useTypeNum", str(it, "useTypeNum"));
            o.addProperty("buyRemark", str(it, "buyRemark"));
            o.addProperty("is_package", str(it, "is_package").equals("true"));
            l.add(o);
        }
        return l;
    }

    /** Marks a notice read (after-sale screens opened from it). */
    static void read(ApiServer s, String noticeId) {
        JsonObject n = s.find("notices", "pkid", noticeId);
        if (n != null) n.addProperty("read_flag", "1");
    }

    /** Order row fields shared by both after-sale row beans. */
    static JsonObject order(ApiServer s, JsonObject rc) {
        JsonObject o = pick(rc, "recipeId", "recipeNo", "curStatusId", "payStatus", "refundStatus", "amount", "recipeTime", "type", "form_type", "pharmacy_name");
        o.addProperty("remark", str(rc, "remark"));
        JsonObject p = s.find("patients", "mid", str(rc, "patientId"));
        o.addProperty("patientName", str(p, "patient_name"));
        o.addProperty("doctorName", str(s.find("doctors", "pkid", str(rc, "doctorId")), "drname"));
        o.addProperty("mobile", str(p, "mobile"));
        return o;
    }

    @Override
    public void register(ApiServer s) {
        s.get("message/notices", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : sort(s.all("notices"), "createtime", "DESC")) rows.add(pick(n, "pkid", "title", "content", "createtime"));
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("MasterData/bannerDetail", r -> {
            JsonObject b = s.find("bannerPages", "pkid", r.p("itemId"));
            return b == null ? fail("广告不存在") : ok(pick(b, "title", "content", "createtime"));
        });
        s.get("recipe/afterSales", r -> {
            read(s, r.p("notice_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rc : orders(s, r.agentId())) {
                JsonObject o = order(s, rc);
                o.add("mbMobile", o.remove("mobile"));
                String st = str(o, "curStatusId");
                if (!st.equals("0000") && !st.equals("0010")) o.addProperty("curStatusId", st.equals("0007") ? "0013" : "0012");
                o.add("recipeDrugs", arr(drugs(s, rc)));
                rows.add(o);
            }
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("recipe/afterSaleDetail", r -> {
            read(s, r.p("notice_id"));
            JsonObject rc = s.find("recipes", "recipeId", r.p("recipe_id"));
            if (rc == null) return fail("处方不存在");
            JsonObject o = order(s, rc);
            List<JsonObject> drugs = drugs(s, rc);
            o.add("cfDrugs", arr(drugs));
            JsonArray dl = new JsonArray();
            for (JsonObject d : objs(rc.get("deliveries"))) {
                JsonObject c = d.deepCopy();
                if (!c.has("drugItems")) c.add("drugItems", arr(drugs));
                dl.add(c);
            }
            o.add("deliveryList", dl);
            return ok(o);
        });
        s.get("doctor/circleOrders", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rc : orders(s, r.agentId())) {
                JsonObject o = order(s, rc);
                o.add("mb_mobile", o.remove("mobile"));
                o.add("order_remark", o.remove("remark"));
                o.add("drugs", arr(drugs(s, rc)));
                rows.add(o);
            }
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("doctor/potentialDoctors", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : s.where("potentialDoctors", "agentId", r.agentId()))
                rows.add(pick(d, "drname", "gender", "mobile", "title", "cust", "hosptical", "remark"));
            return ok(arr(rows));
        });
        s.get("visit/visitRecords", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : sort(s.where("visitRecords", "agentId", r.agentId()), "visitTime", "DESC"))
                rows.add(pick(v, "drname", "hospitalName", "visitType", "visitTime", "content"));
            return ok(arr(rows));
        });
    }
}
