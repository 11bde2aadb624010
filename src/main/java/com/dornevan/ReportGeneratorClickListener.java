/*
 * On click, builds a plain-text device performance report from hardware values captured at
 * construction and four readings taken from TextViews on the activity. The report is saved as a
 * UTF-8 text file under the public Downloads folder, and a bottom sheet then shows the saved path.
 * The overall score text is parsed to a number that selects one of six classification bands, each
 * with its own capability and recommendation text. Any exception while reading, building or
 * writing ends the click with a stack trace and a long toast.
 */
package com.dornevan;

import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ReportGeneratorClickListener implements View.OnClickListener {
    public final CustomModeActivity activity;
    /**
     * Compared against 9, 7, 5 and 3 to label the CPU tier in the component scores.
     */
    public final int cpuTier;
    public final String chipset;
    public final String cpuCores;
    public final int ramGb;
    public final int ramFreeMb;
    public final int storageGb;
    public final int storageFreeGb;
    public final String openGlVersion;
    public final String resolution;
    public final int refreshRate;
    public final double cpuScore;
    public final double gpuScore;
    public final double ramScore;
    public final double displayScore;
    public final double storageScore;

    /**
     * The report prints each score as x/10 with one decimal, so the scores are read on a 0 to 10
     * scale.
     */
    public ReportGeneratorClickListener(final CustomModeActivity activity, final int cpuTier, final String chipset, final String cpuCores, final int ramGb, final int ramFreeMb, final int storageGb, final int storageFreeGb, final String openGlVersion, final String resolution, final int refreshRate, final double cpuScore, final double gpuScore, final double ramScore, final double displayScore, final double storageScore) {
        final String model = Build.MODEL;
        final String release = Build.VERSION.RELEASE;
        this.activity = activity;
        this.cpuTier = cpuTier;
        this.chipset = chipset;
        this.cpuCores = cpuCores;
        this.ramGb = ramGb;
        this.ramFreeMb = ramFreeMb;
        this.storageGb = storageGb;
        this.storageFreeGb = storageFreeGb;
        this.openGlVersion = openGlVersion;
        this.resolution = resolution;
        this.refreshRate = refreshRate;
        this.cpuScore = cpuScore;
        this.gpuScore = gpuScore;
        this.ramScore = ramScore;
        this.displayScore = displayScore;
        this.storageScore = storageScore;
    }

    @Override
    public final void onClick(final View view) {
        final int refreshRate = this.refreshRate;
        final String resolution = this.resolution;
        final int storageGb = this.storageGb;
        final int ramGb = this.ramGb;
        final CustomModeActivity activity = this.activity;
        // One try covers every step through showing the sheet, so a failure at any point skips the
        // remaining steps and goes to the toast.
        try {
            // These four values are read from the views at click time, so the report repeats
            // whatever they show then; a missing view throws NullPointerException, which the outer
            // catch turns into the failure toast.
            final String overallScore = ((TextView) activity.findViewById(R.id.textview87)).getText().toString();
            final String category = ((TextView) activity.findViewById(R.id.textview88)).getText().toString();
            final String battery = ((TextView) activity.findViewById(R.id.textview89)).getText().toString();
            final String temperature = ((TextView) activity.findViewById(R.id.textview91)).getText().toString();
            // The timestamp uses 12-hour time with an AM/PM marker, the day, the abbreviated month
            // and the year, in the default locale.
            final String generatedAt = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
            // Score text may look like "7.5/10"; only the leading number counts
            double score = 0.0;
            // Text that does not parse leaves score at 0.0, which falls into the budget band:
            // "7.5/10" gives 7.5, while "abc" or "/10" gives 0.0.
            try {
                score = Double.parseDouble(overallScore.contains("/") ? overallScore.split("/")[0].trim() : overallScore.trim());
            }
            catch (NumberFormatException ex) {}
            String classification;
            String capability;
            String recommendations;
            // Bands are checked from the top and each bound is inclusive: 8.0 is flagship, 7.9 and
            // 6.5 are high-end, 6.4 is upper mid-range, and anything below 2.0, including
            // negatives, is budget.
            if (score >= 8.0) {
                classification = "FLAGSHIP CLASS";
                // Each band sets classification, capability and recommendations together, so all
                // three always describe the same class.
                capability = "  - Excellent gaming at max settings\n  - 90-120+ FPS in competitive titles\n  - Heavy multitasking with ease\n  - Future-proof for 2-3 years";
                recommendations = "  - Max graphics settings recommended\n  - Monitor thermals in extended sessions\n  - Keep device updated for driver optimizations";
            }
            else if (score >= 6.5) {
                classification = "HIGH-END CLASS";
                capability = "  - Very good gaming at high settings\n  - Stable 60-90 FPS in most titles\n  - Smooth multitasking\n  - Viable for 1-2 more years";
                recommendations = "  - High graphics settings for best experience\n  - Keep device cool for sustained performance\n  - Occasionally clear background apps";
            }
            else if (score >= 5.0) {
                classification = "UPPER MID-RANGE CLASS";
                capability = "  - Good gaming at medium-high settings\n  - 60 FPS achievable in most games\n  - Everyday multitasking smooth\n  - Handles modern apps well";
                recommendations = "  - Medium-high graphics for consistent 60 FPS\n  - Close background apps before gaming\n  - Use Performance Mode when gaming";
            }
            else if (score >= 3.5) {
                classification = "MID-RANGE CLASS";
                capability = "  - Suitable for gaming at medium settings\n  - Target 30-60 FPS for smooth play\n  - Everyday tasks handled well\n  - Light to moderate multitasking";
                recommendations = "  - Lower graphics for better frame rates\n  - Close unused apps to free RAM\n  - Avoid Battery Saver during gaming\n  - Use DorneVan modules for optimization";
            }
            else if (score >= 2.0) {
                classification = "ENTRY-LEVEL CLASS";
                capability = "  - Basic gaming at low-medium settings\n  - Target 30 FPS for playable experience\n  - Good for light apps and browsing\n  - Limited multitasking";
                recommendations = "  - Use lowest graphics settings\n  - Avoid running multiple apps at once\n  - Use Lite app versions when available\n  - Clear cache regularly";
            }
            else {
                classification = "BUDGET CLASS";
                capability = "  - Limited to low settings only\n  - Best for casual/light games\n  - Basic tasks and browsing okay\n  - Minimal multitasking recommended";
                recommendations = "  - Stick to very low or minimum graphics\n  - Play lighter, less demanding games\n  - Keep only essential apps running\n  - Regular cache clearing helps";
            }
            final int cpuTier = this.cpuTier;
            // The nested checks map the tier as follows: 9 and above is Flagship, 7 to 8 High-End,
            // 5 to 6 Upper Mid, 3 to 4 Lower Mid, and below 3 Budget; a tier of 6 gives Upper Mid.
            final String cpuTierLabel = (cpuTier >= 9) ? "Flagship" : ((cpuTier >= 7) ? "High-End" : ((cpuTier >= 5) ? "Upper Mid" : ((cpuTier >= 3) ? "Lower Mid" : "Budget")));
            final StringBuilder sb = new StringBuilder();
            sb.append("=======================================\n");
            sb.append("     DEVICE PERFORMANCE REPORT\n");
            sb.append("       Powered by DorneVan Pro\n");
            sb.append("=======================================\n\n");
            sb.append("DEVICE SPECIFICATIONS\n");
            sb.append("---------------------------------------\n");
            sb.append("Model           : ");
            sb.append(Build.MODEL);
            sb.append("\n");
            sb.append("Android Version : ");
            sb.append(Build.VERSION.RELEASE);
            sb.append("\n");
            sb.append("Chipset         : ");
            sb.append(this.chipset);
            sb.append("\n");
            sb.append("CPU Cores       : ");
            sb.append(this.cpuCores);
            sb.append("\n");
            sb.append("RAM             : ");
            sb.append(ramGb);
            sb.append(" GB total  |  ");
            sb.append(this.ramFreeMb);
            sb.append(" MB free\n");
            sb.append("Storage         : ");
            sb.append(storageGb);
            sb.append(" GB total  |  ");
            sb.append(this.storageFreeGb);
            sb.append(" GB free\n");
            sb.append("OpenGL ES       : ");
            sb.append(this.openGlVersion);
            sb.append("\n");
            sb.append("Resolution      : ");
            sb.append(resolution);
            sb.append("\n");
            sb.append("Refresh Rate    : ");
            sb.append(refreshRate);
            sb.append(" Hz\n\n");
            sb.append("=======================================\n");
            sb.append("PERFORMANCE METRICS\n");
            sb.append("=======================================\n");
            sb.append("Overall Score   : ");
            sb.append(overallScore);
            sb.append("\n");
            sb.append("Category        : ");
            sb.append(category);
            sb.append("\n");
            sb.append("Classification  : ");
            sb.append(classification);
            sb.append("\n\n");
            sb.append("COMPONENT SCORES\n");
            sb.append("---------------------------------------\n");
            // The bracketed percentages are fixed labels, with %% printing a literal percent sign;
            // no weighting is computed here. Scores round to one decimal in the default locale, so
            // some locales print a comma, as in 7,5/10.
            sb.append(String.format(Locale.getDefault(), "CPU  [40%%] : %.1f/10  (%s tier)\n", this.cpuScore, cpuTierLabel));
            sb.append(String.format(Locale.getDefault(), "GPU  [25%%] : %.1f/10\n", this.gpuScore));
            sb.append(String.format(Locale.getDefault(), "RAM  [15%%] : %.1f/10  (%d GB)\n", this.ramScore, ramGb));
            sb.append(String.format(Locale.getDefault(), "DISP [12%%] : %.1f/10  (%s @ %d Hz)\n", this.displayScore, resolution, refreshRate));
            sb.append(String.format(Locale.getDefault(), "STOR [ 8%%] : %.1f/10  (%d GB)\n\n", this.storageScore, storageGb));
            sb.append("=======================================\n");
            sb.append("CURRENT STATUS\n");
            sb.append("---------------------------------------\n");
            sb.append("Battery         : ");
            sb.append(battery);
            sb.append("\n");
            sb.append("Temperature     : ");
            sb.append(temperature);
            sb.append("\n");
            // These two notes are fixed text and are printed whatever the battery and temperature
            // readings show.
            sb.append("Note: >40C begins throttling\n");
            sb.append("Note: Battery Saver = ~25% perf loss\n\n");
            sb.append("=======================================\n");
            sb.append("GAMING CAPABILITY\n");
            sb.append("---------------------------------------\n");
            sb.append(capability);
            sb.append("\n\n");
            sb.append("=======================================\n");
            sb.append("OPTIMIZATION RECOMMENDATIONS\n");
            sb.append("---------------------------------------\n");
            sb.append(recommendations);
            sb.append("\n\n");
            sb.append("=======================================\n");
            sb.append("Report Generated : ");
            sb.append(generatedAt);
            sb.append("\n");
            sb.append("Tool             : DorneVan Turbo Tester\n");
            sb.append("Developer        : @ExampleDev\n");
            sb.append("=======================================\n");
            sb.append("Scores reflect hardware + live device state.\n");
            sb.append("Actual performance may vary.\n\n");
            sb.append("DorneVan Pro (C) 2025 - ExampleDev");
            // Reports go to Downloads/DorneVan_Pro/Reports on shared external storage. The result
            // of mkdirs is not checked, so if the folder cannot be created, the FileOutputStream
            // below throws and the catch handles it.
            final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DorneVan_Pro/Reports");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The current time in milliseconds becomes part of the name, so each click writes a
            // new file instead of replacing the last one, unless two clicks fall in the same
            // millisecond.
            final File file = new File(dir, "TurboReport_" + System.currentTimeMillis() + ".txt");
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            // The whole report is written as UTF-8 bytes in one call, and the file is closed
            // before the sheet is built.
            fileOutputStream.write(sb.toString().getBytes("UTF-8"));
            fileOutputStream.close();
            // The sheet reuses the extracting_sheet layout and looks up five bs_ views by id, so
            // the layout must contain all five or the setText and setOnClickListener calls below
            // throw.
            final View inflate = LayoutInflater.from(activity).inflate(R.layout.extracting_sheet, null);
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
            bottomSheetDialog.setContentView(inflate);
            // Because the sheet is not cancelable, back presses and outside taps leave it open;
            // the no button and the icon are given dismiss listeners below.
            bottomSheetDialog.setCancelable(false);
            final TextView textView = (TextView) inflate.findViewById(R.id.bs_path);
            final TextView textView2 = (TextView) inflate.findViewById(R.id.bs_subtext);
            final MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.bs_btn_yes);
            final MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.bs_btn_no);
            final ImageView imageView = (ImageView) inflate.findViewById(R.id.bs_icon);
            textView.setText(file.getAbsolutePath());
            // The summary repeats the category, score text, classification, battery and
            // temperature, so these show without opening the file.
            textView2.setText("Report saved!\n\nDevice  : " + category + " (" + overallScore + ")\nClass   : " + classification + "\nBattery : " + battery + "  |  Temp: " + temperature + "\n\nTap OPEN to view full analysis.");
            // Mode 1 of ReportOpenClickListener receives this listener, the saved file and the
            // sheet.
            materialButton.setOnClickListener(new ReportOpenClickListener(this, file, bottomSheetDialog, 1));
            // DismissClickListener modes 0 and 1 are used for the no button and the close icon,
            // both tied to this sheet.
            materialButton2.setOnClickListener(new DismissClickListener(bottomSheetDialog, 0));
            imageView.setOnClickListener(new DismissClickListener(bottomSheetDialog, 1));
            bottomSheetDialog.show();
        }
        catch (final Exception exception) {
            exception.printStackTrace();
            // The exception message, which may be null, is passed as the only argument along with
            // report_failed.
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.report_failed, new Object[] { exception.getMessage() }, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
    }
}
