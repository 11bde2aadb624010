package com.dornevan;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shown when the splash's connectivity check fails. Retry (ButtonClickListener 1) checks again a
 * second later (NointernetTimerTask 0, NetworkCheckTask); an answer opens MainActivity
 * (NointernetRequestListener).
 */
public class NointernetActivity extends AppCompatActivity {

    final Timer timer = new Timer();
    TimerTask retryTask;
    TimerTask timerTask;
    Vibrator vibrator;
    RequestNetwork internet;
    NointernetRequestListener internetRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nointernet);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        internet = new RequestNetwork(this);
        internetRequestListener = new NointernetRequestListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(new ButtonClickListener(this, 1));
    }
}
