// Stand-in for the app's API server (the real backend cannot be had here): report row details and binding applications.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static apiserver.ApiServer.*;

public class TeamRoutes implements Routes {
    /** A recipe as a detail record (newest first in the lists). */
    static JsonObject recipe(ApiServer s, JsonObject rc, boolean follow) {
        return obj("recipeNo", str(rc, "recipeNo"), "recipeTime", str(rc, "recipeTime"), "drName", str(s.find("doctors", "pkid", str(rc, "doctorId")), "drname"),
                "patientName", str(s.find("patients", "mid", str(rc, "patientId")), "patient_name"), "amount", str(rc, "amount"),
                "refundAmount", str(rc, "refundAmount"), "recommendAmount", str(rc, "recommendAmount"), "follow", follow);
    }

    static List<JsonObject> recipes(ApiServer s, List<JsonObject> rs, boolean follow) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rc : sort(rs, "recipeTime", "DESC")) l.add(recipe(s, rc, follow));
        return l;
    }

    @Override
    public void register(ApiServer s) {
        // the rows below are summed as in ReportRoutes, for one doctor / salesman / drug
        s.get("report/drStatisticsDetail", r -> {
            JsonObject d = s.find("doctors", "pkid", r.p("drId"));
            if (d == null) return fail("医生不存在");
            List<JsonObject> rs = ReportRoutes.inRange(s.where("recipes", "doctorId", r.p("drId")), r);
            Set<String> pats = new HashSet<>();
            rs.forEach(rc -> pats.add(str(rc, "patientId")));
            JsonObject row = obj("drid", str(d, "pkid"), "drName", str(d, "drname"), "cfNum", String.valueOf(rs.size()), "orderAmount", money(sum(rs, "amount")),
                    "refundAmount", money(sum(rs, "refundAmount")), "recommendedAmount", money(sum(rs, "recommendAmount")), "custNum", String.valueOf(pats.size()),
                    "referrer", AgentRoutes.name(s, str(d, "agentId")), "followUpPerson", AgentRoutes.name(s, str(d, "followAgentId")));
            return ok(obj("row", row, "recipes", arr(recipes(s, rs, false))));
        });
        s.get("report/agentStatisticsDetail", r -> {
            String id = r.p("agentId");
            JsonObject a = s.find("agents", "pkid", id);
            if (a == null) return fail("代理人不存在");
            List<JsonObject> docs = s.where("doctors", "agentId", id), rs = ReportRoutes.inRange(AgentRoutes.recipesOf(s, docs), r);
            List<JsonObject> fs = ReportRoutes.inRange(AgentRoutes.recipesOf(s, s.where("doctors", "followAgentId", id)), r);
            double order = sum(rs, "amount"), refund = sum(rs, "refundAmount"), follow = sum(fs, "amount");
            JsonObject row = obj("agentId", id, "agentName", str(a, "name"), "drNum", String.valueOf(dateRange(docs, "joinDate", r.p("startDate"), r.p("endDate")).size()),
                    "orderAmount", money(order), "recommendAmount", money(sum(rs, "recommendAmount")), "followAmount", money(follow),
                    "refundAmount", money(refund), "performanceAmount", money(order + follow - refund));
            List<JsonObject> l = recipes(s, rs, false);
            l.addAll(recipes(s, fs, true));
            return ok(obj("row", row, "recipes", arr(l)));
        });
        s.get("report/drugStatisticsDetail", r -> {
            String drugId = r.p("drugId");
            List<JsonObject> rs = ReportRoutes.inRange(AgentRoutes.recipesOf(s, s.where("doctors", "agentId", r.id("agentId"))), r);
            rs.removeIf(rc -> objs(rc.get("drugs")).stream().noneMatch(it -> str(it, "drugId").equals(drugId)));
            List<JsonObject> rows = ReportRoutes.drugSales(s, rs), l = new ArrayList<>();
            rows.removeIf(d -> !str(d, "drugId").equals(drugId));
            if (rows.isEmpty()) return fail("该时间段内没有销售记录");
            for (JsonObject rc : sort(rs, "recipeTime", "DESC")) {
                JsonObject o = recipe(s, rc, false);
                int qty = 0;
                for (JsonObject it : objs(rc.get("drugs"))) if (str(it, "drugId").equals(drugId)) qty += (int) num(it, "qty");
                o.addProperty("qty", String.valueOf(qty));
                o.add("amount", money(qty * num(rows.get(0), "sellUnitPrice")));
                l.add(o);
            }
            return ok(obj("row", pick(rows.get(0), "drugId", "drugName", "ownerType", "ownerId", "sellAmount", "sellNum", "sellUnitPrice"), "recipes", arr(l)));
        });
        s.get("report/drMemberStatisticsDetail", r -> {
            JsonObject d = s.find("doctors", "pkid", r.p("drId"));
            if (d == null) return fail("医生不存在");
            List<JsonObject> pats = s.where("patients", "doctorId", r.p("drId")), l = new ArrayList<>();
            Set<String> paid = new HashSet<>(), added = new HashSet<>();
            for (JsonObject rc : ReportRoutes.inRange(s.where("recipes", "doctorId", r.p("drId")), r)) if (str(rc, "payStatus").equals("0001")) paid.add(str(rc, "patientId"));
            dateRange(pats, "joinDate", r.p("startDate"), r.p("endDate")).forEach(p -> added.add(str(p, "mid")));
            for (JsonObject p : pats)
                l.add(obj("patientName", str(p, "patient_name"), "gender", str(p, "gender"), "age", str(p, "age"), "joinDate", str(p, "joinDate").substring(0, 10),
                        "consumed", paid.contains(str(p, "mid")), "added", added.contains(str(p, "mid"))));
            JsonObject row = obj("drId", str(d, "pkid"), "drName", str(d, "drname"), "addMemberNum", String.valueOf(added.size()),
                    "haveMemberNum", String.valueOf(paid.size()), "haveNotMemberNum", String.valueOf(pats.size() - paid.size()));
            return ok(obj("row", row, "patients", arr(l)));
        });
        s.post("relationBind/apply", r -> {
            JsonObject b = r.obj(), a = r.agent();
            String lead = AgentRoutes.leader(s, r.agentId());
            JsonObject app = pick(b, "doctorName", "gender", "hospitalId", "hospitalName", "custName", "title", "remark", "files");
            app.addProperty("agentId", Integer.parseInt(r.agentId()));
            app.addProperty("auditorId", lead.isEmpty() || lead.equals(r.agentId()) ? 0 : Integer.parseInt(lead));
            app.addProperty("applicant", str(a, "name"));
            app.addProperty("appTime", now());
            app.addProperty("check_status", 0);
            app.addProperty("check_remark", "");
            s.add("bindApps", "pkid", app);
            return ok(null);
        });
        s.get("relationBind/auditList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : sort(s.where("bindApps", "auditorId", r.agentId()), "appTime", "DESC"))
                if (num(a, "check_status") == 0) rows.add(pick(a, "pkid", "doctorName", "hospitalName", "appTime", "check_status"));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
    }
}
