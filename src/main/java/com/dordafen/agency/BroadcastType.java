/*
 * Names for broadcast actions that tell open screens to refresh their data or react to a login
 * event.
 */
package com.dordafen.agency;

/**
 * Each value equals its constant's name, and the same constant has to be used when sending and
 * when registering the receiver, so a change to one value breaks only the pairs that use it.
 */
public class BroadcastType {
    /*登录广播*/
    public static final String BROADCAST_CONFICT = "BROADCAST_CONFICT";
    /*个人资料修改成功广播*/
    public static final String BROADCAST_REFRESH_USERINFO = "BROADCAST_REFRESH_USERINFO";
    /*新患者列表刷新广播*/
    public static final String BROADCAST_REFRESH_NEWPATIENT = "BROADCAST_REFRESH_NEWPATIENT";
    /*我的患者列表刷新广播*/
    public static final String BROADCAST_REFRESH_MINEPATIENT = "BROADCAST_REFRESH_MINEPATIENT";
    /*我的资产列表刷新广播*/
    public static final String BROADCAST_REFRESH_MINESCORE = "BROADCAST_REFRESH_MINESCORE";
    /*资讯列表刷新广播*/
    public static final String BROADCAST_REFRESH_ARTICLE = "BROADCAST_REFRESH_ARTICLE";
    /*消息未读数量刷新广播*/
    public static final String BROADCAST_REFRESH_UNREAD = "BROADCAST_REFRESH_UNREAD";
    /*医生处方单刷新广播*/
    public static final String BROADCAST_REFRESH_RECORD = "BROADCAST_REFRESH_RECORD";
    /*日程广播*/
    public static final String BROADCAST_REFRESH_SCHEDULE = "BROADCAST_REFRESH_SCHEDULE";
    /*疾病*/
    public static final String BROADCAST_REFRESH_DISEASE = "BROADCAST_REFRESH_DISEASE";
    /*药品*/
    public static final String BROADCAST_REFRESH_DRUG = "BROADCAST_REFRESH_DRUG";
    //银行卡列表刷新
    public static final String BROADCAST_REFRESH_BANKLIST="BROADCAST_REFRESH_BANKLIST";
}
