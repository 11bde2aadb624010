package com.dornevan;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;

/**
 * The launcher: checks the connection with a GET of {@link #checkUrl()}. When it answers, the
 * splash continues to MainActivity; otherwise it opens NointernetActivity (SplashRequestListener,
 * SplashDelayTask, ActionRunnable 5-8).
 */
public class SplashActivity extends AppCompatActivity {

    /** The connectivity check's URL: the system property "dornevan.check.url", else the code's own. */
    static String checkUrl() {
        return System.getProperty("dornevan.check.url", "https://www.google.com");
    }

    final Timer timer = new Timer();
    final Intent navigationIntent = new Intent();
    private RequestNetwork internet;
    private SplashRequestListener internetRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        internet = new RequestNetwork(this);
        internetRequestListener = new SplashRequestListener(this);
        internet.startRequestNetwork("GET", checkUrl(), "A", internetRequestListener);
    }

    void continueStartup() {
        navigationIntent.setClass(getApplicationContext(), MainActivity.class);
        startActivity(navigationIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
