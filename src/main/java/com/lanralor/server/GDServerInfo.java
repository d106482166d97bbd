/*
 * Holds the static settings that GDServerConnect reads when it signs and addresses every request.
 * isGoodLib decides which form field name is used.
 */
package com.lanralor.server;

public class GDServerInfo {

	public static String SECRET_GOODSDK = "YOUR_SECRET_GOODSDK";

	public static boolean alreadyInit=false;

	public static final String LOG_TAG="Good321";
	public static final String GOOD_PLAT_ID="1";
	public static String payType="";
	public static String chargeType="";
	/**
	 * Empty strings rather than null are the defaults, so the null checks in init pass until a
	 * caller sets real values.
	 */
	public static String platformId="";
	public static String gameId="";
	public static String channel="";
	public static String childChannel="";
	public static String serverIP="";
	public static String sdkVersion="";
	public static String publicKey="";
	public static String logPublicKey="";
	/**
	 * -1 for these matches neither edition value, so isNetEdition and isStandEdition both return
	 * false until gameEdition is set to 1 or 2.
	 */
	public static int adchannel =-1;
	public static String adsubchannel ="-1";
	public static int gameEdition = -1;
	public static String gamelogid ="1";
	public static boolean isDebugMode = true;
	public static boolean needInitSvr = true;

	public static final boolean isNetEdition(){

		return gameEdition==GameEdition.NETWORK.getValue();
	}

	public static final boolean isStandEdition(){
		return gameEdition==GameEdition.STAND_ALONE.getValue();
	}

	public static final boolean isGoodLib(){
		// platformId must not be null here, or equals throws NullPointerException.
		return platformId.equals(GOOD_PLAT_ID);
	}

	private enum GameEdition{
		STAND_ALONE(1),
		NETWORK(2);

	    private final int value;

		private GameEdition(int value){
			this.value=value;
		}
		public int getValue(){
			return this.value;
		}
	}
}
