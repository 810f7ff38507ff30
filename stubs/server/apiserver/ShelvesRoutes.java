// Stand-in for the app's API server (the real backend cannot be had here): the agent's self-listed products.
package apiserver;

import com.google.gson.JsonObject;

import static apiserver.ApiServer.*;

public class ShelvesRoutes implements Routes {
    /** Copies a listing request body onto a listing record (ProductListBean names); pending review again. */
    static void fill(JsonObject l, ApiServer.Req r) {
        JsonObject b = r.obj();
        l.addProperty("drugCommonName", r.p("commonName"));
        l.addProperty("drugName", r.p("drugName"));
        l.addProperty("drugSpec", r.p("spec"));
        l.addProperty("factoryName", r.p("factoryName"));
        l.addProperty("tel", r.p("tel"));
        l.addProperty("contacts", r.p("contacts"));
        l.addProperty("retailPrice", r.p("retailPrice"));
        l.addProperty("deliveryType", r.p("deliveryType"));
        l.addProperty("distributed", r.p("distributed").equals("true"));
        l.add("picPath", b.has("picFiles") ? b.get("picFiles") : new com.google.gson.JsonArray());
        l.addProperty("status", 0);
        l.addProperty("reason", "");
        l.addProperty("createTime", now());
    }

    static JsonObject mine(ApiServer s, ApiServer.Req r) {
        JsonObject l = s.find("listings", "pkid", r.p("pkid"));
        return l != null && str(l, "agentId").equals(r.agentId()) ? l : null;
    }

    @Override
    public void register(ApiServer s) {
        s.post("shelves/saveProductListings", r -> {
            if (r.p("commonName").isEmpty() || r.p("drugName").isEmpty()) return fail("请填写药品名称");
            JsonObject l = r.pi("pkid", 0) == 0 ? s.add("listings", "pkid", obj("agentId", r.agentId(), "unread", false)) : mine(s, r);
            if (l == null) return fail("上架记录不存在");
            fill(l, r);
            return ok(null);
        });
        s.post("shelves/reApply", r -> {
            JsonObject l = mine(s, r);
            if (l == null) return fail("上架记录不存在");
            fill(l, r);
            l.addProperty("reType", r.p("reType"));
            return ok(null);
        });
    }
}
