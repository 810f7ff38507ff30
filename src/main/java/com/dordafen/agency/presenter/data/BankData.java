/*
 * Read-only bank record with getters only; is_default stays false unless a value is filled in.
 */
package com.dordafen.agency.presenter.data;

/** Bank card (bank/myBanks) or bank name (MasterData/banks). */
public class BankData {
    private String pkid;
    private String bank;
    private String card_no;
    private boolean is_default;

    public String getPkid() { return pkid; }
    public String getBank() { return bank; }
    public String getCard_no() { return card_no; }
    public boolean isIs_default() { return is_default; }
}
