/*
 * Fills process-wide static fields describing the app and device; init must run before deviceId,
 * macAddress, packageName or apkName are read. The device ID falls back from the telephony ID to
 * the Wi-Fi MAC to a random number.
 */
package cn.zenrevik.open;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public class KwContextInitializer{

	public static String deviceId ;
	public static String macAddress;
	public static String appName = "kuwoopen";
	public static String version = "1.0.0.0";
	public static String packageName = "";
	/**
	 * Built once at class load from version's initial value.
	 */
	public static String apkPrefix = "kwplayer_ar_"+version ;
	public static String apkName ="";
	
	
	/* 随机生成一串数字当做设备ID */
	private static String generateRandomId(){
		Random r = new Random(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();
		int rand = r.nextInt(5);
		// Zero becomes 1, giving rand 1 to 4; e.g. rand 2 yields 20000 to 39999, then base 700000
		// appends a value from 700000 to 1399999.
		rand = rand==0?1:rand;
		sb.append(rand*10000+r.nextInt(rand*10000));
		int base = (r.nextInt(5)+5)*100000;
		sb.append(base+r.nextInt(base));
		return sb.toString();
	}

	public static void init(Context ctx,String sid) {
		
		apkName = apkPrefix+"_"+sid+".apk";
		packageName = ctx.getPackageName();
		
        try {
        	WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);  
	        WifiInfo info = wifi.getConnectionInfo();  
	        macAddress = info.getMacAddress();
	        if(TextUtils.isEmpty(macAddress)){
	        	macAddress = "";
	        }
		} catch (Throwable e) {
			e.printStackTrace();
			macAddress = "";
		}
        
		String id;
		try{
			TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);   
			id = tm.getDeviceId();
		}catch(Throwable e){
			e.printStackTrace();
			id = "";
		}
		if(TextUtils.isEmpty(id)){
			if(!TextUtils.isEmpty(macAddress)){
				// Colons are removed and "000" appended, so a 12-hex-digit MAC gives a
				// 15-character ID.
				id = macAddress.replace(":", "");
				id +="000";
			}else{
				id = generateRandomId();
			}
		}
		deviceId = id;
	}

}
