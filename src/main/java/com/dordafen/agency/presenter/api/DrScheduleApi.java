package com.dordafen.agency.presenter.api;

import com.dordafen.agency.presenter.data.HospitalData;

import java.util.ArrayList;
import java.util.List;

/** Blocking calls for the branch hospitals of the schedule. */
public class DrScheduleApi extends BaseApi {
    private List<HospitalData> hospitalList = new ArrayList<>();

    public String DrBranchHospitalGet() {
        return get("schedule/branchHospitals", d -> hospitalList = list(d, HospitalData.class));
    }

    public String AddDrHospitalBranchPost(String name) {
        return post("schedule/addBranchHospital", json("name", name), null);
    }

    public String DelDrHospitalBranchPost(String pkid) {
        return post("schedule/delBranchHospital", json("pkid", pkid), null);
    }

    public List<HospitalData> getHospitalList() {
        return hospitalList;
    }
}
