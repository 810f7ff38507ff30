/*
 * Shared constants: broadcast action names, the yuan sign, the prescription title, room type,
 * level and alert type codes, and the network cache directories.
 */
package com.dordafen.agency.http;

import com.dordafen.agency.BWApplication;

import java.io.File;

public class Constant {

    public  static  final  String ACTION_GXBDCHECK_NOTIFY = "ACTION_GXBDCHECK_NOTIFY";
    public  static  final  String ACTION_GXBDOP_NOTIFY = "ACTION_GXBDOP_NOTIFY";
   public final static char RMB ='\u00A5'; //'¥' ;
    public static final String Prescription_Sheets_Tittle = "示例医疗机构电子处方单";//处方单标题

    public static  String Exta_MyRoomType_Type = "Exta_MyRoomType_Type";
    public static final int MyRoomType_ChangYong = 3;
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int Type_NoReplyChatAlert = 1;
    public static final int Type_PharmacyApplyAlert = 2;
    /**
     * Evaluated once when the class initializes, which requires BWApplication.getInstance() to be
     * non-null at that point, e.g. giving <cacheDir>/data.
     */
    public static final String PATH_DATA = BWApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "data";
    /**
     * e.g. <cacheDir>/data/NetCache.
     */
    public static final String PATH_CACHE = PATH_DATA + "/NetCache";

}
