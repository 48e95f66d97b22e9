/*
 * Wraps one resolved activity for display: the constructor copies the class and package names from
 * the ResolveInfo, loads its label and icon through the PackageManager and logs them, and toString
 * returns the label so list adapters that print items show it.
 */
package com.selmemex.max.been;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class HomeAppInfo {
	

	public  String name ;
	public  String packageName ; 	 
	public  Drawable icon ; 
	public  String label ;
	
	public HomeAppInfo(ResolveInfo app_info,PackageManager pm)
	{
		this.name = app_info.activityInfo.name;
		this.packageName = app_info.activityInfo.packageName;		
		this.label = app_info.loadLabel(pm).toString();
		this.icon = app_info.loadIcon(pm);
		
		Log.i("homeapp" , "name = " + name + ",   packageName = " + packageName + ",   isDefault = " + app_info.isDefault) ;
	}
	
	public String toString() {
	    return label;
	  }
	
}
