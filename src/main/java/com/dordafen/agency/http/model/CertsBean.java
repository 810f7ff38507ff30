/*
 * Has setters for all four fields but getters only for applyId and filePath, the two that
 * PicAdapter reads to pick the add tile and load the picture.
 */
package com.dordafen.agency.http.model;

/** Certificate picture of a drug application; applyId -1 marks the add tile. */
public class CertsBean {
    private int applyId;
    private String filePath;
    private int pkid;
    private String createTime;

    public int getApplyId() { return applyId; }
    public void setApplyId(int applyId) { this.applyId = applyId; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setPkid(int pkid) { this.pkid = pkid; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
}
