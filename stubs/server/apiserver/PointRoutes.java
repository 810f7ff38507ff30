// Stand-in for the app's API server (the real backend cannot be had here): points, withdrawals and bank cards.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.*;

public class PointRoutes implements Routes {
    /** Point sources by bus type code; "" = a withdrawal. */
    static final Map<String, String> BUS = Map.of("DLGDFC", "区域指数", "DLTJDLJF", "推荐代理", "DLTJYSJF", "推荐医生", "DLFXFC", "推荐指数", "DLGJFC", "跟进指数", "", "积分兑换");
    /** Point kinds 1..3. */
    static final String[] STATE = {"", "在途", "可用", "已兑换"};

    /** An agent's personal (team false) or team-account (team true) point records. */
    static List<JsonObject> points(ApiServer s, String agentId, boolean team) {
        List<JsonObject> l = s.where("points", "agentId", agentId);
        l.removeIf(p -> !str(p, "team").equals(String.valueOf(team)));
        return l;
    }

    static long kind(List<JsonObject> l, int kind) {
        long n = 0;
        for (JsonObject p : l) if (num(p, "kind") == kind) n += (long) num(p, "points");
        return n;
    }

    /** 在途 points. */
    static String zt(List<JsonObject> l) {
        return String.valueOf(kind(l, 1));
    }

    /** 可用 points: earned available less what was exchanged. */
    static String ky(List<JsonObject> l) {
        return String.valueOf(kind(l, 2) - kind(l, 3));
    }

    /** All points earned (在途 + 可用). */
    static String score(List<JsonObject> l) {
        return String.valueOf(kind(l, 1) + kind(l, 2));
    }

