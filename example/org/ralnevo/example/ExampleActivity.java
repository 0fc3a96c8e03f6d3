/*
 * Registers five plugins with ralnevo, then hands it the activity through init, and forwards each
 * lifecycle callback to it. Pause, stop and destroy get a ralnevo hook both before and after the
 * super call. Back presses go to ralnevo first.
 */
package org.ralnevo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.ralnevo.lib.admob.ralnevo_Admob;
import org.ralnevo.lib.appsflyer.ralnevo_AppsFlyer;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.ga.ralnevo_GoogleAnalytics;
import org.ralnevo.lib.ralnevo_FirebaseAnalytics;
import org.ralnevo.lib.ralnevo_FirebaseRemoteConfig;

/**
 * The game's Activity in short: registers the five plugins, hands itself to ralnevo and forwards
 * its lifecycle.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every plugin is added before ralnevo.init(this), the same order the tests keep.
        ralnevo.addInvokation(new ralnevo_Admob());
        ralnevo.addInvokation(new ralnevo_AppsFlyer());
        ralnevo.addInvokation(new ralnevo_GoogleAnalytics());
        ralnevo.addInvokation(new ralnevo_FirebaseAnalytics());
        ralnevo.addInvokation(new ralnevo_FirebaseRemoteConfig());
        ralnevo.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ralnevo.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ralnevo.onResume();
    }

    @Override
    protected void onPause() {
        // The before-hook runs while the activity is still resumed; the plain hook runs after
        // super.onPause has returned.
        ralnevo.beforeOnPause();
        super.onPause();
        ralnevo.onPause();
    }

    @Override
    protected void onStop() {
        ralnevo.beforeOnStop();
        super.onStop();
        ralnevo.onStop();
    }

    @Override
    protected void onDestroy() {
        ralnevo.beforeOnDestroy();
        super.onDestroy();
        ralnevo.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ralnevo.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // ralnevo.onBackPressed returning true means the press was handled, so the default back
        // handling, which would finish the activity, is skipped.
        if (!ralnevo.onBackPressed()) super.onBackPressed();
    }
}
