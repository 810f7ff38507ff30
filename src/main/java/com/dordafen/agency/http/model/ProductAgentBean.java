/*
 * Wraps the drugs listed for an agent. Each ItemsBean carries six text fields, all read-only.
 */
package com.dordafen.agency.http.model;

import java.util.ArrayList;
import java.util.List;

/** An agent's drugs (agent/agDrugList). */
public class ProductAgentBean {
    /**
     * Starts empty, so getItems() is non-null until it is replaced.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() { return items; }

    /**
     * Static, so rows can be built without an outer ProductAgentBean.
     */
    public static class ItemsBean {
        private String drugId;
        private String drugName;
        private String commonName;
        private String standard;
        private String producer;
        private String appTime;

        public String getDrugId() { return drugId; }
        public String getDrugName() { return drugName; }
        public String getCommonName() { return commonName; }
        public String getStandard() { return standard; }
        public String getProducer() { return producer; }
        public String getAppTime() { return appTime; }
    }
}
