/*
 * Shares a bitmap through other apps. The bitmap is written as a JPEG to one fixed file, and the
 * installed activities that accept image sends are queried. A few known share activities are
 * picked out into an ordered map, and an ACTION_SEND intent carrying the file's Uri is aimed at
 * one chosen target's package. A connectivity check is also offered.
 */
package com.selmemex.max.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.selmemex.max.global.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper {
    private static String tag = "ShareHelper";

    /**
     * Always writes to the same file, so each call replaces the previous image. A write failure is
     * only printed, and the Uri of the fixed path is still returned even if the file is missing or
     * partial.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bmp) {
        System.out.println("bmp = " + bmp);

        File appDir = new File(Global.PATH_IMAGE);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = new File(Global.FILE_NAME_IMAGE);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 90 on the 0–100 scale.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            Log.i(tag, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(file);
    }

    /**
     * Lists every activity that can take an ACTION_SEND of type image/jpg, with no query flags;
     * getShareTargets filters this list.
     */
    public static List queryShareActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/jpg");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static Map getShareTargets(Activity activity) {
        // LinkedHashMap keeps the order in which targets were first found. If two activities match
        // the same prefix, the later one replaces the value but keeps the first one's position.
        Map shareTargets = new LinkedHashMap();

        PackageManager packageManager = activity.getPackageManager();
        List allTargets = queryShareActivities(activity);
        for (Iterator iterator = allTargets.iterator(); iterator.hasNext();) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();

            Log.i(tag,
                    (new StringBuilder(String
                            .valueOf(resolveInfo.activityInfo.name)))
                            .append(", ")
                            .append(resolveInfo.loadLabel(packageManager)
                                    .toString()).toString());

            String activityName = resolveInfo.activityInfo.name;
            // Matching is by prefix of the activity class name. The first matching rule stores the
            // entry under its prefix, and continue skips the remaining rules.
            if (activityName
                    .startsWith("com.tencent.mm.ui.tools.ShareToTimeLineUI")) // 微信朋友圈:
                                                                              // com.tencent.mm.ui.tools.ShareToTimeLineUI
            {
                shareTargets.put("com.tencent.mm.ui.tools.ShareToTimeLineUI",
                        resolveInfo);

                continue;
            }

            if (activityName.startsWith("com.tencent.mm.ui.tools.ShareImgUI")) // 微信朋友:
                                                                                 // com.tencent.mm.ui.tools.ShareImgUI
            {
                shareTargets.put("com.tencent.mm.ui.tools.ShareImgUI",
                        resolveInfo);

                continue;
            }

            if (activityName.startsWith("com.facebook")) // Facebook
            {
                shareTargets.put("com.facebook", resolveInfo);

                continue;
            }

            if (activityName.startsWith("com.twitter.android.composer.ComposerActivity")) // Twitter
            {
                shareTargets.put(
                        "com.twitter.android.composer.ComposerActivity",
                        resolveInfo);

                continue;
            }

            if (activityName.startsWith("com.whatsapp.ContactPicker")) // WhatsApp:
                                                                         // com.whatsapp.ContactPicker
            {
                shareTargets.put("com.whatsapp.ContactPicker", resolveInfo);
            }
        }

        return shareTargets;
    }

    /**
     * Targets the package rather than the exact activity, so the system resolves the activity
     * within that package. The bitmap is saved fresh on each call, and share2All goes in as the
     * text extra.
     */
    public static void shareImage(ResolveInfo resolveInfo, Activity activity,
            Bitmap bmp, String share2All) // 参数share2All让app去处理
    {
        Intent gotoBack = new Intent(Intent.ACTION_SEND);

        gotoBack.setType("image/jpg");
        gotoBack.putExtra(Intent.EXTRA_TEXT, share2All);
        gotoBack.putExtra(Intent.EXTRA_STREAM, saveBitmapToUri(activity, bmp));

        // NEW_TASK starts the receiving app in its own task.
        gotoBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gotoBack.setPackage(resolveInfo.activityInfo.packageName);

        activity.startActivity(gotoBack);
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A missing service
     * or a null array gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conManager != null) {
            NetworkInfo info[] = conManager.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;

                        break;
                    }
                }
            }
        }

        return connected;
    }
}
