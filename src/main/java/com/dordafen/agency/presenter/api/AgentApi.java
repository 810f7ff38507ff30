package com.dordafen.agency.presenter.api;

public class AgentApi extends BaseApi {
    /** json: {pkid, check_status "1" approve / "2" reject, check_remark}. */
    public String auditBindPost(String json) {
        return post("relationBind/audit", json, null);
    }

    /** json: {doctorName, gender, hospitalId, hospitalName, custName, title, remark, files: [url]}. */
    public String applyBindPost(String json) {
        return post("relationBind/apply", json, null);
    }
}
