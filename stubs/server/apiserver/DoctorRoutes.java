// Stand-in for the app's API server (the real backend cannot be had here): doctors, patients, visits, branch hospitals and hearts.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static apiserver.ApiServer.*;

public class DoctorRoutes implements Routes {
    /** Patients of the agent's doctors. */
    static List<JsonObject> patients(ApiServer s, String agentId) {
        Set<String> docs = new HashSet<>();
        for (JsonObject d : s.where("doctors", "agentId", agentId)) docs.add(str(d, "pkid"));
        List<JsonObject> l = s.all("patients");
        l.removeIf(p -> !docs.contains(str(p, "doctorId")));
        return l;
    }

    /** myDoctors / myFollowDoctors: doctors by join month, newest first. */
    static JsonElement doctorMonths(ApiServer s, ApiServer.Req r, String field) {
        List<JsonObject> l = keyword(s.where("doctors", field, r.agentId()), r.p("key"), "drname", "hospitalName");
        l = dateRange(l, "joinDate", r.p("join_st"), r.p("join_ed"));
        int check = r.pi("check_status", -1), level = r.pi("level", 0);
        l.removeIf(d -> check >= 0 && num(d, "check_status") != check || level > 0 && num(d, "level") != level);
        l = slice(sort(l, "joinDate", "DESC"), r.pi("page", 1), r.pi("size", 15));
        return byMonth(l, "joinDate", "ym", d -> obj("drname", str(d, "drname"), "drid", (int) num(d, "pkid")));
    }