    @Override
    public void register(ApiServer s) {
        s.post("point/myPoints", r -> {
            String type = r.p("detailType"), month = r.p("recordDate");
            int rt = r.pi("recordType", 0), page = r.pi("page", 1), size = r.pi("size", 20);
            List<JsonObject> l = points(s, r.agentId(), false);
            l.removeIf(p -> type.equals("zaiTu") && num(p, "kind") != 1 || type.equals("keYong") && num(p, "kind") == 1
                    || rt == 1 && num(p, "kind") == 3 || rt == -1 && num(p, "kind") != 3
                    || !month.isEmpty() && !str(p, "createTime").startsWith(LocalDate.now().plusMonths(Integer.parseInt(month)).toString().substring(0, 7)));
            l = sort(l, "createTime", "DESC");
            JsonArray items = new JsonArray();
            String ym = "";
            for (JsonObject p : slice(l, page, size)) {
                String m = str(p, "createTime").substring(0, 7);
                if (!m.equals(ym)) items.add(obj("prescriptionId", "", "detail_description", "", "dateType", 0, "yearMonth", ym = m));
                items.add(obj("prescriptionId", str(p, "recipeId"), "detail_description", str(p, "title") + (num(p, "kind") == 3 ? " -" : " +") + str(p, "points"),
                        "dateType", 1, "yearMonth", m));
            }
            return ok(obj("itemList", items, "hasNextPage", page * size < l.size()));
        });
        s.post("point/pointExchange", r -> {
            boolean team = r.pi("type", 0) == 1;
            long amount = r.pi("amount", 0);
            JsonObject card = s.find("cards", "pkid", r.p("bankId"));
            if (card == null || !str(card, "agentId").equals(r.agentId())) return fail("请选择银行卡");
            if (amount < 10) return fail("积分兑换数量至少为10");
            if (amount > Long.parseLong(ky(points(s, r.agentId(), team)))) return fail("积分兑换数量不能超过目前可用积分");
            double tax = amount * 0.06;
            JsonObject w = s.add("withdrawals", "pkid", obj("agentId", r.agentId(), "bankId", r.p("bankId"), "type", team ? 1 : 0, "point_num", String.valueOf(amount),
                    "drawmoney", money(amount), "paytaxesmoney", money(tax), "aftertaxmoney", money(amount - tax), "createTime", now()));
            s.add("points", "pkid", obj("agentId", r.agentId(), "team", team, "kind", 3, "busTypeCode", "", "title", "积分兑换", "points", amount, "createTime", now()));
            return ok(pick(w, "point_num", "drawmoney", "paytaxesmoney", "aftertaxmoney"));
        });
        s.post("point/pointInfo", r -> {
            List<JsonObject> l = points(s, r.agentId(), false), recs = points(s, r.agentId(), r.pi("type", 0) == 1), rows = new ArrayList<>();
            // the records of the asked kind: jf_type 0 = 在途+可用, 1 = 在途, 2 = 可用 with the exchanges as minus
            int jf = r.pi("jf_type", 0);
            recs.removeIf(p -> jf == 0 && num(p, "kind") == 3 || jf == 1 && num(p, "kind") != 1 || jf == 2 && num(p, "kind") == 1);
            for (JsonObject p : slice(sort(recs, "createTime", "DESC"), r.pi("pageindex", 1), r.pi("pagesize", 20)))
                rows.add(obj("pkid", str(p, "pkid"), "title", str(p, "title"), "points", (num(p, "kind") == 3 ? "-" : "+") + str(p, "points"),
                        "state", STATE[(int) num(p, "kind")], "createTime", str(p, "createTime"), "doctor", p.has("drId") && !p.has("subAgentId")));
            return ok(obj("integralBalancep", String.valueOf(kind(l, 1) + kind(l, 2) - kind(l, 3)), "ztIntegral", zt(l), "availableIntegral", ky(l),
                    "presentIntegral", String.valueOf(kind(l, 3)), "items", arr(rows)));
        });
        s.get("point/prescriptionPointDetail", r -> {
            JsonObject rc = s.find("recipes", "recipeId", r.p("itemId"));
            if (rc == null) return fail("获取数据失败");
            List<JsonObject> ps = s.where("points", "recipeId", r.p("itemId"));
            ps.removeIf(p -> !str(p, "agentId").equals(r.agentId()));
            JsonObject pt = s.find("patients", "mid", str(rc, "patientId"));
            List<JsonObject> drugs = new ArrayList<>();
            for (JsonObject it : objs(rc.get("drugs"))) {
                JsonObject d = DrugRoutes.drugData(s, s.find("drugs", "drugId", str(it, "drugId")), r.agentId());
                d.addProperty("qty", str(it, "qty"));
                drugs.add(d);
            }
            return ok(obj("pointSrc", ps.isEmpty() ? "处方积分" : str(ps.get(0), "title"), "points", String.valueOf((long) sum(ps, "points")),
                    "note", "处方编号：" + str(rc, "recipeNo"), "server_time", str(rc, "recipeTime"), "member_name", str(pt, "patient_name"),
                    "gender", str(pt, "gender"), "age", str(pt, "age"), "rcd_result", str(rc, "diagnosis"), "itemList", arr(drugs)));
        });
        s.get("point/pointDetail", r -> {
            JsonObject p = s.find("points", "pkid", r.p("pkid"));
            if (p == null) return fail("积分记录不存在");
            JsonObject sub = s.find("agents", "pkid", str(p, "subAgentId")), dr = s.find("doctors", "pkid", str(p, "drId"));
            String ref = sub != null ? str(sub, "recommenderId") : dr != null ? str(dr, "agentId") : str(p, "agentId");
            return ok(obj("serviceTime", str(p, "createTime"), "jfCreateTime", str(p, "createTime"), "agName", str(sub, "name"), "drName", str(dr, "drname"),
                    "drHospital", str(dr, "hospitalName"), "referrer", AgentRoutes.name(s, ref),
                    "topReferrer", AgentRoutes.name(s, str(s.find("agents", "pkid", ref), "recommenderId")), "integralPoints", str(p, "points"),
                    "bus_developer", AgentRoutes.name(s, str(p, "agentId"))));
        });
        s.get("bank/myBanks", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : sort(s.where("cards", "agentId", r.agentId()), "is_default", "DESC")) rows.add(pick(c, "pkid", "bank", "card_no", "is_default"));
            return ok(arr(rows));
        });
        s.get("bank/isBindBank", r -> ok(!s.where("cards", "agentId", r.agentId()).isEmpty()));
        s.post("bank/addBank", r -> {
            if (r.p("name").isEmpty() || r.p("bank").isEmpty() || r.p("cardNo").isEmpty()) return fail("请填写完整的银行卡信息");
            boolean first = s.where("cards", "agentId", r.agentId()).isEmpty();
            s.add("cards", "pkid", obj("agentId", r.agentId(), "name", r.p("name"), "bank", r.p("bank"), "card_no", r.p("cardNo"), "subBank", r.p("subBank"), "is_default", first));
            return ok(null);
        });
    }
}
