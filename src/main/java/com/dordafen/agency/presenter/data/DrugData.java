/*
 * Drug record shared by catalogue, favourite and detail use. Most fields are read-only; only the
 * favourite fields and the selection mark can be changed.
 */
package com.dordafen.agency.presenter.data;

import java.util.ArrayList;
import java.util.List;

/** Drug (catalogue, favourites, detail); fav_id ""/"0" = not a favourite. */
public class DrugData {
    private String drugId;
    private String drugName;
    private String commonName;
    private String standard;
    private String producer;
    /**
     * price and qty are strings while availableQty is an int, so only availableQty can be compared
     * without parsing.
     */
    private String price;
    private String qty;
    private String sixRate;
    private String pic_path;
    /**
     * fav_id and is_fav are separate fields with their own setters; nothing here derives one from
     * the other.
     */
    private String fav_id;
    private int availableQty;
    private boolean is_fav;
    /**
     * Starts empty rather than null, and the getter hands out this list itself.
     */
    private List<String> fileList = new ArrayList<>();
    private String attentions;
    private transient boolean selected; // edit-mode check mark

    public String getDrugId() { return drugId; }
    public String getDrugName() { return drugName; }
    public String getCommonName() { return commonName; }
    public String getStandard() { return standard; }
    public String getProducer() { return producer; }
    public String getPrice() { return price; }
    public String getQty() { return qty; }
    public String getSixRate() { return sixRate; }
    public String getPic_path() { return pic_path; }
    public String getFav_id() { return fav_id; }
    public void setFav_id(String fav_id) { this.fav_id = fav_id; }
    public int getAvailableQty() { return availableQty; }
    public boolean isIs_fav() { return is_fav; }
    public void setIs_fav(boolean is_fav) { this.is_fav = is_fav; }
    public List<String> getFileList() { return fileList; }
    public String getAttentions() { return attentions; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
