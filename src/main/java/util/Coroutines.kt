package util

import android.view.Window
import androidx.core.view.WindowCompat

/** Forwards to WindowCompat.setDecorFitsSystemWindows under the name MainActivity calls it by. */
object Coroutines {
    /** false lets the content draw behind the status and navigation bars (edge to edge). */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
    }
}
