// Stand-in for the app's API server (the real backend cannot be had here): agents, teams and their figures.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static apiserver.ApiServer.*;

/**
 * Answers agent, team and figure paths by filtering in-memory records, with the static helpers
 * feeding the handlers and personalStatics drawing its point figures from PointRoutes.
 */
public class AgentRoutes implements Routes {
    static final String[] USER_BEAN = {"pkid", "name", "head", "gender", "idcard", "check_status", "check_remark", "identity_type",
            "agentLevel", "teamName", "authStatus", "authItems", "certificationStatus", "certificationItems", "cooperation_check_flag",
            "cooperation_check_num", "onshelf_unread_num", "inviteCode", "inviteDrQrcode", "inviteSampleQrcode", "invite_team_qrcode",
            "areas", "hospitalItems"};

    static String name(ApiServer s, Object agentId) {
        return str(s.find("agents", "pkid", agentId), "name");
    }

    /** The agent leading agentId's team ("" when it has none). */
    static String leader(ApiServer s, String agentId) {
        JsonObject a = s.find("agents", "pkid", agentId);
        // identity_type 1 marks a team manager, who leads their own team; otherwise a positive
        // leaderId names the leader, and 0 or a missing value means no team.
        return num(a, "identity_type") == 1 ? agentId : num(a, "leaderId") > 0 ? str(a, "leaderId") : "";
    }

    /** The salesmen a report covers: the agent and, for a team manager, the team members. */
    static List<JsonObject> salesmen(ApiServer s, String agentId) {
        List<JsonObject> l = s.where("agents", "pkid", agentId);
        // An unknown agentId leaves l empty, so get(0) throws and serve answers 500.
        if (num(l.get(0), "identity_type") == 1) l.addAll(s.where("agents", "leaderId", agentId));
        return l;
    }

    /** Recipes of the given doctors. */
    static List<JsonObject> recipesOf(ApiServer s, List<JsonObject> doctors) {
        Set<String> ids = new HashSet<>();
        for (JsonObject d : doctors) ids.add(str(d, "pkid"));
        List<JsonObject> l = s.all("recipes");
        l.removeIf(r -> !ids.contains(str(r, "doctorId")));
        return l;
    }

    @Override
    public void register(ApiServer s) {
        s.get("agent/getAgentInfo", r -> {
            JsonObject a = s.find("agents", "pkid", r.id("agentId"));
            if (a == null) return fail("代理人不存在");
            JsonObject u = pick(a, USER_BEAN);
            u.addProperty("onshelf_unread_num", String.valueOf(s.where("listings", "agentId", str(a, "pkid")).stream().filter(l -> str(l, "unread").equals("true")).count()));
            return ok(u);
        });
        s.get("agent/getAgentDetail", r -> {
            JsonObject a = s.find("agents", "pkid", r.id("agentId"));
            if (a == null) return fail("代理人不存在");
            JsonObject rec = s.find("agents", "pkid", str(a, "recommenderId"));
            List<JsonObject> apps = s.where("drugApps", "agentId", str(a, "pkid"));
            apps.removeIf(x -> num(x, "status") != 1);
            JsonObject u = pick(a, "name", "agentLevel");
            JsonArray areas = new JsonArray(), hospitals = new JsonArray();
            for (JsonObject ar : objs(a.get("areas"))) {
                JsonArray citys = new JsonArray();
                for (JsonObject c : objs(ar.get("citys"))) citys.add(pick(c, "name"));
                areas.add(obj("name", str(ar, "name"), "citys", citys));
            }
            for (JsonObject h : objs(a.get("hospitalItems"))) hospitals.add(pick(h, "hospitalName"));
            u.add("areas", areas);
            u.add("hospitalItems", hospitals);
            u.addProperty("recommender", str(rec, "name"));
            u.addProperty("topReferrer", name(s, str(rec, "recommenderId")));
            u.addProperty("joinDate", str(a, "joinDate").substring(0, 10));
            u.addProperty("drugExtendNum", String.valueOf(apps.stream().filter(x -> num(x, "type") == 1).count()));
            u.addProperty("drugProxyNum", String.valueOf(apps.stream().filter(x -> num(x, "type") == 0).count()));
            u.addProperty("mobileno", str(a, "mobile"));
            return ok(u);
        });
        s.get("agent/personalStatics", r -> {
            String id = r.id("agentId"), lead = leader(s, id);
            List<JsonObject> docs = s.where("doctors", "agentId", id), rs = recipesOf(s, docs);
            List<JsonObject> mine = PointRoutes.points(s, id, false);
            // team stays empty for anyone but the leader, so only a leader gets team figures from
            // their own team's points.
            List<JsonObject> team = id.equals(lead) ? PointRoutes.points(s, id, true) : List.of();
            // teamPeopleSum counts the leader's members plus the leader, or "0" when there is no
            // leader.
            return ok(obj("teamPeopleSum", lead.isEmpty() ? "0" : String.valueOf(s.where("agents", "leaderId", lead).size() + 1),
                    "drSum", String.valueOf(docs.size()), "cfSum", String.valueOf(rs.size()), "orderMoney", money(sum(rs, "amount")),
                    "score", PointRoutes.score(mine), "ztScore", PointRoutes.zt(mine), "kyScore", PointRoutes.ky(mine),
                    "teamScore", PointRoutes.score(team), "teamZtScore", PointRoutes.zt(team), "teamKyScore", PointRoutes.ky(team)));
        });
        s.get("agent/agDrugList", r -> {
            List<JsonObject> apps = s.where("drugApps", "agentId", r.id("agid"));
            // An absent type parameter counts as "1".
            apps.removeIf(x -> num(x, "status") != 1 || !str(x, "type").equals(r.p("type").isEmpty() ? "1" : r.p("type")));
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject x : sort(apps, "appTime", "DESC")) {
                JsonObject d = s.find("drugs", "drugId", str(x, "drugId"));
                JsonObject row = pick(d, "drugId", "drugName", "commonName", "standard", "producer");
                row.addProperty("appTime", str(x, "appTime"));
                rows.add(row);
            }
            return ok(obj("items", page(rows, r.pi("page", 1), r.pi("size", 20))));
        });
        s.get("agent/myTeamList", r -> {
            List<JsonObject> l = sort(s.where("agents", "leaderId", r.id("agid")), "joinDate", "DESC");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject a : l)
                rows.add(obj("agentId", str(a, "pkid"), "name", str(a, "name"), "gender", str(a, "gender"), "mobileno", str(a, "mobile"), "joinDate", str(a, "joinDate").substring(0, 10)));
            return ok(page(rows, r.pi("page", 1), r.pi("size", 20)));
        });
        s.get("agent/myAgents", r -> {
            List<JsonObject> l = sort(keyword(s.where("agents", "recommenderId", r.id("agentId")), r.p("keys"), "name", "mobile"), "joinDate", "DESC");
            return ok(byMonth(slice(l, r.pi("pageIndex", 1), r.pi("pageSize", 15)), "joinDate", "ym", a -> obj("teamLeader", num(a, "identity_type") == 1, "agentName", str(a, "name"), "agentId", str(a, "pkid"))));
        });
    }
}
