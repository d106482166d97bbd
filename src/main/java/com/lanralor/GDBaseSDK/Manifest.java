package com.lanralor.GDBaseSDK;

/**
 * This holds the same permission names as com.solmetro.manifest.Manifest, so a change here must be
 * copied there.
 */
public final class Manifest {
  public Manifest() {}
  
  /**
   * Values are full permission names, each prefixed with the package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.tencent.good321.galaxyreavers2.permission.C2D_MESSAGE";
    
    /* 推送SDK*/
    public static final String MESSAGE = "com.tencent.good321.galaxyreavers2.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.tencent.good321.galaxyreavers2.permission.MIPUSH_RECEIVE";
    public static final String XGPUSH_RECEIVE = "com.tencent.good321.galaxyreavers2.permission.XGPUSH_RECEIVE";
    
    public permission() {}
  }
}
