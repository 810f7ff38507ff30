/*
 * Holds the full detail of one cooperation drug: descriptive texts, profit flags and rates, two
 * ids, two policy objects, and nested lists that the cooperation adapters bind. Each list field
 * starts as an empty ArrayList, so an instance whose lists are never assigned reports empty rather
 * than null; the policy objects have no such default. The getters hand out the live lists, not
 * copies. The class's only setter is ItemBeanX.setLayPos.
 */
package com.dordafen.agency.act.cooperation.bean;

import java.util.ArrayList;
import java.util.List;

/** Cooperation drug detail (cooperation/drugDetail). */
public class DrugDetailBean {
    private String drugName;
    private String commonName;
    private String standard;
    private String producer;
    private String authNo;
    private String retailPrice;
    private String instructions;
    /**
     * The two profit flags are independent and default to false; this class enforces no relation
     * between them and the rates.
     */
    private boolean enableTjProfit;
    private boolean enableGjProfit;
    /**
     * This followRate is a separate field from AutPolicyBean.followRate; neither is derived from
     * the other, so they can differ.
     */
    private String followRate;
    private String platformFollowRate;
    /**
     * Primitive longs: an id that is never set reads as 0, which cannot be told apart from a real
     * 0.
     */
    private long distributionId;
    private long distributorId;
    private List<FilesBean> files = new ArrayList<>();
    /**
     * rateSceneList feeds ServiceAdapter, autarkyRateSceneList feeds SelfServiceAdapter, and
     * areaPriceList feeds DrugDetailAreaPriceAdapter.
     */
    private List<RateSceneListBean> rateSceneList = new ArrayList<>();
    private List<AutarkyRateSceneListBean> autarkyRateSceneList = new ArrayList<>();
    /**
     * Without an initializer, getInvPolicy and getAutPolicy return null until assigned, so readers
     * need a null check that the lists do not.
     */
    private InvPolicyBean invPolicy;
    private AutPolicyBean autPolicy;
    private List<AreaPricesBean> areaPriceList = new ArrayList<>();
    private List<NoSaleAreasBean> noSaleAreas = new ArrayList<>();
    private List<NoSaleHospitalsBean> noSaleHospitals = new ArrayList<>();

    public String getDrugName() { return drugName; }
    public String getCommonName() { return commonName; }
    public String getStandard() { return standard; }
    public String getProducer() { return producer; }
    public String getAuthNo() { return authNo; }
    public String getRetailPrice() { return retailPrice; }
    public String getInstructions() { return instructions; }
    public boolean isEnableTjProfit() { return enableTjProfit; }
    public boolean isEnableGjProfit() { return enableGjProfit; }
    public String getFollowRate() { return followRate; }
    public String getPlatformFollowRate() { return platformFollowRate; }
    public long getDistributionId() { return distributionId; }
    public long getDistributorId() { return distributorId; }
    public List<FilesBean> getFiles() { return files; }
    public List<RateSceneListBean> getRateSceneList() { return rateSceneList; }
    public List<AutarkyRateSceneListBean> getAutarkyRateSceneList() { return autarkyRateSceneList; }
    public InvPolicyBean getInvPolicy() { return invPolicy; }
    public AutPolicyBean getAutPolicy() { return autPolicy; }
    public List<AreaPricesBean> getAreaPriceList() { return areaPriceList; }
    public List<NoSaleAreasBean> getNoSaleAreas() { return noSaleAreas; }
    public List<NoSaleHospitalsBean> getNoSaleHospitals() { return noSaleHospitals; }

    public static class FilesBean {
        private String picPath;

        public String getPicPath() { return picPath; }
    }

    public static class InvPolicyBean {
        private String rebate;
        private String supplyPrice;

        public String getRebate() { return rebate; }
        public String getSupplyPrice() { return supplyPrice; }
    }

    public static class AutPolicyBean {
        private String followRate;
        private String recommendRate;
        private String gradeRate;
        private String sixRate;

        public String getFollowRate() { return followRate; }
        public String getRecommendRate() { return recommendRate; }
        public String getGradeRate() { return gradeRate; }
        public String getSixRate() { return sixRate; }
    }

    public static class RateSceneListBean {
        private String sceneName;
        /**
         * ServiceAdapter loops over getItem() without a null check and relies on this empty
         * default.
         */
        private List<ItemBeanX> item = new ArrayList<>();

        public String getSceneName() { return sceneName; }
        public List<ItemBeanX> getItem() { return item; }

        public static class ItemBeanX {
            private String name;
            private String rate;
            /**
             * transient keeps it out of Java serialization. It defaults to 0, and ServiceAdapter
             * treats a scene as main when any of its items holds 1.
             */
            private transient int layPos; // 1 = item of the main scene

            public String getName() { return name; }
            public String getRate() { return rate; }
            public int getLayPos() { return layPos; }
            /**
             * This is the class's one mutator; whatever marks items must do so before
             * ServiceAdapter binds the row, because bind reads layPos just once per item.
             */
            public void setLayPos(int layPos) { this.layPos = layPos; }
        }
    }

    public static class AutarkyRateSceneListBean {
        private String sceneName;
        private String rate;

        public String getSceneName() { return sceneName; }
        public String getRate() { return rate; }
    }

    public static class AreaPricesBean {
        private String areaName;
        private String price;

        public String getAreaName() { return areaName; }
        public String getPrice() { return price; }
    }

    public static class RegionPricesBean {
        private String regionName;
        private String price;

        public String getRegionName() { return regionName; }
        public String getPrice() { return price; }
    }

    /**
     * Pairs a province name with a list of city names, which is empty by default.
     */
    public static class NoSaleAreasBean {
        private String provinceName;
        private List<String> citys = new ArrayList<>();

        public String getProvinceName() { return provinceName; }
        public List<String> getCitys() { return citys; }
    }

    /**
     * Same shape as NoSaleAreasBean, but the list holds hospital names.
     */
    public static class NoSaleHospitalsBean {
        private String provinceName;
        private List<String> hospitals = new ArrayList<>();

        public String getProvinceName() { return provinceName; }
        public List<String> getHospitals() { return hospitals; }
    }
}
