/*
 * Holds the custom permission names declared for the app, grouped in the nested permission class.
 */
package com.dordafen.agency;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dordafen.agency.permission.JPUSH_MESSAGE";
    public static final String agency = "getui.permission.GetuiService.com.dordafen.agency";
  }
}
