/*
 * Static helpers, most of which take their context from UnityPlayer.currentActivity, that report
 * locale, app version, device and OS details, read manifest meta-data, test whether other packages
 * are installed and show toasts. The meta-data getters share one pattern: fetch the application's
 * meta-data Bundle, try a string, fall back to an int, and keep the initial "1" if anything
 * throws. Package checks use the context from BPActivity.getInstance() and try up to three lookups
 * in turn. All logging goes through the LogD/LogI/LogE/LogException wrappers, which print nothing
 * unless IS_LOG is true.
 */
package com.fenmezo.hph.hykb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BPAndroidUtility {
    private static final String TAG = BPAndroidUtility.class.getSimpleName();

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static String advertisingId = "";

    /**
     * Switch for the four log wrappers at the end of the class; when false they return before
     * calling android.util.Log, so callers still build their message strings but nothing is
     * printed.
     */
    private static boolean IS_LOG = false; // 打包时记得选择false

    public static void refreshAdvertisingIdInActivity() {
        LogI(TAG, "----BPAndroidUtility.refreshAdvertisingIdInActivity------ ");
    }

    public static void refreshAdvertisingId() {
        LogI(TAG, "----BPAndroidUtility.refreshAdvertisingId------- 12");
        // Starts a new background thread on every call, so the caller returns at once; an
        // exception is printed inside that thread and never reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BPAndroidUtility.refreshAdvertisingIdInActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getLanguage() {
        // Uses the process default locale, e.g. "zh" for a Chinese locale; getCountry below gives
        // the region part such as "CN", or an empty string when the locale has no region.
        String str = Locale.getDefault().getLanguage();
        LogI(TAG, "----BPAndroidUtility.getLanguage ------str = " + str );
        return str;
    }

    public static String getCountry() {
        String str = Locale.getDefault().getCountry();
        LogI(TAG, "----BPAndroidUtility.getCountry ------str = " + str );
        return str;
    }

    public static String getAppVersionName() {
        LogD(TAG, "----BPAndroidUtility.getAppVersionName ------");
        String versionName = "";
        try {
            // Throws NullPointerException while no Unity activity exists; the catch turns that,
            // like a missing package, into the empty result.
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Guarantees callers get "" rather than null when the manifest sets no versionName.
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
            return  versionName;
        } catch (Exception e){
            LogException(TAG, "Exception",  e );
            return versionName;
        } finally {
            // The finally block runs after the return value is fixed and logs the value actually
            // returned.
            LogI(TAG, "----BPAndroidUtility.getAppVersionName ------" + "versionName = " + versionName);
        }
    }

    public static long getAppLongVersionCode() {
        LogD(TAG, "----BPAndroidUtility.getAppLongVersionCode ------");
        long  versionCode = 0;
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28, getLongVersionCode puts versionCodeMajor in the high 32 bits and
            // versionCode in the low 32; older releases only have the int field, widened to long.
            // Any failure leaves 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            LogException(TAG, "Exception",  e );
        } finally {
            LogI(TAG, "----BPAndroidUtility.getAppLongVersionCode ------ versioncode = " + versionCode);
        }
        return versionCode;
    }

    public static int getAppVersionCode() {
        LogD(TAG, "----BPAndroidUtility.getAppVersionCode ------");
        int versionCode = 0;
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads only the int field, so a 0 result means the lookup failed or the app's version
            // code is 0.
            versionCode = pi.versionCode;
        } catch (Exception e){
            LogException(TAG, "Exception",  e );
        } finally {
            LogI(TAG, "----BPAndroidUtility.getAppVersionCode ------ versioncode = " + versionCode);
        }
        return  versionCode;
    }

    /**
     * 获取当前手机型号
     */
    public static String getCurrentDeviceModel() {
        String model = android.os.Build.MODEL;
        LogI(TAG, "----BPAndroidUtility.getCurrentDeviceModel ------" + model);
        return model;
    }

      /**
     * 获取当前手机系统版本号
     *
     * @return  系统版本号
     */
    public static String getSystemVersion() {
        String osVersion = android.os.Build.VERSION.RELEASE;
        LogI(TAG, "----BPAndroidUtility.getSystemVersion ------" + osVersion);
        return osVersion;
    }

    public static int getSDKInt() {
        LogD(TAG, "----BPAndroidUtility.getSDKInt ------ Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT );
        return Build.VERSION.SDK_INT;
    }

    public static String getCustomPropertiesByKey(String key) {
        LogD(TAG, "----BPAndroidUtility.getCustomPropertiesByKey ------");
        // "1" survives only if an exception is thrown before the assignment, e.g. metaData is null
        // because the manifest declares no application meta-data.
        String str = "1";
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            str = applicationInfo.metaData.getString(key);
            // A key that is absent or not stored as a string gives null, so getInt is tried: an
            // integer value 42 yields "42", and a missing key yields "0", the getInt default.
            if (str == null) {
                str = String.valueOf(applicationInfo.metaData.getInt(key));
            }
        } catch (Exception e) {
            // Unlike the other getters, this catch logs without the exception itself.
            LogI(TAG, "----BPAndroidUtility.getCustomPropertiesByKey.catch.Exception ------");
        } finally {
            LogI(TAG, "----BPAndroidUtility.getCustomPropertiesByKey ------" + str);
        }
        return str;
    }

    public static String getSubChannel() {
        LogD(TAG, "----BPAndroidUtility.getSubChannel ------");
        // Same pattern as getCustomPropertiesByKey with the fixed key "subChannel": "1" on
        // exception, "0" when the key is missing.
        String str = "1";
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            str = applicationInfo.metaData.getString("subChannel");
            if (str == null) {
                str = String.valueOf(applicationInfo.metaData.getInt("subChannel"));
            }
        } catch (Exception e) {
            LogException(TAG, "Exception",  e );
        } finally {
            LogI(TAG, "----BPAndroidUtility.getSubChannel ------" + str);
        }

        return str;
    }

    public static String getClientId() {
        LogD(TAG, "----BPAndroidUtility.getClientId ------");
        // Same pattern with the fixed key "clientId".
        String str = "1";
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            str = applicationInfo.metaData.getString("clientId");
            if (str == null) {
                str = String.valueOf(applicationInfo.metaData.getInt("clientId"));
            }
        } catch (Exception e) {
            LogException(TAG, "Exception",  e );
        } finally {
            LogI(TAG, "----BPAndroidUtility.getClientId ------" + str);
        }

        return str;
    }

    public static String getMetaDataByString(String keyName) {
        LogD(TAG, "----BPAndroidUtility.getMetaDataByString ------");
        String str = "1";
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            str = applicationInfo.metaData.getString(keyName);
            // Unlike the getters above, an empty string also falls back to getInt, so a key set to
            // "" returns "0" rather than "".
            if (TextUtils.isEmpty(str)) {
                str = String.valueOf(applicationInfo.metaData.getInt(keyName));
            }
        } catch (Exception e) {
            LogException(TAG, "Exception",  e );
        } finally {
            LogI(TAG, "----BPAndroidUtility.getMetaDataByString ------ keyName = " + keyName +", str = " + str );
        }

        return str;
    }

    public static String getDeviceInfo(){
        LogD(TAG, "----BPAndroidUtility.getDeviceInfo ------");
        // Builds a brace-wrapped list of "label": "value" pairs, one per line after the first,
        // with a comma after every pair but the last. Values are concatenated as they are, so a
        // null getRadioVersion appears as the text null.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"主板\": \"" + Build.BOARD + "\","); // 主板
        sb.append("\n\"系统启动程序版本号\": \"" + Build.BOOTLOADER + "\","); // 系统启动程序版本号
        sb.append("\n\"系统定制商\": \"" + Build.BRAND + "\","); // 系统定制商
        sb.append("\n\"设备型号\": \"" + Build.DEVICE + "\","); // 设备型号
        sb.append("\n\"显示屏参数\": \"" + Build.DISPLAY + "\","); // 显示屏参数
        sb.append("\n\"无线电固件版本\": \"" + Build.getRadioVersion() + "\","); // 无线电固件版本
        sb.append("\n\"硬件识别码\": \"" + Build.FINGERPRINT + "\","); // 硬件识别码
        sb.append("\n\"硬件名称\": \"" + Build.HARDWARE + "\","); // 硬件名称
        sb.append("\n\"HOST\": \"" + Build.HOST + "\","); // HOST
        sb.append("\n\"修订版本列表\": \"" + Build.ID + "\","); // 修订版本列表
        sb.append("\n\"硬件制造商\": \"" + Build.MANUFACTURER + "\","); // 硬件制造商
        sb.append("\n\"版本\": \"" + Build.MODEL + "\","); // 版本
        sb.append("\n\"硬件序列号\": \"" + Build.SERIAL + "\","); // 硬件序列号
        sb.append("\n\"手机制造商\": \"" + Build.PRODUCT + "\","); // 手机制造商
        sb.append("\n\"描述Build的标签\": \"" + Build.TAGS + "\","); // 描述Build的标签
        sb.append("\n\"TIME\": \"" + Build.TIME + "\","); // TIME
        sb.append("\n\"builder类型\": \"" + Build.TYPE + "\","); // builder类型
        sb.append("\n\"USER\": \"" + Build.USER + "\""); // USER
        sb.append("}");

        return  sb.toString();
    }

    public static boolean isHasWeChat() {
        LogD(TAG, "----BPAndroidUtility.isHasWeChat----");
        // Delegates to the generic check with the package name held in WECHAT_PACKAGE.
        return isHasPackageName(WECHAT_PACKAGE);
    }

    public static boolean isHasPackageName(String packageName) {
        LogD(TAG, "----BPAndroidUtility.isHasPackageName---- packageName = " + packageName );
        Context context = BPActivity.getInstance();
        // Tries a launch intent first, which is found only for packages with a launcher activity,
        // then getPackageInfo. The full installed list is scanned only below API 29; from API 29
        // up, missing in both earlier checks means false.
        if(checkByLaunchIntent(context, packageName)){
            LogD(TAG, "----BPAndroidUtility.isHasPackageName---- checkByLaunchIntent 有 " + packageName);
            return true;
        } else if(checkByPackageInfo(context, packageName)){
            LogD(TAG, "----BPAndroidUtility.isHasPackageName---- checkByPackageInfo 有 " + packageName);
            return true;
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            boolean isHas = checkByInstalledPackages(context, packageName);
            LogD(TAG, "----BPAndroidUtility.isHasPackageName---- checkByInstalledPackages " + isHas + " " + packageName);
            return isHas;
        }
        LogD(TAG, "----BPAndroidUtility.isHasPackageName---- 无" );
        return false;
    }
    /**
     * Any exception here counts as not found.
     */
    private static boolean checkByLaunchIntent(Context context, String packageName) {
        boolean isFound = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent it = packageManager.getLaunchIntentForPackage(packageName);
            if (it != null) {
                // 存在
                isFound = true;
            }
        } catch (Exception e) {
            // 异常
        }
        return isFound;
    }
    /**
     * Only NameNotFoundException is caught; any other exception propagates to isHasPackageName.
     */
    private static boolean checkByPackageInfo(Context context, String packageName) {
        boolean isFound = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                // 存在
                isFound = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 异常
        }
        return isFound;
    }
    @SuppressWarnings("deprecation")
    private static boolean checkByInstalledPackages(Context context, String packageName) {
        try {
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
            // Linear scan of every installed package, returning on the first exact, case-sensitive
            // name match; an exception during the scan gives false.
            for (PackageInfo pi : pinfo) {
                if (packageName.equals(pi.packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 异常
        }
        return false;
    }
    /**
     * 获取已安装应用程序的包名列表
     */
    public static List<String> getInstalledPackagesList(Context context) {
        // The caller supplies the context here, unlike the checks above; if the lookup throws, an
        // empty list is returned, never null.
        List<String> pName = new ArrayList<>();
        try {
            List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            for (PackageInfo packageInfo : pInfo) {
                pName.add(packageInfo.packageName);
            }
        } catch (Exception e) {
        }
        return pName;
    }

    public static void showToastMsg(final String msg) {
        LogD(TAG, "----BPAndroidUtility.showToastMsg msg = " + msg);
        // Toast must be shown from the UI thread, so the message is posted there and this method
        // may be called from any thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each wrapper takes its own tag argument, which shadows the class TAG field.
     */
    public static void LogD(String TAG, String str){
        if(!IS_LOG){return;}
        Log.d(TAG, str);
    }
    public static void LogI(String TAG, String str){
        if(!IS_LOG){return;}
        Log.i(TAG, str);
    }
    public static void LogE(String TAG, String str){
        if(!IS_LOG){return;}
        Log.e(TAG, str);
    }
    public static void LogException(String TAG, String str, Exception e)
    {
        if(!IS_LOG){return;}
        Log.e(TAG, str, e);
    }

}
