package com.dordafen.agency.presenter.api;

import com.dordafen.agency.presenter.data.DrugData;

import java.util.ArrayList;
import java.util.List;

/** Blocking drug calls: favourites, detail and the catalogue. */
public class DrugApi extends BaseApi {
    private DrugData drugData;
    private List<DrugData> drugList = new ArrayList<>();

    public String FavDrugPost(String drugId) {
        return post("drug/favDrug", json("drugId", drugId), null);
    }

    public String DrugDetailGet(String drugId) {
        return get("drug/drugDetail", d -> drugData = object(d, DrugData.class), "drugId", drugId);
    }

    public String DrFavDrugsGet(String classId, String keyword, int page) {
        return get("drug/favDrugs", d -> drugList = items(d, DrugData.class),
                "classId", classId, "keyword", keyword, "page", page, "size", PAGE_SIZE);
    }

    /** favIds: JSON array of fav_id strings. */
    public String DelDrFavDrugPost(String favIds) {
        return post("drug/delFavDrugs", favIds, null);
    }

    public String DrugCatalogGet(String keyword, int page) {
        return get("drug/catalog", d -> drugList = items(d, DrugData.class), "keyword", keyword, "page", page, "size", PAGE_SIZE);
    }

    public DrugData getDrugData() {
        return drugData;
    }

    public List<DrugData> getDrugList() {
        return drugList;
    }
}
