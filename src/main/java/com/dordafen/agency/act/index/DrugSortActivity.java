/*
 * Shows the drug catalogue in HomeListAty with DrugSortAdapter rows, searchable by keyword. call
 * hands each page to catalog, which wraps the blocking DrugApi call in a Flowable. HomeListAty
 * subscribes on the io scheduler, so that call runs off the main thread. A search stores the typed
 * text and reloads from page 1.
 */
package com.dordafen.agency.act.index;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.dordafen.agency.R;
import com.dordafen.agency.act.index.adapter.DrugSortAdapter;
import com.dordafen.agency.http.HttpManager;
import com.dordafen.agency.http.exception.ApiException;
import com.dordafen.agency.presenter.api.DrugApi;
import com.dordafen.agency.presenter.data.DrugData;

import java.util.List;

import io.reactivex.Flowable;

/** The drug catalogue (DrugSortAdapter rows); "加入常用药" adds a drug to the agent's common drugs. */
public class DrugSortActivity extends HomeListAty<DrugData> {
    /**
     * Empty until a search, so the first load sends an empty keyword.
     */
    private String keyword = "";

    /** One page of DrugApi.DrugCatalogGet; its message on failure. */
    public static Flowable<List<DrugData>> catalog(String keyword, int page) {
        return Flowable.fromCallable(() -> {
            DrugApi api = new DrugApi();
            String ret = api.DrugCatalogGet(keyword, page);
            // Any reply other than exactly Request Success becomes an ApiException carrying that
            // reply, which ends the Flowable with an error.
            if (!ret.equals("Request Success")) {
                throw new ApiException("", ret);
            }
            return api.getDrugList();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.act_drug_sort, "药品目录");
        findViewById(R.id.search_tv).setOnClickListener(v -> {
            keyword = ((EditText) findViewById(R.id.search_et)).getText().toString();
            reload();
        });
    }

    @Override
    protected BaseAdapter makeAdapter() {
        return new DrugSortAdapter(this, data);
    }

    @Override
    protected Flowable<List<DrugData>> call(HttpManager.PinHuoApi api, int page) {
        // The api argument is ignored; the catalogue comes from DrugApi.
        return catalog(keyword, page);
    }
}
