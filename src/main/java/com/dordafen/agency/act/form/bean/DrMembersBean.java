/*
 * Holds the overall patient counts and one DrItemsBean per doctor, all values as strings.
 */
package com.dordafen.agency.act.form.bean;

import java.util.ArrayList;
import java.util.List;

/** Patient statistics per doctor (report/drMemberStatistics). */
public class DrMembersBean {
    private String totalMemberNum;
    private String addMemberNum;
    private String haveMemberNum;
    private String haveNotMemberNum;
    /**
     * The initializer makes a fresh bean return an empty list instead of null.
     */
    private List<DrItemsBean> drItems = new ArrayList<>();

    public String getTotalMemberNum() { return totalMemberNum; }
    public String getAddMemberNum() { return addMemberNum; }
    public String getHaveMemberNum() { return haveMemberNum; }
    public String getHaveNotMemberNum() { return haveNotMemberNum; }
    public List<DrItemsBean> getDrItems() { return drItems; }

    /**
     * A doctor row carries the same three count names as the totals, without totalMemberNum, plus
     * the doctor's id and name.
     */
    public static class DrItemsBean {
        private String drId;
        private String drName;
        private String addMemberNum;
        private String haveMemberNum;
        private String haveNotMemberNum;

        public String getDrId() { return drId; }
        public String getDrName() { return drName; }
        public String getAddMemberNum() { return addMemberNum; }
        public String getHaveMemberNum() { return haveMemberNum; }
        public String getHaveNotMemberNum() { return haveNotMemberNum; }
    }
}
