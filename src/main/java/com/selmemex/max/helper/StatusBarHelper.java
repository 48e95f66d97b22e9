/*
 * Collapses the notification shade by reflection on the hidden StatusBarManager class, applied to
 * the "statusbar" system service. It calls collapsePanels from API 17 (Jelly Bean MR1) onwards and
 * collapse before that. Any lookup or invocation failure is caught and only printed.
 */
package com.selmemex.max.helper;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StatusBarHelper {
    public static void collapseStatusBar(Context context) {
        //收起通知栏
        Object service = context.getSystemService("statusbar");
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            //低版本的SDK的方法为collapse
            Method collapse; 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                collapse = statusBarManager.getMethod("collapsePanels");
            } else {
                collapse = statusBarManager.getMethod("collapse");
            }
            collapse.invoke(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
