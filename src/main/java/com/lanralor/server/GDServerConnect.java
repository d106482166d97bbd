/*
 * Builds signed requests to the SDK server for init (act 4002), login (act 1001) and payment
 * orders (act 1002), and passes each to GDHttpClient.Ok with the caller's callback. Every request
 * reads its settings from the static fields of GDServerInfo, so those must be filled in before any
 * call here. Each method first joins selected fields into a fixed-order "key=value&..." string and
 * sends its MD5 as "sign". It then puts the request fields into a JSONObject, and getGDUrlParame
 * turns that into a single URL-encoded form field.
 */
package com.lanralor.server;

import android.app.Activity;

import com.lanralor.core.GDMD5;
import com.lanralor.core.GDToolService;
import com.lanralor.core.http.GDHttpCallBack;
import com.lanralor.core.http.GDHttpClient;
import com.lanralor.server.log.GDLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description Good321 SDK
 */
public class GDServerConnect {

	/**
	 * 初始化SDK
	 * @param callBack
	 */
	public static void Init(final Activity activity ,boolean isLoadingIconEnabled, final GDHttpCallBack callBack) throws JSONException {
		JSONObject clientParame = new JSONObject();
		String act = "4002";
		// These checks stop only on null; GDServerInfo defaults every field to an empty string, so
		// unset values pass them. A missing value only logs and returns, and callBack is never
		// called.
		if (GDServerInfo.publicKey == null) {
			GDLog.log("post init sdk 日志publicKey为空，不可以进行初始化，请求act为："+ act);
			return;
		}

		if (GDServerInfo.gameId==null) {
			GDLog.log("post init sdk 日志gameID为空，不可以进行初始化，请求act为："+act);
			return;
		}
		clientParame.put("gameId",GDServerInfo.gameId);

		if (GDServerInfo.platformId==null) {
			GDLog.log("post init sdk 日志platformId为空，不可以进行初始化，请求act为："+ act);
			return;
		}

		if (GDServerInfo.serverIP==null) {
			GDLog.log("post init sdk 日志serverIP为空，不可以进行初始化，请求act为：" + act);
			return;
		}
		clientParame.put("platformId",GDServerInfo.platformId);

		// The pairs and their order make up the signed text, so changing either changes the sign.
		// The publicKey is signed but never placed in the request body.
		String str = "publicKey" + "=" + GDServerInfo.publicKey
				+ "&" + "platformId" + "=" + GDServerInfo.platformId
				+ "&" + "gameId" + "=" + GDServerInfo.gameId
				+ "&" + "act" + "=" + act;

		GDLog.log("SDK调试日志,初始化请求,act "+act+"，签名前数据:"
				+ GDLog.encryptLog(str));

		clientParame.put("act",act);
		clientParame.put("sign",GDMD5.toMD5(str));
		// Spaces are removed from serverIP before the path is appended.
		String url = GDServerInfo.serverIP.replace(" ", "")+ "/usercenter/login.do";
		GDHttpClient gdHttpClient = new GDHttpClient();
		// The flag is static on GDHttpClient, so it stays set for later requests, including those
		// from the two-argument Init, which never resets it.
		GDHttpClient.isLoadingIconEnabled = isLoadingIconEnabled;
		String urlParam = getGDUrlParame(clientParame);
		
        gdHttpClient.Ok(urlParam ,url, activity , callBack);
		
	}
	
