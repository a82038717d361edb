/*
 * Splash screen that turns off auto sync and shows a tablet or phone layout. After 3000 ms it
 * opens the login screen and finishes itself, so Back does not return here.
 */
package it.zendetro.accertamobile.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.Login;

public class SplashActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Login.setAutoSync(false);
        if(Application.isTablet()) {
            // Tablets are locked to landscape before their layout is set.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.splash_tablet);
        } else
            setContentView(R.layout.splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                if(Login.isUserRemembered()) {
                    i = new Intent(SplashActivity.this, LoginActivity.class);
                    // This flag tells LoginActivity.onStart to tick remember-me and prefill the
                    // saved user name.
                    i.putExtra(getString(R.string.user_name_remember_prefs_key), true);
                }
                startActivity(i);
                finish();
            }
        }, 3000);
    }
}
