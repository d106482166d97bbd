/*
 * Declares the same four permission name constants, with identical values, as
 * com.lanralor.gdtool.Manifest; a value changed in one class is not picked up by the other.
 */
package com.solmetro.manifest;

public final class Manifest {
  public Manifest() {}
  
  public static final class permission {
    public static final String C2D_MESSAGE = "com.tencent.good321.galaxyreavers2.permission.C2D_MESSAGE";
    
    /* 推送SDK*/
    public static final String MESSAGE = "com.tencent.good321.galaxyreavers2.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.tencent.good321.galaxyreavers2.permission.MIPUSH_RECEIVE";
    public static final String XGPUSH_RECEIVE = "com.tencent.good321.galaxyreavers2.permission.XGPUSH_RECEIVE";
    
    public permission() {}
  }
}
