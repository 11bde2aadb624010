package util

import android.view.Window
import androidx.core.view.WindowCompat

/** The decompiled build's name for WindowCompat's helper, kept for its caller in MainActivity. */
object Coroutines {
    /** false lets the content draw behind the status and navigation bars (edge to edge). */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
    }
}
