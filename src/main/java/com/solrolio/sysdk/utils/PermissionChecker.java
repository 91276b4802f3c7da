/*
 * Checks whether the app holds one permission. Before API 23 it asks the package manager; from API
 * 23 on it calls Context.checkSelfPermission, looked up by reflection.
 */
package com.solrolio.sysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class PermissionChecker {
	 private static final Pattern utdidPattern = Pattern.compile("UTDID\">([^<]+)");

	    public static boolean hasPermission(Context ctx,String permission){
	        
	        boolean hasPermission = false;
	        
	       if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
	            // Below API 23 permissions are granted at install time, so the package manager's
	            // answer for this package is final.
	            hasPermission = (ctx.getPackageManager().checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	        } else 
	        {
	            try {
	                Class<?>c = Class.forName("android.content.Context");
	                Method method = c.getMethod("checkSelfPermission", new Class<?>[]{String.class});
	                // Any failure in the lookup or the call is swallowed, and the permission is
	                // reported as not granted.
	                hasPermission = ((Integer)method.invoke(ctx, new Object[]{permission}) == PackageManager.PERMISSION_GRANTED);
	            } catch (Throwable e) {
	            }
	        }
	        
	       return hasPermission;
	        
	    }
}
