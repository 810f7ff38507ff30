package com.dordafen.agency.presenter.api;

public class AgentApi extends BaseApi {
    /** json: {pkid, check_status "1" approve / "2" reject, check_remark}. */
    public String auditBindPost(String json) {
        return post("relationBind/audit", json, null);
    }
}
