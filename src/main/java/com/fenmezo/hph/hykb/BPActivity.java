package com.fenmezo.hph.hykb;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity activity, started by BPPrivacyActivity. It keeps itself for getInstance(),
 * which BPAndroidUtility uses as its Context.
 */
public class BPActivity extends UnityPlayerActivity {
    private static final String TAG = BPActivity.class.getSimpleName();

    private static BPActivity instance;

    public static BPActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BPAndroidUtility.LogD(TAG, "----BPActivity.onCreate------");
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
