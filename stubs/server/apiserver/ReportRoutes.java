// Stand-in for the app's API server (the real backend cannot be had here): the report centre, worked out from the records.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ApiServer.*;

public class ReportRoutes implements Routes {
    /** Sales per drug over the recipes: drugId, drugName, commonName, standard, ownerType, ownerId, sellNum, sellAmount, sellUnitPrice. */
    static List<JsonObject> drugSales(ApiServer s, List<JsonObject> recipes) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject rc : recipes)
            for (JsonObject it : objs(rc.get("drugs"))) {
                JsonObject d = s.find("drugs", "drugId", str(it, "drugId"));
                JsonObject row = m.computeIfAbsent(str(d, "drugId"), k -> obj("drugId", k, "drugName", str(d, "drugName"), "commonName", str(d, "commonName"),
                        "standard", str(d, "standard"), "ownerType", str(d, "vendorType"), "ownerId", str(d, "vendorId"), "sellNum", "0", "sellAmount", "0",
                        "sellUnitPrice", str(d, "price")));
                row.addProperty("sellNum", String.valueOf((int) (num(row, "sellNum") + num(it, "qty"))));
                row.add("sellAmount", money(num(row, "sellAmount") + num(it, "qty") * num(d, "price")));
            }
        return new ArrayList<>(m.values());
    }

    static List<JsonObject> inRange(List<JsonObject> recipes, ApiServer.Req r) {
        return dateRange(recipes, "recipeTime", r.p("startDate"), r.p("endDate"));
    }

    /** Sort by orderField and sort/sortMethod, then one page (pageIndex/pageSize or page/size). */
    static List<JsonObject> sortPage(List<JsonObject> rows, ApiServer.Req r) {
        String dir = r.p("sort").isEmpty() ? r.p("sortMethod") : r.p("sort");
        int page = r.q.containsKey("pageIndex") ? r.pi("pageIndex", 1) : r.pi("page", 1), size = r.q.containsKey("pageSize") ? r.pi("pageSize", 20) : r.pi("size", 20);
        return slice(sort(rows, r.p("orderField"), dir), page, size);
    }

    @Override
    public void register(ApiServer s) {
        s.get("report/drStatistics", r -> {
            List<JsonObject> docs = keyword(s.where("doctors", "agentId", r.id("agentId")), r.p("key"), "drname"), rows = new ArrayList<>();
            Set<String> members = new HashSet<>();
            for (JsonObject d : docs) {
                List<JsonObject> rs = inRange(s.where("recipes", "doctorId", str(d, "pkid")), r);
                Set<String> pats = new HashSet<>();
                rs.forEach(rc -> pats.add(str(rc, "patientId")));
                members.addAll(pats);
                rows.add(obj("drid", str(d, "pkid"), "drName", str(d, "drname"), "cfNum", String.valueOf(rs.size()), "orderAmount", money(sum(rs, "amount")),
                        "refundAmount", money(sum(rs, "refundAmount")), "recommendedAmount", money(sum(rs, "recommendAmount")), "custNum", String.valueOf(pats.size()),
                        "referrer", AgentRoutes.name(s, str(d, "agentId")), "followUpPerson", AgentRoutes.name(s, str(d, "followAgentId"))));
            }
            return ok(obj("totalMemberNum", String.valueOf(members.size()), "totalRecommendedAmount", money(sum(rows, "recommendedAmount")),
                    "totalDrNum", String.valueOf(rows.size()), "totalCfNum", String.valueOf((int) sum(rows, "cfNum")), "totalOrderAmount", money(sum(rows, "orderAmount")),
                    "totalRefundAmount", money(sum(rows, "refundAmount")), "items", arr(sortPage(rows, r))));
        });
        s.get("report/agentStatistics", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : keyword(AgentRoutes.salesmen(s, r.id("agentId")), r.p("key"), "name")) {
                String id = str(a, "pkid");
                List<JsonObject> docs = s.where("doctors", "agentId", id), rs = inRange(AgentRoutes.recipesOf(s, docs), r);
                double order = sum(rs, "amount"), refund = sum(rs, "refundAmount"), follow = sum(inRange(AgentRoutes.recipesOf(s, s.where("doctors", "followAgentId", id)), r), "amount");
                rows.add(obj("agentId", id, "agentName", str(a, "name"), "drNum", String.valueOf(dateRange(docs, "joinDate", r.p("startDate"), r.p("endDate")).size()),
                        "orderAmount", money(order), "recommendAmount", money(sum(rs, "recommendAmount")), "followAmount", money(follow),
                        "refundAmount", money(refund), "performanceAmount", money(order + follow - refund)));
            }
            return ok(obj("totalDrNum", String.valueOf((int) sum(rows, "drNum")), "totalPerformanceAmount", money(sum(rows, "performanceAmount")),
                    "totalRefundAmount", money(sum(rows, "refundAmount")), "agentArry", arr(sortPage(rows, r))));
        });
        s.get("report/drugStatistics", r -> {
            List<JsonObject> rs = inRange(AgentRoutes.recipesOf(s, s.where("doctors", "agentId", r.id("agentId"))), r), rows = new ArrayList<>();
            for (JsonObject d : keyword(drugSales(s, rs), r.p("key"), "drugName", "commonName"))
                rows.add(pick(d, "drugId", "drugName", "ownerType", "ownerId", "sellAmount", "sellNum", "sellUnitPrice"));
            return ok(arr(sortPage(rows, r)));
        });
        s.get("report/drMemberStatistics", r -> {
            List<JsonObject> rows = new ArrayList<>();
            int total = 0;
            for (JsonObject d : keyword(s.where("doctors", "agentId", r.id("agentId")), r.p("key"), "drname")) {
                List<JsonObject> pats = s.where("patients", "doctorId", str(d, "pkid"));
                Set<String> paid = new HashSet<>();
                for (JsonObject rc : inRange(s.where("recipes", "doctorId", str(d, "pkid")), r)) if (str(rc, "payStatus").equals("0001")) paid.add(str(rc, "patientId"));
                total += pats.size();
                rows.add(obj("drId", str(d, "pkid"), "drName", str(d, "drname"), "addMemberNum", String.valueOf(dateRange(pats, "joinDate", r.p("startDate"), r.p("endDate")).size()),
                        "haveMemberNum", String.valueOf(paid.size()), "haveNotMemberNum", String.valueOf(pats.size() - paid.size())));
            }
            return ok(obj("totalMemberNum", String.valueOf(total), "addMemberNum", String.valueOf((int) sum(rows, "addMemberNum")),
                    "haveMemberNum", String.valueOf((int) sum(rows, "haveMemberNum")), "haveNotMemberNum", String.valueOf((int) sum(rows, "haveNotMemberNum")),
                    "drItems", arr(sortPage(rows, r))));
        });
        s.get("report/pointStatistics", r -> {
            String lead = r.id("agentId");
            List<JsonObject> rows = new ArrayList<>();
            long ytx = 0;
            for (JsonObject a : keyword(AgentRoutes.salesmen(s, lead), r.p("key"), "name")) {
                List<JsonObject> l = dateRange(PointRoutes.points(s, str(a, "pkid"), false), "createTime", r.p("startDate"), r.p("endDate"));
                ytx += PointRoutes.kind(l, 3);
                rows.add(obj("leaderId", lead, "salemanId", str(a, "pkid"), "name", str(a, "name"), "gxIntegral", PointRoutes.score(l),
                        "ztIntegral", PointRoutes.zt(l), "kyIntegral", String.valueOf(PointRoutes.kind(l, 2))));
            }
            return ok(obj("totalIntegral", String.valueOf((long) sum(rows, "gxIntegral")), "ztIntegral", String.valueOf((long) sum(rows, "ztIntegral")),
                    "kyIntegral", String.valueOf((long) sum(rows, "kyIntegral")), "ytxIntegral", String.valueOf(ytx), "agents", arr(sortPage(rows, r))));
        });
        s.get("report/pointStatisticsDetail", r -> {
            int kind = r.pi("jfType", 0);
            String code = r.p("busTypeCode");
            List<JsonObject> l = dateRange(PointRoutes.points(s, r.id("salemanId"), false), "createTime", r.p("startDate"), r.p("endDate"));
            l.removeIf(p -> kind > 0 && num(p, "kind") != kind || !code.isEmpty() && !str(p, "busTypeCode").equals(code));
            l = slice(sort(l, "createTime", "DESC"), r.pi("pageIndex", 1), r.pi("pageSize", 20));
            return ok(obj("details", byMonth(l, "createTime", "yearMonth", p -> obj("pkid", str(p, "pkid"), "title", str(p, "title"), "points", str(p, "points"),
                    "state", PointRoutes.STATE[(int) num(p, "kind")], "busTypeName", PointRoutes.BUS.get(str(p, "busTypeCode")), "createTime", str(p, "createTime")))));
        });
    }
}
