package com.dornevan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

public class TamperedActivity extends AppCompatActivity {

    private static final String PLAY_STORE_URL =
            "https://play.google.com/store/apps/details?id=com.dornevan";
    private static final String SUPPORT_URL =
            "https://t.me/" + "support_example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyIfEnabled(this);
        setContentView(R.layout.activity_tampered);

        // Apply rounded corners to the icon container
        FrameLayout iconContainer = findViewById(R.id.icon_container);
        // This converts 28 dp to pixels. At density 3.0 the radius is 84 px.
        float radius = 28f * getResources().getDisplayMetrics().density;
        // Without outline clipping, the children draw past the rounded corners.
        iconContainer.setClipToOutline(true);
        iconContainer.setOutlineProvider(new RoundedOutlineProvider(radius));

        MaterialButton btnDownload = findViewById(R.id.btn_download);
        MaterialButton btnSupport  = findViewById(R.id.btn_support);

        btnDownload.setOnClickListener(v -> launchPlayStore(v));
        btnSupport.setOnClickListener(v -> launchSupport(v));
    }

    void launchPlayStore(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL));
        startActivity(intent);
    }

    void launchSupport(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_URL));
        startActivity(intent);
    }

    /**
     * finishAffinity closes every activity in this task, so going back cannot reach an earlier
     * screen.
     */
    @Override
    public void onBackPressed() {
        // Tampered state — close the entire app task, do not allow back navigation
        finishAffinity();
    }
}
