package com.dornevan;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Hero options: three device settings switched through Shizuku (settings put as the shell user).
 * Nothing in the app starts this screen (see README); its switches work when it is opened. Each
 * switch starts from the device's current value.
 */
public class HeroActivity extends AppCompatActivity {

    static final String[] ANIMATION_SCALES = {"window_animation_scale", "transition_animation_scale", "animator_duration_scale"};

    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyIfEnabled(this);
        setContentView(R.layout.hero);
        status = findViewById(R.id.hero_status);
        boolean ready = ShizukuShellLoader.isShizukuAvailable();
        int[] ids = {R.id.hero_animations_off, R.id.hero_stay_awake, R.id.hero_show_touches};
        String[] current = {"global window_animation_scale", "global stay_on_while_plugged_in", "system show_touches"};
        for (int i = 0; i < ids.length; i++) {
            MaterialSwitch option = findViewById(ids[i]);
            option.setEnabled(ready);
            if (ready) {
                String value = ShizukuShellLoader.exec("settings get " + current[i]).trim();
                option.setChecked(i == 0 ? value.equals("0") || value.equals("0.0") : !value.isEmpty() && !value.equals("0") && !value.equals("null"));
            }
            option.setOnCheckedChangeListener(new RuntimeCompilerCheckListener(this, 2));
        }
        if (!ready) status.setText(SketchApplication.str(R.string.shizuku_not_running));
    }

    static void onHeroOptionChecked(HeroActivity a, CompoundButton button, boolean checked) {
        StringBuilder command = new StringBuilder();
        int id = button.getId();
        if (id == R.id.hero_animations_off) {
            for (String key : ANIMATION_SCALES) command.append("settings put global ").append(key).append(checked ? " 0;" : " 1;");
        } else if (id == R.id.hero_stay_awake) {
            // 7 = stay on while plugged into AC, USB or wireless.
            command.append("settings put global stay_on_while_plugged_in ").append(checked ? 7 : 0);
        } else {
            command.append("settings put system show_touches ").append(checked ? 1 : 0);
        }
        new Thread(() -> {
            String result;
            try {
                ShizukuShellLoader.exec(command.toString());
                result = button.getText() + ": " + (checked ? "on" : "off");
            } catch (RuntimeException e) {
                result = SketchApplication.str(R.string.failed_2, e.getMessage());
            }
            String shown = result;
            a.runOnUiThread(() -> a.status.setText(shown));
        }).start();
    }
}
