/*
 * Checks the static helpers of BPAndroidUtility against a Robolectric device on which a fresh
 * BPActivity is created before each test, so the helpers have a current activity to read from.
 * Setup keeps that activity and a shadow of its package manager, and the tests edit the shadow to
 * change the app's own version, its meta-data and the set of installed packages. Some tests then
 * set UnityPlayer.currentActivity to null to show the fallback each helper gives with no activity:
 * empty text, zero, or "1".
 */
package com.fenmezo.hph.hykb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BPAndroidUtilityTest {
    private BPActivity game;
    private ShadowPackageManager packages;

    @Before
    public void startGame() {
        // Creating BPActivity runs onCreate, which makes it both UnityPlayer.currentActivity and
        // getInstance(); because this runs before every test, a test that nulls currentActivity
        // does not affect the next one.
        game = Robolectric.buildActivity(BPActivity.class).setup().get();
        packages = shadowOf(game.getPackageManager());
    }

    private PackageInfo ownPackage() {
        // The tests rely on edits to this package info, such as version code and meta-data, being
        // seen by later helper calls.
        return packages.getInternalMutablePackageInfo(game.getPackageName());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A bare package with only its name set, which is enough for lookups by name and for the
        // installed-package list.
        packages.installPackage(info);
    }

    @Test
    public void locale() {
        // getLanguage and getCountry report the two parts of the default locale, zh and CN here.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh", BPAndroidUtility.getLanguage());
        assertEquals("CN", BPAndroidUtility.getCountry());
    }

    @Test
    public void appVersionFromTheManifest() {
        // The expected values are the version name and code of the manifest the tests run with.
        assertEquals("1.0", BPAndroidUtility.getAppVersionName());
        assertEquals(1, BPAndroidUtility.getAppVersionCode());
        assertEquals(1L, BPAndroidUtility.getAppLongVersionCode());
    }

    @Test
    public void versionCodeMajorIsTheUpperHalfOfTheLongCodeAndFailuresGiveDefaults() {
        // This puts 1 in the upper 32 bits and 5 in the lower, so the long code is 2^32 + 5 =
        // 4294967301, while the int version code keeps only the lower half, 5.
        ownPackage().setLongVersionCode((1L << 32) | 5);
        assertEquals(4294967301L, BPAndroidUtility.getAppLongVersionCode());
        assertEquals(5, BPAndroidUtility.getAppVersionCode());

        // With no current Unity activity, each version helper returns its default instead of
        // failing.
        UnityPlayer.currentActivity = null;
        assertEquals("", BPAndroidUtility.getAppVersionName());
        assertEquals(0, BPAndroidUtility.getAppVersionCode());
        assertEquals(0L, BPAndroidUtility.getAppLongVersionCode());
    }

    @Test
    public void deviceAndSystem() throws Exception {
        assertEquals(Build.MODEL, BPAndroidUtility.getCurrentDeviceModel());
        assertEquals(Build.VERSION.RELEASE, BPAndroidUtility.getSystemVersion());
        assertEquals(35, BPAndroidUtility.getSDKInt());
        // getDeviceInfo returns JSON text; the test expects 18 keys, some named in Chinese, whose
        // values come from Build fields such as BRAND and USER.
        JSONObject info = new JSONObject(BPAndroidUtility.getDeviceInfo());
        assertEquals(18, info.length());
        assertEquals(Build.BRAND, info.getString("系统定制商"));
        assertEquals(Build.USER, info.getString("USER"));
    }

    @Test
    public void metaDataFromTheShippedManifest() {
        assertEquals("hykb", BPAndroidUtility.getSubChannel());
        assertEquals("1001", BPAndroidUtility.getClientId());
        assertEquals("hykb", BPAndroidUtility.getCustomPropertiesByKey("subChannel"));
        assertEquals("1001", BPAndroidUtility.getMetaDataByString("clientId"));
    }

    @Test
    public void metaDataRules() {
        // An entry whose value is empty text shows where the two lookups differ:
        // getCustomPropertiesByKey returns it unchanged, getMetaDataByString turns it into "0".
        // Both return "0" for an absent key.
        ownPackage().applicationInfo.metaData.putString("empty", "");
        assertEquals("0", BPAndroidUtility.getCustomPropertiesByKey("absent"));
        assertEquals("0", BPAndroidUtility.getMetaDataByString("absent"));
        assertEquals("", BPAndroidUtility.getCustomPropertiesByKey("empty"));
        assertEquals("0", BPAndroidUtility.getMetaDataByString("empty"));

        // With no current activity, the lookups and getSubChannel and getClientId return "1",
        // which differs from the "0" given for a missing key.
        UnityPlayer.currentActivity = null;
        assertEquals("1", BPAndroidUtility.getCustomPropertiesByKey("subChannel"));
        assertEquals("1", BPAndroidUtility.getSubChannel());
        assertEquals("1", BPAndroidUtility.getClientId());
        assertEquals("1", BPAndroidUtility.getMetaDataByString("clientId"));
    }

    @Test
    public void installedApps() {
        assertFalse(BPAndroidUtility.isHasWeChat());
        // Installing the package that isHasWeChat checks for changes its answer and adds the
        // package to the list that getInstalledPackagesList builds from the given context.
        install("com.tencent.mm");
        assertTrue(BPAndroidUtility.isHasWeChat());
        assertTrue(BPAndroidUtility.getInstalledPackagesList(game).contains("com.tencent.mm"));
    }

    @Test
    public void isHasPackageNameFindsALauncherEntryOrPackageInfoOnly() {
        // Launch intent only: no package info is installed for it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.Main";
        // The launcher entry is tied to an intent with the MAIN action, the LAUNCHER category and
        // this package, so only that exact query resolves it.
        packages.addResolveInfoForIntent(main, launcher);
        assertTrue(BPAndroidUtility.isHasPackageName("com.example.game"));

        // The opposite case: package info is installed, but there is no launcher entry.
        install("com.example.tool");
        assertTrue(BPAndroidUtility.isHasPackageName("com.example.tool"));
        // A package with neither a launcher entry nor package info is reported missing.
        assertFalse(BPAndroidUtility.isHasPackageName("com.example.absent"));
    }

    @Test
    public void toastOnTheUnityActivity() {
        // The toast is recorded by ShadowToast as soon as showToastMsg returns, so its text can be
        // read back right away.
        BPAndroidUtility.showToastMsg("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }
}
