// Stand-in for the Push IO notification-tap activity: opens the app's activity for the action
// "<package>.NOTIFICATIONPRESSED" (else the launcher activity) with the push extras, and records nothing.
package com.pushio.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushIOActivityLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent launch = new Intent(getPackageName() + ".NOTIFICATIONPRESSED").setPackage(getPackageName());
            android.content.ComponentName pressed = launch.resolveActivity(getPackageManager());
            if (pressed != null) {
                launch.setComponent(pressed);
            } else {
                launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            }
            if (launch != null) {
                Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
                if (extras != null) {
                    launch.putExtras(extras);
                }
                startActivity(launch);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        finish();
    }
}
