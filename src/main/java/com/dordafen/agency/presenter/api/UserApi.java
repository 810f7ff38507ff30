/*
 * Posts agent profile changes through the inherited post, one server path per method, always with
 * null as the third argument.
 */
package com.dordafen.agency.presenter.api;

/** Blocking agent profile submissions (JSON built by the callers). */
public class UserApi extends BaseApi {
    public String setIdtAuthFilesPost(String json) {
        return post("user/setIdtAuthFiles", json, null);
    }

    public String setCertFicateFilesPost(String json) {
        return post("user/setCertificateFiles", json, null);
    }

    public String saveBasicInfoPost(String json) {
        return post("user/saveBasicInfo", json, null);
    }

    public String changeMobilePost(String mobile) {
        // These two build their body with the inherited json helper from alternating key and value
        // arguments; removeAccountPost sends an empty JSON object instead.
        return post("user/changeMobile", json("mobile", mobile), null);
    }

    public String changePasswordPost(String oldPassword, String newPassword) {
        return post("user/changePassword", json("oldPassword", oldPassword, "newPassword", newPassword), null);
    }

    public String removeAccountPost() {
        return post("user/removeAccount", "{}", null);
    }
}
