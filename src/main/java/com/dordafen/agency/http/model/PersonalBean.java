/*
 * Read-only holder for personal and team statistics, with every value kept as text.
 */
package com.dordafen.agency.http.model;

/** Personal/team statistics (agent/personalStatics); scores are integer text. */
public class PersonalBean {
    /**
     * No field has an initial value, so each is null until set; a caller that adds these up must
     * parse them and allow for null.
     */
    private String teamPeopleSum;
    private String drSum;
    private String cfSum;
    private String orderMoney;
    /**
     * There are three score fields, each with a team field below it. The class comment says they
     * hold integer text, so Integer.parseInt would fit rather than a decimal parse.
     */
    private String score;
    private String ztScore;
    private String kyScore;
    private String teamScore;
    private String teamZtScore;
    private String teamKyScore;

    public String getTeamPeopleSum() { return teamPeopleSum; }
    public String getDrSum() { return drSum; }
    public String getCfSum() { return cfSum; }
    public String getOrderMoney() { return orderMoney; }
    public String getScore() { return score; }
    public String getZtScore() { return ztScore; }
    public String getKyScore() { return kyScore; }
    public String getTeamScore() { return teamScore; }
    public String getTeamZtScore() { return teamZtScore; }
    public String getTeamKyScore() { return teamKyScore; }
}
