/*
 * Checks the server for a newer app version and offers an upgrade. checkVersion enqueues an OkHttp
 * GET. VersionCheckCallback parses the reply into AppVersion and compares it with the installed
 * versionName. If the reply is newer, it posts UpgradeDialogTask to the UI thread. The dialog's
 * button either opens this app's page in an installed app store found by findInstalledMarket, or
 * opens the server-supplied URL and exits the process. Failures at each step end in a toast rather
 * than an exception.
 */
package app.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.common.base.util.AppUtils;

import com.alibaba.fastjson.JSON;

import com.taldafen.read.MainActivity;
import com.taldafen.read.vo.AppVersion;

import app.net.HttpUtil;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppUpdateChecker {

    /**
     * Package names that findInstalledMarket treats as app stores.
     */
    public static List<String> marketPackages = Arrays.asList("com.huawei.appmarket","com.xiaomi.market ",
            "com.bbk.appstore","com.tencent.android.qqdownloader");


    /**
     * The class lock covers only building and enqueuing the call. The response arrives later on an
     * OkHttp background thread, outside the lock. The connect timeout is five seconds.
     */
    public static void checkVersion(Activity mainActivity,String ver) {
        synchronized (AppUpdateChecker.class) {
            final Call call;
            try {
                String url = HttpUtil.address("https://reader.example/version/" + ver);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(5L, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.method("GET", null);
                Request request = requestBuilder.build();
                call = client.newCall(request);
                // This callback holds the given activity only for runOnUiThread and its toasts.
                // The dialog itself uses MainActivity.instance.
                VersionCheckCallback callback = new VersionCheckCallback(mainActivity);

                call.enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("", e.getMessage());
                Toast.makeText(mainActivity, "通讯异常，请检查配置", Toast.LENGTH_LONG).show();
            }
        }

    }





    static class VersionCheckCallback implements okhttp3.Callback {
        private final Activity activity;


        VersionCheckCallback(Activity activity) {
            this.activity = activity;
        }


        @Override
        public void onResponse(Call call, Response response) {
            try {
                String json = response.body().string();

                Log.i("HttpList:", "JSON:" + json);
                final AppVersion appVersion = JSON.parseObject(json, AppVersion.class);


                Log.i("HttpList:", "" + appVersion.getVersionCode() + ":" + AppUtils.getPackageInfo(activity).versionName);
                Log.i("HttpList:", "JSON:" + json + "," + JSON.toJSONString(appVersion));
                if (isNewer(appVersion.getVersionCode(), AppUtils.getPackageInfo(activity).versionName)) {
                    activity.runOnUiThread(new UpgradeDialogTask(appVersion));
                }

            } catch (final Exception e) {
                Log.e("HttpList", e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "升级失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /** Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9. */
        static boolean isNewer(String version, String installed) {
            String[] parts = version.split("\\.");
            String[] installedParts = installed.split("\\.");
            // Missing parts count as 0. So 1.2 against 1.2.0 compares equal and returns false,
            // while 1.2 against 1.2.1 stops at index 2, where 0 < 1, and returns false.
            // Non-numeric parts throw NumberFormatException.
            for (int i = 0; i < Math.max(parts.length, installedParts.length); i++) {
                int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
                int installedPart = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
                if (part != installedPart) {
                    return part > installedPart;
                }
            }
            // All parts equal means the server version is not newer.
            return false;
        }

        private static class UpgradeDialogTask implements Runnable {
            private final AppVersion appVersion;

            UpgradeDialogTask(AppVersion appVersion) {
                this.appVersion = appVersion;
            }

            @Override
            public void run() {
                // The dialog is built on MainActivity.instance, not on the activity held by the
                // callback.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setTitle("应用已升级");
                builder.setMessage("升级到版本:" + appVersion.getVersionCode());
                // Whether a store is installed is decided once, when the dialog is built, and
                // fixed in the listener.
                boolean marketInstalled=findInstalledMarket(MainActivity.instance)!=null;
                builder.setPositiveButton("去升级", new UpdateClickListener(marketInstalled));
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("点了取消");
                    }
                });
                builder.show();
            }

            /**
             * Inner class, so it reads appVersion from the enclosing task.
             */
            private class UpdateClickListener implements DialogInterface.OnClickListener {
                private final boolean marketInstalled;

                private UpdateClickListener(boolean marketInstalled) {
                    this.marketInstalled = marketInstalled;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (marketInstalled) {
                        final Context context = MainActivity.instance;
                        // The store is looked up again on click. If none is found now, the click
                        // does nothing.
                        String selectedPackage = findInstalledMarket(context);
                        if (selectedPackage!=null) {



                            String appPkg = AppUtils.getPackageInfo(context).packageName;
                            try {
                                if (!TextUtils.isEmpty(appPkg)) {
                                    Uri uri = Uri.parse("market://details?id=" + appPkg);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // selectedPackage is non-null here. setPackage limits the
                                    // intent to that store, so no chooser appears.
                                    if (!TextUtils.isEmpty(selectedPackage)) {
                                        intent.setPackage(selectedPackage);
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }




                    } else {
                        // Opens the download URL from the server. The UI thread then sleeps one
                        // second, and the process exits, so the running version does not continue.
                        Uri uri = Uri.parse(appVersion.getUrl());
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.instance.startActivity(intent);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.e("升级","需要版本升级");
                        System.exit(0);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "版本检查失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Scans installed packages in the order the package manager returns them and returns the first
     * one named in marketPackages. It returns null when none matches or the list is null.
     */
    public static String findInstalledMarket(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        String selectedPackage= null;
        if(packages!=null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo   packageInfo = packages.get(i);
                if (marketPackages.contains(packageInfo.packageName)) {
                    selectedPackage=packageInfo.packageName;
                    break;
                }
            }
        }
        return selectedPackage;

    }

}