    @Override
    public void register(ApiServer s) {
        s.get("doctor/myDoctors", r -> ok(doctorMonths(s, r, "agentId")));
        s.get("doctor/myFollowDoctors", r -> ok(doctorMonths(s, r, "followAgentId")));
        s.get("doctor/drDetail", r -> {
            JsonObject d = s.find("doctors", "pkid", r.p("doctorId"));
            if (d == null) return fail("医生不存在");
            JsonObject o = pick(d, "drname", "title", "hospitalName", "custName", "mobile", "checkRemarks");
            o.addProperty("refenencePerson", AgentRoutes.name(s, str(d, "agentId")));
            o.addProperty("followUpPerson", AgentRoutes.name(s, str(d, "followAgentId")));
            o.addProperty("joinDate", str(d, "joinDate").substring(0, 10));
            o.addProperty("checkStatus", (int) num(d, "check_status"));
            o.addProperty("showYj", str(d, "agentId").equals(r.agentId()) || str(d, "followAgentId").equals(r.agentId()));
            return ok(o);
        });
        s.get("doctor/drStatistics", r -> {
            List<JsonObject> rs = sort(s.where("recipes", "doctorId", r.p("doctorId")), "recipeTime", "DESC");
            List<JsonObject> drugs = ReportRoutes.drugSales(s, rs), recipes = new ArrayList<>();
            Set<String> pats = new HashSet<>();
            for (JsonObject rc : rs) {
                pats.add(str(rc, "patientId"));
                recipes.add(obj("recipeNo", str(rc, "recipeNo"), "patientName", str(s.find("patients", "mid", str(rc, "patientId")), "patient_name"),
                        "amount", str(rc, "amount"), "recipeTime", str(rc, "recipeTime")));
            }
            int page = r.pi("page", 1), size = r.pi("size", 20), type = r.pi("type", 0);
            List<JsonObject> drugItems = new ArrayList<>();
            for (JsonObject d : drugs) drugItems.add(obj("drugName", str(d, "drugName"), "commonName", str(d, "commonName"), "standard", str(d, "standard"),
                    "qty", str(d, "sellNum"), "amount", str(d, "sellAmount")));
            return ok(obj("drugNum", String.valueOf(drugs.size()), "recipeNum", String.valueOf(rs.size()), "orderAmount", money(sum(rs, "amount")),
                    "patientNum", String.valueOf(pats.size()), "drugItems", type == 0 ? page(drugItems, page, size) : new JsonArray(),
                    "recipeItems", type == 1 ? page(recipes, page, size) : new JsonArray()));
        });
        s.get("doctor/rankingList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : s.where("doctors", "agentId", r.id("agentId")))
                rows.add(obj("name", str(d, "drname"), "drid", (int) num(d, "pkid"), "amount", sum(s.where("recipes", "doctorId", str(d, "pkid")), "amount")));
            rows = slice(sort(rows, "amount", "DESC"), 1, 10);
            rows.forEach(o -> o.remove("amount"));
            return ok(arr(rows));
        });
        s.get("doctor/invitedDoctors", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : sort(s.where("doctors", "agentId", r.agentId()), "joinDate", "DESC"))
                rows.add(obj("dId", (int) num(d, "pkid"), "name", str(d, "drname"), "header", str(d, "head"), "title", str(d, "title"),
                        "deptName", str(d, "deptName"), "hospital", str(d, "hospitalName")));
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("doctor/circleTree", r -> {
            String me = r.agentId();
            List<JsonObject> docs = s.where("doctors", "agentId", me), rs = AgentRoutes.recipesOf(s, docs);
            JsonArray tree = new JsonArray();
            tree.add(obj("id", "a" + me, "parentId", "", "name", AgentRoutes.name(s, me), "level", 0));
            for (JsonObject d : docs) tree.add(obj("id", "d" + str(d, "pkid"), "parentId", "a" + me, "name", str(d, "drname"), "level", 1));
            for (JsonObject a : s.where("agents", "recommenderId", me)) {
                tree.add(obj("id", "a" + str(a, "pkid"), "parentId", "a" + me, "name", str(a, "name"), "level", 1));
                for (JsonObject d : s.where("doctors", "agentId", str(a, "pkid")))
                    tree.add(obj("id", "d" + str(d, "pkid"), "parentId", "a" + str(a, "pkid"), "name", str(d, "drname"), "level", 2));
            }
            return ok(obj("sumDoctor", String.valueOf(docs.size()), "sumOrder", String.valueOf(rs.size()), "sumAmount", money(sum(rs, "amount")),
                    "sumPass", String.valueOf(docs.stream().filter(d -> num(d, "check_status") == 1).count()), "treeList", tree));
        });
        s.get("doctor/hearts", r -> {
            int type = r.pi("type", -1);
            List<JsonObject> l = sort(s.where("hearts", "agentId", r.agentId()), "time", "DESC");
            l.removeIf(h -> type > 0 && num(h, "kind") != type);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : l) rows.add(pick(h, "name", "time", "logo", "icon", "type"));
            return ok(paged(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("doctor/xinyiNum", r -> {
            List<JsonObject> l = s.where("hearts", "agentId", r.agentId());
            return ok(obj("mind_count", l.stream().filter(h -> num(h, "kind") == 1).count(), "flower_count", l.stream().filter(h -> num(h, "kind") == 2).count(),
                    "pennant_count", l.stream().filter(h -> num(h, "kind") == 3).count()));
        });
        s.get("patient/labels", r -> {
            List<JsonObject> pats = patients(s, r.agentId()), rows = new ArrayList<>();
            for (JsonObject lb : s.all("labels"))
                rows.add(obj("label", (int) num(lb, "label"), "name", str(lb, "name"), "count", pats.stream().filter(p -> str(p, "label").equals(str(lb, "label"))).count()));
            return ok(arr(rows));
        });
        s.get("patient/patients", r -> {
            JsonArray rows = new JsonArray();
            String letter = "";
            for (JsonObject p : sort(patients(s, r.agentId()), "initils", "ASC")) {
                if (!str(p, "initils").equals(letter)) rows.add(obj("dataType", 0, "initils", letter = str(p, "initils")));
                JsonObject o = pick(p, "mid", "initils", "patient_name", "gender", "age", "head", "tw_cost", "tel_cost", "line_cost");
                o.addProperty("dataType", 1);
                o.addProperty("labelname", str(s.find("labels", "label", str(p, "label")), "name"));
                rows.add(o);
            }
            return ok(rows);
        });
        s.post("visit/saveVisitForPatients", r -> {
            JsonObject b = r.obj();
            int type = r.pi("visit_type", 1);
            String field = type == 2 ? "tel_cost" : type == 3 ? "line_cost" : "tw_cost";
            if (!b.has("mids") || b.getAsJsonArray("mids").isEmpty()) return fail("请选择患者");
            for (JsonElement m : b.getAsJsonArray("mids")) {
                JsonObject p = s.find("patients", "mid", m.getAsString());
                if (p != null) p.addProperty(field, r.pi("pay_money", -1));
            }
            s.add("visits", "pkid", obj("agentId", r.agentId(), "visit_type", type, "pay_money", r.pi("pay_money", -1), "mids", b.get("mids")));
            return ok(null);
        });
        s.get("visit/drVisits", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : s.where("visits", "agentId", r.agentId())) rows.add(pick(v, "visit_type"));
            return ok(arr(rows));
        });
        s.get("schedule/branchHospitals", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : s.where("branchHospitals", "agentId", r.agentId())) rows.add(obj("pkid", str(h, "pkid"), "name", str(h, "name")));
            return ok(arr(rows));
        });
        s.post("schedule/addBranchHospital", r -> {
            if (r.p("name").isEmpty()) return fail("输入不能为空");
            s.add("branchHospitals", "pkid", obj("agentId", r.agentId(), "name", r.p("name")));
            return ok(null);
        });
        s.post("schedule/delBranchHospital", r -> {
            JsonObject h = s.find("branchHospitals", "pkid", r.p("pkid"));
            if (h == null || !str(h, "agentId").equals(r.agentId())) return fail("分院区不存在");
            s.col("branchHospitals").remove(h);
            return ok(null);
        });
    }
}
