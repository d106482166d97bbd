/*
 * Holds string constants for the app's custom Android permission names, grouped in a nested
 * permission class like a platform Manifest.
 */
package com.solmetro.httpdns;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.tencent.good321.galaxyreavers2.permission.C2D_MESSAGE";
		public static final String MESSAGE = "com.tencent.good321.galaxyreavers2.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.tencent.good321.galaxyreavers2.permission.MIPUSH_RECEIVE";
	}
}
