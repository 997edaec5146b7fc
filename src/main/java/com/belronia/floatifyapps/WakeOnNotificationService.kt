/*
 * Both preference files are read afresh for every posted notification, so choices made in the
 * app's screens count from the next notification without restarting the listener. Nothing is kept
 * in fields: the wake lock ends by its timeout and each player releases itself once playback
 * completes.
 */
package com.belronia.floatifyapps

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Bound by Android once the user grants notification access. A notification from an app saved in
 * "CHECKED_APP" turns the screen on for a while and plays the sound chosen in
 * ScreenSetDialogActivity; any other notification is left alone.
 */
class WakeOnNotificationService : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // Matching uses the stored values, the package names, not the app-name keys: a saved
        // 'Zebra Notes' to com.example.zebra matches notifications from com.example.zebra.
        val checkedPackages = getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE).all.values
        if (!checkedPackages.contains(sbn.packageName)) {
            return
        }
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The screen wake lock is the only way to switch the screen on from a service; it ends by
        // itself after the timeout.
        @Suppress("DEPRECATION")
        val wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "Floatify:WakeOnNotification")
        wakeLock.acquire(WAKE_TIMEOUT_MILLIS)
        playSound()
    }

    private fun playSound() {
        val sound = getSharedPreferences(ScreenSetDialogActivity.PREFERENCES, Context.MODE_PRIVATE)
            .getInt(ScreenSetDialogActivity.SOUND, ScreenSetDialogActivity.FIRST_SOUND)
        val soundUri = if (sound == ScreenSetDialogActivity.SECOND_SOUND) {
            Settings.System.DEFAULT_NOTIFICATION_URI
        } else {
            // This Uri form lets MediaPlayer open the app's raw resource by its id.
            Uri.parse("android.resource://$packageName/${R.raw.push_sound_file}")
        }
        try {
            val player = MediaPlayer()
            player.setDataSource(this, soundUri)
            player.setOnCompletionListener { it.release() }
            player.prepare()
            player.start()
        } catch (e: Exception) {
            // A sound that cannot be played leaves the wake-up as it is.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * 10 000 ms: each matching notification keeps the screen on for at most ten seconds
         * through its own lock.
         */
        const val WAKE_TIMEOUT_MILLIS = 10_000L
    }
}
