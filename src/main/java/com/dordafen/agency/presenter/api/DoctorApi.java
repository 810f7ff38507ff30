package com.dordafen.agency.presenter.api;

import com.dordafen.agency.act.aftersale.bean.AfterSaleBean;
import com.dordafen.agency.presenter.data.BankData;
import com.dordafen.agency.presenter.data.CircleData;
import com.dordafen.agency.presenter.data.DoctorData;
import com.dordafen.agency.presenter.data.HeartData;
import com.dordafen.agency.presenter.data.LabelData;
import com.dordafen.agency.presenter.data.PatientData;
import com.dordafen.agency.presenter.data.PointData;
import com.dordafen.agency.presenter.data.PointDetailData;
import com.dordafen.agency.presenter.data.PotentialDoctorData;

import java.util.ArrayList;
import java.util.List;

/** Blocking doctor / point / bank calls (run off the UI thread). */
public class DoctorApi extends BaseApi {
    private List<HeartData> heartList = new ArrayList<>();
    private PointData pointData;
    private List<BankData> bankList = new ArrayList<>();
    private PointDetailData pointDetailData;
    private List<LabelData> labelList = new ArrayList<>();
    private List<PatientData> patientList = new ArrayList<>();
    private List<DoctorData> doctorList = new ArrayList<>();
    private CircleData circleData;

    public String heartsGet(int type, int page) {
        return get("doctor/hearts", d -> heartList = items(d, HeartData.class), "type", type, "page", page, "size", PAGE_SIZE);
    }

    /** data: {mind_count, flower_count, pennant_count} via getDataContent. */
    public String xinyiNumGet() {
        return get("doctor/xinyiNum", null);
    }

    public String myPointsPost(String detailType, int recordType, String recordDate, int page) {
        return post("point/myPoints", json("detailType", detailType, "recordType", recordType, "recordDate", recordDate,
                "page", page, "size", PAGE_SIZE), d -> pointData = object(d, PointData.class));
    }

    /** data: {point_num, drawmoney, paytaxesmoney, aftertaxmoney} via getDataContent. */
    public String pointExchangePost(String bankId, long amount, int type) {
        return post("point/pointExchange", json("bankId", bankId, "amount", amount, "type", type), null);
    }

    public String BanklistGet() {
        return get("bank/myBanks", d -> bankList = list(d, BankData.class));
    }

    public String PointDetailGet(String itemId) {
        return get("point/prescriptionPointDetail", d -> pointDetailData = object(d, PointDetailData.class), "itemId", itemId);
    }

    public String LabelListGet() {
        return get("patient/labels", d -> labelList = list(d, LabelData.class));
    }

    public String DrPatientGet() {
        return get("patient/patients", d -> patientList = list(d, PatientData.class));
    }

    public String doctorListGet(int type, int page) {
        return get("doctor/invitedDoctors", d -> doctorList = items(d, DoctorData.class), "type", type, "page", page, "size", PAGE_SIZE);
    }

    public String treeNodesGet() {
        return get("doctor/circleTree", d -> circleData = object(d, CircleData.class));
    }

    public String AddBankPost(String name, String bank, String cardNo, String subBank) {
        return post("bank/addBank", json("name", name, "bank", bank, "cardNo", cardNo, "subBank", subBank), null);
    }

    public List<HeartData> getHeartList() {
        return heartList;
    }

    public PointData getPointData() {
        return pointData;
    }

    public List<BankData> getBankList() {
        return bankList;
    }

    public PointDetailData getPointDetailData() {
        return pointDetailData;
    }

    public List<LabelData> getLabelList() {
        return labelList;
    }

    public List<PatientData> getPatientList() {
        return patientList;
    }

    public List<DoctorData> getDoctorList() {
        return doctorList;
    }

    public CircleData getCircleData() {
        return circleData;
    }

    private List<AfterSaleBean> circleOrderList = new ArrayList<>();
    private List<PotentialDoctorData> potentialDoctorList = new ArrayList<>();

    /** Orders of the doctor circle (doctor/circleOrders). */
    public String circleOrdersGet(int page) {
        return get("doctor/circleOrders", d -> circleOrderList = items(d, AfterSaleBean.class), "page", page, "size", PAGE_SIZE);
    }

    public String potentialDoctorsGet() {
        return get("doctor/potentialDoctors", d -> potentialDoctorList = list(d, PotentialDoctorData.class));
    }

    public List<AfterSaleBean> getCircleOrderList() {
        return circleOrderList;
    }

    public List<PotentialDoctorData> getPotentialDoctorList() {
        return potentialDoctorList;
    }
}
