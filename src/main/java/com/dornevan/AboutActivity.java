package com.dornevan;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The about screen: version, the creators' channels and the support mail (AboutClickListener 0-5). */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyIfEnabled(this);
        setContentView(R.layout.about);
        try {
            ((TextView) findViewById(R.id.about_version)).setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        int[] ids = {R.id.about_back, R.id.about_creator1, R.id.about_creator2, R.id.about_creator3, R.id.about_creator4, R.id.about_support};
        for (int action = 0; action < ids.length; action++) {
            findViewById(ids[action]).setOnClickListener(new AboutClickListener(this, action));
        }
    }
}
