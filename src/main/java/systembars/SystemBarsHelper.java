package systembars;

import android.view.Window;

import androidx.core.view.WindowCompat;

/** System bar helpers for the plugin web UI. */
public final class SystemBarsHelper {

    /** Lays the window out under the system bars (edgeToEdge) or inside them. */
    public static void applyEdgeToEdge(Window window, boolean edgeToEdge) {
        WindowCompat.setDecorFitsSystemWindows(window, !edgeToEdge);
    }
}
