/*
 * Runs the app's start from end to end in one test, printing what happens instead of asserting it.
 * It launches whichever activity the manifest names as launcher, taps the positive button of the
 * dialog that activity shows, and prints the stored consent flag. It then creates the activity the
 * gate started and prints each BPAndroidUtility result as the game's scripts would receive it.
 */
package com.fenmezo.hph.hykb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric plays Android (launches the manifest's launcher activity, a user taps
 * 同意) and this class plays the game's Unity scripts (calls the statics, prints each result).
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is read from the launch intent rather than named in code, so the
        // example follows whichever activity the manifest makes the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity gate = Robolectric.buildActivity(launcher, launch).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("launched " + launcher.getSimpleName() + ", dialog: " + shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click's posted work finish before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getBoolean falls back to false, so a printed false means no consent was saved.
        System.out.println("tapped " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + ", BPPrivacyAccepted = " + context.getSharedPreferences("BPPlayerPrefs", Context.MODE_PRIVATE).getBoolean("BPPrivacyAccepted", false));

        Intent started = shadowOf(gate).getNextStartedActivity();
        // Creating this activity sets getInstance() and UnityPlayer.currentActivity; the getters
        // below read the current activity and would print their defaults if called before this
        // line.
        Robolectric.buildActivity(BPActivity.class, started).setup();
        System.out.println("started " + started.getComponent().getShortClassName() + ", getInstance() = " + BPActivity.getInstance());

        System.out.println("getLanguage: " + BPAndroidUtility.getLanguage());
        System.out.println("getCountry: " + BPAndroidUtility.getCountry());
        System.out.println("getAppVersionName: " + BPAndroidUtility.getAppVersionName());
        System.out.println("getAppVersionCode: " + BPAndroidUtility.getAppVersionCode());
        System.out.println("getAppLongVersionCode: " + BPAndroidUtility.getAppLongVersionCode());
        System.out.println("getCurrentDeviceModel: " + BPAndroidUtility.getCurrentDeviceModel());
        System.out.println("getSystemVersion: " + BPAndroidUtility.getSystemVersion());
        System.out.println("getSDKInt: " + BPAndroidUtility.getSDKInt());
        System.out.println("getDeviceInfo: " + BPAndroidUtility.getDeviceInfo());
        System.out.println("getSubChannel: " + BPAndroidUtility.getSubChannel());
        System.out.println("getClientId: " + BPAndroidUtility.getClientId());
        System.out.println("isHasWeChat: " + BPAndroidUtility.isHasWeChat());
        BPAndroidUtility.showToastMsg("欢迎");
        // Robolectric keeps a record of the latest toast, so its text is read back from that
        // record, since nothing is drawn.
        System.out.println("showToastMsg: " + ShadowToast.getTextOfLatestToast());
    }
}
