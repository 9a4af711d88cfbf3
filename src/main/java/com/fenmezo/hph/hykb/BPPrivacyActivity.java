/*
 * Launch gate in front of BPActivity: on first run it shows a dialog that can't be dismissed,
 * holding the user agreement and privacy text, and it starts BPActivity only after the user
 * agrees. Acceptance is stored as a boolean in the BPPlayerPrefs SharedPreferences file, so later
 * launches skip the dialog. Activity meta-data chooses between the built-in htmlStr text and a
 * remote page at privacyUrl; if the remote main page fails to load, the dialog shows htmlStr
 * instead. The activity itself is the dialog's button listener.
 */
package com.fenmezo.hph.hykb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BPPrivacyActivity extends Activity implements DialogInterface.OnClickListener {
    private static final String TAG = BPPrivacyActivity.class.getSimpleName();

    private static final String SHARED_PREFERENCES_NAME = "BPPlayerPrefs";
    private static final String KEY_PRIVACY_ACCEPTED = "BPPrivacyAccepted";
    private static final String KEY_useLocalHtml = "useLocalHtml";
    private static final String KEY_privacyUrl = "privacyUrl";
    boolean useLocalHtml = true;
    String privacyUrl = "https://studio.example/home-privacy-policy-cn.htm";
    final String htmlStr = "进入本游戏前，请仔细阅读<a href=\"http://games.example/homepolicy_20241115/user-agreement.html\">《用户协议》</a>和<a href=\"http://games.example/homepolicy_20241115/privacy-policy.html\">《隐私政策》</a>，您阅读并认可该条款内容后，应点击同意，该条款内容将保护您的个人权益且对您产生法律约束力。";
    protected void onCreate(Bundle savedInstanceState) {
        BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.onCreate------ 11");
        super.onCreate(savedInstanceState);

        try {
            ComponentName cn = getComponentName();
            ActivityInfo ai = getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);

            // getBoolean returns false and getString returns null for missing keys, so when the
            // meta-data exists but lacks these keys the field defaults are overwritten.
            useLocalHtml = ai.metaData.getBoolean(KEY_useLocalHtml);
            privacyUrl = ai.metaData.getString(KEY_privacyUrl);
            BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.onCreate------ KEY_useLocalHtml = " + useLocalHtml);
            BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.onCreate------ KEY_privacyUrl = " + privacyUrl);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A saved acceptance skips the dialog; the flag is only ever written as true, by the
        // positive button.
        if (GetPrivacyAccept()) {
            EnterUnityActivity();
        } else {
            ShowPrivacyDialog();
        }

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.onClick------ i = " + i );
        switch (i){
            case DialogInterface.BUTTON_POSITIVE: {
                // Saving before BPActivity starts means the next launch skips the dialog.
                SetPrivacyAccept(true);
                EnterUnityActivity();
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                // Leaves without storing anything, so the dialog appears again on the next launch.
                finish();
                break;
            }
        }
    }

    private void ShowPrivacyDialog() {
        BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.ShowPrivacyDialog------");
        WebView webView = new WebView(this);
        // Local mode loads htmlStr with no base URL and sets no WebViewClient, so its two links
        // use WebView's default handling.
        if(useLocalHtml){
            webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
        }
        else{
            webView.loadUrl(privacyUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.shouldOverrideUrlLoading------ setWebViewClient ");
                    // Keeps link navigation from the remote page inside the dialog's WebView.
                    view.loadUrl(request.getUrl().toString());
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.onReceivedError------ setWebViewClient ");
                    // A failed page (offline, say) shows the local text instead; subresource errors
                    // leave the page as it is.
                    if (request.isForMainFrame()) {
                        view.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.onPageFinished------ setWebViewClient ");
                    super.onPageFinished(view, url);
                }
            });
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Back presses and outside taps can't dismiss the dialog, so the two buttons are the only
        // way out.
        alertDialog.setCancelable(false);

        alertDialog.setView(webView);

        alertDialog.setTitle("用户协议和隐私政策提示");
        alertDialog.setNegativeButton("退出", this);
        alertDialog.setPositiveButton("同意", this);
        alertDialog.create().show();
    }
    private void EnterUnityActivity() {
        BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.EnterUnityActivity------ 1 启动Unity Activity BPActivity.class = " + BPActivity.class + " this.getPackageName() = " + this.getPackageName());
        Intent intent = new Intent();
        intent.setClass(this, BPActivity.class);
        // Limiting the intent to this app's package keeps the launch within the app.
        intent.setPackage(this.getPackageName());
        startActivity(intent);
    }

    private void SetPrivacyAccept(boolean value) {
        BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.SetPrivacyAccept------ 保存同意隐私协议状态");
        SharedPreferences spf = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(KEY_PRIVACY_ACCEPTED, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // GetPrivacyAccept sees the new value immediately.
        editor.apply();
    }

    private boolean GetPrivacyAccept() {
        BPAndroidUtility.LogD(TAG, "----BPPrivacyActivity.GetPrivacyAccept------");
        SharedPreferences spf = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // Returns false when the key was never written, as on first launch.
        return spf.getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }
}
