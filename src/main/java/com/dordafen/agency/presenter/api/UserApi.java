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
}
