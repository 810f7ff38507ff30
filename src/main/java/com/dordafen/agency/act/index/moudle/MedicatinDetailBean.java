/*
 * Holds a prescription's drugs and its deliveries. Each delivery carries its own list of drugs.
 * WestDrugAdapter shows those drugs through DrugItemsBean. Every field is kept as a string and
 * shown as given, with no number parsing.
 */
package com.dordafen.agency.act.index.moudle;

import java.util.ArrayList;
import java.util.List;

/** Prescription drugs and their deliveries (logistics). */
public class MedicatinDetailBean {
    /**
     * Both lists start empty, so a bean whose lists are never assigned returns empty lists instead
     * of null.
     */
    private List<CfDrugsBean> cfDrugs = new ArrayList<>();
    private List<DeliveryListBean> deliveryList = new ArrayList<>();

    public List<CfDrugsBean> getCfDrugs() { return cfDrugs; }
    public List<DeliveryListBean> getDeliveryList() { return deliveryList; }

    /**
     * The prescription's drugs as they were written, with a usage value and a purchase remark that
     * the delivery items do not have.
     */
    public static class CfDrugsBean {
        private String drugName;
        private String commonName;
        private String price;
        private String qty;
        private String standard;
        private String useTypeNum;
        private String buyRemark;

        public String getDrugName() { return drugName; }
        public String getCommonName() { return commonName; }
        public String getPrice() { return price; }
        public String getQty() { return qty; }
        public String getStandard() { return standard; }
        public String getUseTypeNum() { return useTypeNum; }
        public String getBuyRemark() { return buyRemark; }
    }

    /**
     * One shipment: its logistics state and company, order number, warehouse, sign time and drug
     * total, each as text.
     */
    public static class DeliveryListBean {
        private String wlOrderState;
        private String signTime;
        private String wlCompanyName;
        private String wlOrderNo;
        private String wareHouseName;
        private String drugTotalPrice;
        /**
         * The drugs in this shipment. WestDrugAdapter shows them in the inner list.
         */
        private List<DrugItemsBean> drugItems = new ArrayList<>();

        public String getWlOrderState() { return wlOrderState; }
        public String getSignTime() { return signTime; }
        public String getWlCompanyName() { return wlCompanyName; }
        public String getWlOrderNo() { return wlOrderNo; }
        public String getWareHouseName() { return wareHouseName; }
        public String getDrugTotalPrice() { return drugTotalPrice; }
        public List<DrugItemsBean> getDrugItems() { return drugItems; }

        /**
         * The fields match the arguments of PointItemDetailAdapter.showDrug, so WestDrugAdapter
         * passes them straight through.
         */
        public static class DrugItemsBean {
            private String drugName;
            private String commonName;
            private String standard;
            private String qty;
            private String price;

            public String getDrugName() { return drugName; }
            public String getCommonName() { return commonName; }
            public String getStandard() { return standard; }
            public String getQty() { return qty; }
            public String getPrice() { return price; }
        }
    }
}
