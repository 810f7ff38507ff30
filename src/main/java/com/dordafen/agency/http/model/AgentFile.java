package com.dordafen.agency.http.model;

/** Picture/file row: pkid -1 = add tile, 0 = new upload, >0 = stored. */
public class AgentFile {
    private int pkid;
    private String filePath;

    public int getPkid() { return pkid; }
    public void setPkid(int pkid) { this.pkid = pkid; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
}