	/**
	 * Same request as the overload above, but the static loading-icon flag is left at whatever
	 * value it last had.
	 */
	public static void Init(final Activity activity,final GDHttpCallBack callBack) throws JSONException {
		JSONObject clientParame = new JSONObject();
		String act = "4002";
		if (GDServerInfo.publicKey == null) {
			GDLog.log("post init sdk 日志publicKey为空，不可以进行初始化，请求act为："+ act);
			return;
		}

		if (GDServerInfo.gameId==null) {
			GDLog.log("post init sdk 日志gameID为空，不可以进行初始化，请求act为："+act);
			return;
		}
		clientParame.put("gameId",GDServerInfo.gameId);

		if (GDServerInfo.platformId==null) {
			GDLog.log("post init sdk 日志platformId为空，不可以进行初始化，请求act为："+ act);
			return;
		}

		if (GDServerInfo.serverIP==null) {
			GDLog.log("post init sdk 日志serverIP为空，不可以进行初始化，请求act为：" + act);
			return;
		}
		clientParame.put("platformId",GDServerInfo.platformId);

		String str = "publicKey" + "=" + GDServerInfo.publicKey
				+ "&" + "platformId" + "=" + GDServerInfo.platformId
				+ "&" + "gameId" + "=" + GDServerInfo.gameId
				+ "&" + "act" + "=" + act;

		GDLog.log("SDK调试日志,初始化请求,act "+act+"，签名前数据:"
				+ GDLog.encryptLog(str));

		clientParame.put("act",act);
		clientParame.put("sign",GDMD5.toMD5(str));
		String url = GDServerInfo.serverIP.replace(" ", "")
				+ "/usercenter/login.do";
		String urlParam = getGDUrlParame(clientParame);
		GDHttpClient gdHttpClient = new GDHttpClient();
        gdHttpClient.Ok(urlParam, url, activity , callBack);
		
	}
	
