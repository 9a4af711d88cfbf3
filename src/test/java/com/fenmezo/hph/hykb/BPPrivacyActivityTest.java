/*
 * Drives BPPrivacyActivity, which the test manifest makes the app's launcher, through its consent
 * dialog with Robolectric. launch() starts it with the intent Android would use, click() presses a
 * dialog button and runs the main looper so the button's work completes, and prefs() reads the
 * BPPlayerPrefs store where acceptance is saved as BPPrivacyAccepted. The tests cover the dialog's
 * text and buttons, loading the policy from the web when the activity's useLocalHtml meta-data is
 * false, accepting, declining, and the BPActivity that is started afterwards.
 */
package com.fenmezo.hph.hykb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BPPrivacyActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Android's launch: the manifest's launcher intent for this package. */
    private BPPrivacyActivity launch() {
        // The package manager builds the launch intent from the manifest, so the activity receives
        // the same action and category it would get from the home screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(BPPrivacyActivity.class, intent).setup().get();
    }

    private static AlertDialog click(int which) {
        // This acts on the most recent dialog, so it must come after a launch that showed one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling the main looper runs whatever the click posted to the main thread before the
        // caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Map<String, ?> prefs() {
        // The preferences are looked up by file name, so a value stored during one launch is read
        // by the next launch in the same test.
        return context.getSharedPreferences("BPPlayerPrefs", Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void firstLaunchShowsAgreementDialogWithLocalText() {
        launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议和隐私政策提示", shadowOf(dialog).getTitle());
        // Because the dialog is not cancelable, the user leaves it through one of its two buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The dialog's content view is a WebView; in the default local mode it gets the policy
        // text through loadDataWithBaseURL instead of a URL.
        WebView webView = (WebView) shadowOf(dialog).getView();
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("《隐私政策》"));
    }

    @Test
    public void remoteModeLoadsPrivacyUrlKeepsLinksInsideAndSettlesOnErrors() {
        // useLocalHtml is turned off in the meta-data of this activity's manifest entry, found by
        // class-name suffix, before launch, so the activity reads the changed value when it is
        // created.
        for (ActivityInfo ai : shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).activities) {
            if (ai.name.endsWith(".BPPrivacyActivity")) {
                ai.metaData.putBoolean("useLocalHtml", false);
            }
        }
        launch();
        WebView webView = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // In remote mode, the WebView loads the policy page by its URL.
        assertEquals("https://studio.example/home-privacy-policy-cn.htm", shadowOf(webView).getLastLoadedUrl());

        String link = "https://studio.example/other.htm";
        // Passing a main-frame link to the client makes the same WebView load it, as the last
        // loaded URL shows.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(link, true));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());

        // A failed subresource leaves the page; a failed page (offline) shows the local text, no reload loop.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("https://studio.example/a.css", false), null);
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
        // Both error calls pass null as the error, so the client decides between keeping the page
        // and falling back using only the request's main-frame flag.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(link, true), null);
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("《隐私政策》"));
    }

    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        // A minimal request: only the URL and the main-frame flag vary, and the other answers are
        // fixed.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void acceptStoresConsentAndStartsBPActivityThenLaterLaunchesSkipTheDialog() {
        BPPrivacyActivity gate = launch();
        AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE);
        // Accepting stores true under BPPrivacyAccepted and starts BPActivity by explicit
        // component, limited to this package.
        assertEquals(Boolean.TRUE, prefs().get("BPPrivacyAccepted"));
        Intent started = shadowOf(gate).getNextStartedActivity();
        assertEquals(BPActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(context.getPackageName(), started.getPackage());

        BPPrivacyActivity again = launch();
        // The second launch shows no new dialog, because the latest dialog is still the first one,
        // and it goes straight to BPActivity because the consent is stored.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(BPActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineFinishesStoresNothingAndTheDialogShowsAgain() {
        BPPrivacyActivity gate = launch();
        AlertDialog dialog = click(DialogInterface.BUTTON_NEGATIVE);
        // Declining finishes the gate without writing preferences or starting the game, so the
        // next launch shows a new dialog.
        assertTrue(gate.isFinishing());
        assertTrue(prefs().isEmpty());
        assertNull(shadowOf(gate).getNextStartedActivity());

        launch();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bpActivityStartedByTheGateIsTheCurrentUnityActivity() {
        BPPrivacyActivity gate = launch();
        click(DialogInterface.BUTTON_POSITIVE);
        // BPActivity is built from the very intent the gate started; its onCreate sets both the
        // getInstance() field and UnityPlayer.currentActivity, which the utility helpers depend
        // on.
        BPActivity game = Robolectric.buildActivity(BPActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
        assertSame(game, BPActivity.getInstance());
        assertSame(game, UnityPlayer.currentActivity);
    }
}
