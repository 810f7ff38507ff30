/*
 * Data for a self-listed product. It is Serializable, so a ShelveBean, which extends it, can
 * travel as an Intent extra, as MyshelvesAty sends "selfShelveBean".
 */
package com.dordafen.agency.act.selfaccess.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Self-listed product (shelf); distributed = no own retail price. */
public class ProductListBean implements Serializable {
    /**
     * Product id.
     */
    private int pkid;
    private String drugName;
    private String drugCommonName;
    private String drugSpec;
    private String factoryName;
    private String tel;
    private String contacts;
    /**
     * Kept as text, not as a number.
     */
    private String retailPrice;
    private String deliveryType;
    /**
     * True when the product has no retail price of its own.
     */
    private boolean distributed;
    /**
     * Picture Urls. The list starts empty, so an object built without pictures yields an empty
     * list.
     */
    private List<String> picPath = new ArrayList<>();

    public int getPkid() { return pkid; }
    public String getDrugName() { return drugName; }
    public String getDrugCommonName() { return drugCommonName; }
    public String getDrugSpec() { return drugSpec; }
    public String getFactoryName() { return factoryName; }
    public String getTel() { return tel; }
    public String getContacts() { return contacts; }
    public String getRetailPrice() { return retailPrice; }
    public String getDeliveryType() { return deliveryType; }
    public boolean isDistributed() { return distributed; }
    public List<String> getPicPath() { return picPath; }
}
