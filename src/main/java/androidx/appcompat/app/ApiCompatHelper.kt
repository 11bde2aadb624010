/*
 * Gathers static wrappers around Android platform calls for notifications, configuration color
 * mode, autofill, WebView, scrolling, file moves, broadcast receivers, menu items and foreground
 * services. Each method is a companion function marked @JvmStatic, so Java callers reach it as a
 * static method on the class, and none of them reads or writes shared state. Most forward their
 * arguments straight to one platform method, while the notification, color-mode, channel-check and
 * autofill helpers add their own branching.
 */
package androidx.appcompat.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Icon
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.ui.autofill.AndroidAutofill

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

abstract class ApiCompatHelper {
    companion object {
        @JvmStatic
        public fun recreateNotificationWithChannel(context: Context, nm: NotificationManager,
            notif: Notification, channelId: String, channelName: String): Notification?
        {
            // The channel is created before the lookup on the next step so that a channel exists
            // for channelId when it is read; 3 is the importance requested at creation.
            nm.createNotificationChannel(NotificationChannel(channelId, channelName, /*importance:*/ 3))

            // A blocked channel yields null instead of a notification, so the caller has nothing
            // to post.
            if (nm.getNotificationChannel(channelId).importance == 0 /* IMPORTANCE_NONE */) {
                return null
            }

            // Rebuilds a builder from the existing notification's content, so the returned copy
            // differs only in its channel id.
            val build: Notification.Builder = Notification.Builder.recoverBuilder(context, notif)
            build.setChannelId(channelId)
            return build.build()
        }
        @JvmStatic
        public fun createAdaptiveIcon(bitmap: Bitmap): Icon {
            return Icon.createWithAdaptiveBitmap(bitmap)
        }
        /** Copies the color mode bits of [change] that differ from [base] into [newFlagsBase]. */
        @JvmStatic
        public fun mergeConfigurationFlags(base: Configuration, change: Configuration, newFlagsBase: Configuration) {
            // Each mask is checked separately: when base and change disagree in the low two bits
            // (0x03) or the next two bits (0xC), change's bits for that mask are ORed into
            // newFlagsBase. Example: base 0x01 and change 0x06 differ under both masks, so
            // newFlagsBase gains 0x02 and 0x04. Bits already set in newFlagsBase are kept, since
            // nothing is cleared.
            val baseFlags = base.colorMode
            val changeFlags = change.colorMode

            if ((baseFlags and 0x03) != (changeFlags and 0x03)) {
                var value: Int = newFlagsBase.colorMode
                value = value or (changeFlags and 0x03)
                newFlagsBase.colorMode = value
            }
            if ((baseFlags and 0xC) != (changeFlags and 0xC)) {
                var value: Int = newFlagsBase.colorMode
                value = value or (changeFlags and 0xC)
                newFlagsBase.colorMode = value
            }
        }
        @JvmStatic
        public fun getViewAutofillId(view: View): AutofillId? {
            return view.getAutofillId()
        }
        /**
         * Returns the currently loaded WebView implementation's version details in a
         * [PackageInfo], containing details of the current WebView provider's package.
         * @return the current WebView package
         */
        @JvmStatic
        public fun getCurrentWebViewPackageInfo(): PackageInfo? {
            return WebView.getCurrentWebViewPackage()
        }
        @JvmStatic
        public fun getHorizontalScrollFactor(configuration: ViewConfiguration): Float {
            return configuration.getScaledHorizontalScrollFactor()
        }
        @JvmStatic
        public fun getVerticalScrollFactor(configuration: ViewConfiguration): Float {
            return configuration.getScaledVerticalScrollFactor()
        }
        @JvmStatic
        public fun getWebViewClient(view: WebView): WebViewClient? {
            return view.getWebViewClient()
        }
        @JvmStatic
        public fun isNotificationChannelEnabled(nm: NotificationManager, channelId: String?): Boolean {
            // An id with no channel counts as enabled, so true is returned for a missing channel
            // as well as for any importance other than 0.
            val notificationChannel: NotificationChannel? = nm.getNotificationChannel(channelId)
            return notificationChannel == null
                || (notificationChannel!!.getImportance()
                != 0 /* NotificationManager.IMPORTANCE_NONE */)
        }
        @JvmStatic
        public fun moveFileReplacing(source: File, target: File): Boolean {
            try {
                // REPLACE_EXISTING lets the move overwrite target. Only IOException is turned into
                // false, so any other exception from Files.move reaches the caller.
                Files.move(source.toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING)
                return true
            } catch (e: IOException) {
                return false
            }
        }
        @JvmStatic
        public fun fillAutofillValues(valueHolder: AndroidAutofill, sparseArray: SparseArray<*>) {
            // With no autofill children there is nothing to fill, so every value is ignored.
            if (valueHolder.autofillTree.children.isEmpty()) {
                return
            }

            // Each entry's key is the view id passed to performAutofill, and its value must be an
            // AutofillValue or the cast throws ClassCastException.
            val N: Int = sparseArray.size()
            for (i in 0 until N) {
                val viewId: Int = sparseArray.keyAt(i)
                val v: AutofillValue = sparseArray.get(viewId) as AutofillValue
                if (v.isText) {
                    val tree = valueHolder.autofillTree
                    // Text values are converted to String before they are handed to the tree.
                    tree.performAutofill(viewId, v.getTextValue().toString())
                } else if (v.isDate) {
                    throw NotImplementedError("An operation is not implemented: b/138604541: Add onFill() callback for date")
                } else if (v.isList) {
                    throw NotImplementedError("An operation is not implemented: b/138604541: Add onFill() callback for list")
                } else if (v.isToggle) {
                    throw NotImplementedError("An operation is not implemented: b/138604541:  Add onFill() callback for toggle")
                }
            }
        }
        @JvmStatic
        public fun registerNonExportedReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter?): Intent? {
            // RECEIVER_NOT_EXPORTED is passed here. The exported variant below differs only in its flags.
            return context.registerReceiver(receiver, filter, /*broadcastPermission:*/ null,
                /*scheduler:*/ null, Context.RECEIVER_NOT_EXPORTED)
        }
        @JvmStatic
        public fun registerExportedReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter?): Intent? {
            // This is the same call as the non-exported variant but with RECEIVER_EXPORTED, so
            // broadcasts from other apps can reach the receiver. The null permission asks nothing
            // of senders, and the null scheduler runs onReceive on the main thread.
            return context.registerReceiver(receiver, filter, /*broadcastPermission:*/ null,
                /*scheduler:*/ null, Context.RECEIVER_EXPORTED)
        }
        /**
         * This and the following menu-item setters forward their arguments unchanged to the
         * MenuItem method with the matching purpose.
         */
        @JvmStatic
        public fun setMenuItemAlphabeticShortcut(item: MenuItem, alphaShortcut: Char, alphaShortcutModifiers: Int) {
            item.setAlphabeticShortcut(alphaShortcut, alphaShortcutModifiers)
        }
        @JvmStatic
        public fun setMenuItemContentDescription(item: MenuItem, contentDescription: CharSequence?) {
            item.setContentDescription(contentDescription)
        }
        @JvmStatic
        public fun setMenuItemIconTintList(item: MenuItem, iconTintList: ColorStateList?) {
            item.setIconTintList(iconTintList)
        }
        @JvmStatic
        public fun setMenuItemIconTintMode(item: MenuItem, iconTintMode: PorterDuff.Mode?) {
            item.setIconTintMode(iconTintMode)
        }
        @JvmStatic
        public fun setMenuItemNumericShortcut(item: MenuItem, numericShortcut: Char, numericShortcutModifiers: Int) {
            item.setNumericShortcut(numericShortcut, numericShortcutModifiers)
        }
        @JvmStatic
        public fun setMenuItemTooltipText(item: MenuItem, tooltipText: CharSequence?) {
            item.setTooltipText(tooltipText)
        }
        @JvmStatic
        public fun startForegroundServiceCompat(context: Context, intent: Intent) {
            // Once the service is started this way, the platform expects it to call
            // startForeground within a short time.
            context.startForegroundService(intent)
        }
    }
}
