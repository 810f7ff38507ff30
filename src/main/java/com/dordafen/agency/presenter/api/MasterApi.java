package com.dordafen.agency.presenter.api;

import com.dordafen.agency.presenter.data.BankData;
import com.dordafen.agency.presenter.data.HospitalData;

import java.util.ArrayList;
import java.util.List;

/** Blocking master-data calls; the help texts are HTML read through getDataContent. */
public class MasterApi extends BaseApi {
    private List<HospitalData> hospitalList = new ArrayList<>();
    private List<BankData> bankList = new ArrayList<>();

    public String defaultHospitalsGet() {
        return get("MasterData/defaultHospitals", d -> hospitalList = list(d, HospitalData.class));
    }

    public String hospitallistGet(String keyword, String cityName, String cityId, int page) {
        return get("MasterData/hospitals", d -> hospitalList = items(d, HospitalData.class),
                "keyword", keyword, "cityName", cityName, "cityId", cityId, "page", page, "size", PAGE_SIZE);
    }

    public String AdvisoryDesGet(int caseType) {
        return get("MasterData/advisoryDes", null, "caseType", caseType);
    }

    public String scheduleHelpGet() {
        return get("MasterData/scheduleHelp", null);
    }

    public String helpGet() {
        return get("MasterData/help", null);
    }

    /** Bank names for the add-card picker. */
    public String banklistGet() {
        return get("MasterData/banks", d -> bankList = list(d, BankData.class));
    }

    public List<HospitalData> getHospitalList() {
        return hospitalList;
    }

    public List<BankData> getBankList() {
        return bankList;
    }

    /** type AgreementActivity.TYPE_PROTOCOL / TYPE_PERSONAL_INFO; html via getDataContent. */
    public String agreementGet(int type) {
        return get("MasterData/agreement", null, "type", type);
    }
}
