/*
 * Saves visits and loads visit settings and records through the inherited post and get. Each load
 * callback replaces its list field, which starts empty, and the getters return whatever the last
 * load stored.
 */
package com.dordafen.agency.presenter.api;

import com.dordafen.agency.presenter.data.VisitData;
import com.dordafen.agency.presenter.data.VisitRecordData;

import java.util.ArrayList;
import java.util.List;

public class VisitApi extends BaseApi {
    private List<VisitData> visitList = new ArrayList<>();

    public String saveVisitForPatientsPost(String json) {
        return post("visit/saveVisitForPatients", json, null);
    }

    public String DrVisitsGet() {
        // Uses the list helper rather than items and passes no key/value parameters.
        return get("visit/drVisits", d -> visitList = list(d, VisitData.class));
    }

    public List<VisitData> getVisitList() {
        return visitList;
    }

    private List<VisitRecordData> visitRecordList = new ArrayList<>();

    /** The agent's visit and follow-up records. */
    public String visitRecordsGet() {
        return get("visit/visitRecords", d -> visitRecordList = list(d, VisitRecordData.class));
    }

    public List<VisitRecordData> getVisitRecordList() {
        return visitRecordList;
    }
}