	/**
	 * 验证登录
	 * @param verifyInfo  登录验证信息
	 */
	public static void thirdLogin(final Activity activity, JSONObject verifyInfo, final GDHttpCallBack callBack){
		try {
			GDLog.log("SDK开始提交登陆数据:"+GDLog.encryptLog(verifyInfo.toString()));
			// The same fixed address is used in both the signed string and the body.
			String ip = "127.0.0.1";
			String os = GDToolService.getMobileOS();
			JSONObject clientParame = new JSONObject();
			clientParame.put("act", "1001");
			// clientParame was just created with only "act", so this branch always runs and
			// username is always signed and sent as an empty string.
			if(!clientParame.has("username")){
				clientParame.put("username","");
			}
			// The field order here must match what the server signs; verifyInfo is signed and sent
			// as its JSON text.
			String str = 
					"publicKey" +"="+ GDServerInfo.publicKey
					 +"&"+"gameId"+"="+GDServerInfo.gameId
					 +"&"+"platformId"+"="+GDServerInfo.platformId
					 +"&"+"act"+"="+"1001"
					 +"&"+"username"+"="+clientParame.getString("username")
					 +"&"+"verifyInfo"+"="+verifyInfo.toString()
					 +"&"+"ip"+"="+ip
					 +"&"+"client"+"=Andriod"
					 +"&"+"os"+"="+os
					 +"&"+"version"+"="+GDServerInfo.sdkVersion
					 +"&"+"channel"+"="+GDServerInfo.channel
					 +"&"+"childChannel"+"="+GDServerInfo.childChannel;
			 GDLog.log("SDK调试日志,登录请求 签名前数据:"+GDLog.encryptLog(str));
			 clientParame.put("sign", GDMD5.toMD5(str));
			 clientParame.put("ip", ip);
			 clientParame.put("client", "Andriod");
			 clientParame.put("os", os);
			 clientParame.put("platformId", GDServerInfo.platformId);
			 clientParame.put("gameId", GDServerInfo.gameId);
			 clientParame.put("version", GDServerInfo.sdkVersion);
			 clientParame.put("channel", GDServerInfo.channel);
			 clientParame.put("verifyInfo", verifyInfo.toString());
			 clientParame.put("childChannel",GDServerInfo.childChannel);
			 String url = GDServerInfo.serverIP.replace(" ", "")+ "/usercenter/login.do";
			 String urlParam = getGDUrlParame(clientParame);
			 GDHttpClient gdHttpClient = new GDHttpClient();
		     gdHttpClient.Ok(urlParam, url, activity , callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Signs account, charge and pay settings together with the caller's param strings. It then
	 * copies the device and role fields from orderIdfa into the body and sends the order to the
	 * charge endpoint.
	 */
	public static void doPay(final Activity activity, JSONObject orderIdfa,String roleName,String gameName,
			String accountId,String money, String parame,String gameServerParam, final GDHttpCallBack callback) {

		String ACTION_ORDERS = "1002";

		try {
			String str = "publicKey"
					+ "="
					+ GDServerInfo.publicKey
					+ "&"
					+ "gameId"
					+ "="
					+ GDServerInfo.gameId
					+ "&"
					+ "platformId"
					+ "="
					+ GDServerInfo.platformId
					+ "&"
					+ "accountId"
					+ "="
					+ accountId
					+ "&"
					+ "chargeType"
					+ "="
					+ GDServerInfo.chargeType
					+ "&"
					+ "payType"
					+ "="
					+ GDServerInfo.payType
					+ "&"
					+ "param"
					+ "="
					+ parame
					+ "&"
					+ "gameServerParam"
					+ "="
					+ gameServerParam
					+ "&"
					+ "act"
					+ "="
					+ ACTION_ORDERS
					+ "&"
					+ "channel"
					+ "="
					+ GDServerInfo.channel
					+"&"+"childChannel"+"="
					+GDServerInfo.childChannel;

			GDLog.log("充值签名前数据为"+ GDLog.encryptLog(str));

			JSONObject mJSONObject = new JSONObject();
			
			// Each getter throws JSONException if orderIdfa lacks the key; adchannel must also be
			// numeric because it is read with getInt.
			mJSONObject.put("actorid", orderIdfa.getString("actorid"));
			mJSONObject.put("actorlevel", orderIdfa.getString("actorlevel"));
			mJSONObject.put("areaid", orderIdfa.getString("areaid"));
			mJSONObject.put("opersys", "1");
			mJSONObject.put("adchannel", orderIdfa.getInt("adchannel"));
			mJSONObject.put("adsubchannel", orderIdfa.getString("adsubchannel"));
			mJSONObject.put("logGameId", orderIdfa.getString("logGameId"));
			mJSONObject.put("deviceid", orderIdfa.getString("deviceid"));
		    mJSONObject.put("edition", orderIdfa.getString("edition"));
		    mJSONObject.put("language", orderIdfa.getString("language"));
		    mJSONObject.put("bundleId", orderIdfa.getString("bundleId"));
			
			mJSONObject.put("act", ACTION_ORDERS);
			mJSONObject.put("sign", GDMD5.toMD5(str));
			mJSONObject.put("param", parame);
			mJSONObject.put("accountId", accountId);
			mJSONObject.put("chargeType",GDServerInfo.chargeType);
			mJSONObject.put("gameId", GDServerInfo.gameId);
			mJSONObject.put("platformId",GDServerInfo.platformId);
			mJSONObject.put("payType",GDServerInfo.payType);
			mJSONObject.put("gameServerParam",gameServerParam);
			mJSONObject.put("channel",GDServerInfo.channel);
			// money is sent but not signed. Its presence is also what makes getGDUrlParame choose
			// the "data" field name for this request.
			mJSONObject.put("money",money);
			mJSONObject.put("version",GDServerInfo.sdkVersion);
			mJSONObject.put("platformId",GDServerInfo.platformId);
			mJSONObject.put("childChannel",GDServerInfo.childChannel);
			String url = GDServerInfo.serverIP.replace(" ", "")+ "/usercenter/chargeManager.do";
			GDLog.log(mJSONObject.toString());
			String urlParam = getGDUrlParame(mJSONObject);
			GDHttpClient gdHttpClient = new GDHttpClient();
	        gdHttpClient.Ok(urlParam, url, activity , callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e.toString());
		}

	}


	/**
	 * 封装data数据,目前不加密
	 */
	public static String getGDUrlParame(JSONObject clientData) {
		// A null input yields null rather than an empty form string.
		if (clientData == null) {
			return null;
		}
		String urlParame = "";
		try {
			 // The whole JSON text is URL-encoded as one value; UTF-8 is always supported in Java,
			 // so the catch cannot leave this empty in practice.
			 urlParame = URLEncoder.encode(clientData.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		GDLog.log("上传SDK服务器参数:"+GDLog.encryptLog(clientData.toString()));
		// On platformId "1", init and requests with "money" use field "data", and other requests
		// use "requestData". For example, a login sends "requestData=%7B...%7D"; on any other
		// platform every request uses "data".
		if (GDServerInfo.isGoodLib()) {
			try {

				// "act" is always stored as a String by the methods above, so equals against
				// "4002" matches init requests.
				if (clientData.has("act") && clientData.get("act").equals("4002")) {
					urlParame ="data"+"="+urlParame;

				}else if (clientData.has("money")) {
					urlParame ="data"+"="+urlParame;
				} else {
					urlParame = "requestData"+"="+urlParame;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			urlParame = "data"+"="+urlParame;
		}
		return urlParame;
	}

}
