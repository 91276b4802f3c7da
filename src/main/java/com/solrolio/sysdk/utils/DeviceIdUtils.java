/*
 * Produces a device identifier, preferring a configured override in GameConfig over values read
 * from the device.
 */
package com.solrolio.sysdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solrolio.sysdk.config.GameConfig;

public class DeviceIdUtils {
	public static String getDeviceId(Context context){
		String id="";
		// A non-empty GameConfig.deviceId is returned as the id without querying the device.
		if (TextUtils.isEmpty(GameConfig.deviceId)) {
         
         try {
             TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
             
             // The Android ID is read first as a fallback. It is replaced by the telephony device
             // id only when READ_PHONE_STATE is granted and the telephony service exists.
             id = Settings.System.getString(context.getContentResolver(), "android_id");
            	 if (PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE") && tm != null) {
                     // If anything throws, the id keeps its last value: "" before the first read,
                     // or the Android ID after it.
                     id = tm.getDeviceId();
                 }
             
         } catch (Throwable ignored) {

         }
     }else
     {
         id = GameConfig.deviceId;
     }
		return id;
	}
	
	
	public  static String getAndroidId(Context context){
		// Reads from Settings.Secure, while getDeviceId reads the same key through
		// Settings.System.
		String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
		return id;
	}
}
