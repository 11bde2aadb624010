package com.dornevan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Home's "turbo_tips" card: a page of gaming tips and a back button. */
public class TurbotipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turbotips);
        findViewById(R.id.back).setOnClickListener(new ButtonClickListener(this, 4));
    }
}
