/*
 * Drives WakeOnNotificationActivity, WakeOnNotificationService and the sound choice in
 * ScreenSetDialogActivity under Robolectric. Permissions are granted or denied on the shadow
 * application, and the listener counts as enabled when Phone.running reports the service.
 * Notifications are fed straight into a created service through post(). A CHECKED_APP entry
 * decides which package's notification wakes the screen, and the saved sound choice decides what
 * the wake plays.
 */
package com.belronia.floatifyapps

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class WakeOnNotificationTest {
    private val context get() = Phone.context
    /**
     * The notification listener settings action, spelled out as its string value.
     */
    private val listenerSettings = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"

    private fun open() = Robolectric.buildActivity(WakeOnNotificationActivity::class.java).setup().get()

    @Test
    fun createNotificationPostsOnChannel10001OrExplainsWithoutPermission() {
        val withoutPermission = open()
        withoutPermission.findViewById<View>(R.id.btnCreateNotification).performClick()
        // Without POST_NOTIFICATIONS granted, the button shows an explanatory dialog and posts
        // nothing.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("Since you opted out"))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // After the grant, a newly opened screen posts exactly one notification, on channel 10001
        // and titled My Notification.
        open().findViewById<View>(R.id.btnCreateNotification).performClick()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(notificationManager).allNotifications.single()
        assertEquals("10001", posted.channelId)
        assertEquals("My Notification", posted.extras.getString(Notification.EXTRA_TITLE))

        // Before Android 13 there is no permission to hold.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.POST_NOTIFICATIONS")
        // With SDK_INT forced to 32, the first screen, still without the permission, posts a
        // second notification and brings the count to 2.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        withoutPermission.findViewById<View>(R.id.btnCreateNotification).performClick()
        assertEquals(2, shadowOf(notificationManager).allNotifications.size)
    }

    @Test
    fun opensAskingForNotificationPermissionUnlessARationaleIsDue() {
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS", true)
        // When a rationale is due, the screen opens without requesting the permission; otherwise
        // it requests POST_NOTIFICATIONS alone on open.
        assertNull(shadowOf(open()).lastRequestedPermission)
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS", false)
        assertEquals(listOf("android.permission.POST_NOTIFICATIONS"), shadowOf(open()).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun enableAndDisableFollowWhetherTheListenerRuns() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val off = open()
        // With no running service reported, the status reads disabled; Disable only toasts and
        // starts nothing, while Enable opens the listener settings.
        assertEquals("Notification Access Disabled", off.findViewById<TextView>(R.id.tvStatus).text)
        off.findViewById<View>(R.id.btnDisable).performClick()
        assertEquals("Already disabled notification Service. No need to take action.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(off).nextStartedActivity)
        off.findViewById<View>(R.id.btnEnable).performClick()
        assertEquals(listenerSettings, shadowOf(off).nextStartedActivity.action)

        // Listing the service as running flips every case: the status reads enabled, Enable only
        // toasts, and Disable opens the listener settings.
        Phone.running(WakeOnNotificationService::class.java)
        val on = open()
        assertEquals("Notification Access Enabled", on.findViewById<TextView>(R.id.tvStatus).text)
        on.findViewById<View>(R.id.btnEnable).performClick()
        assertEquals("Already enabled notification service. No need to take action.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(on).nextStartedActivity)
        on.findViewById<View>(R.id.btnDisable).performClick()
        assertEquals(listenerSettings, shadowOf(on).nextStartedActivity.action)
    }

    @Test
    fun eachHelpButtonShowsItsPanelAloneAndEachXHidesThem() {
        val activity = open()
        val panels = listOf(R.id.topLayout1, R.id.topLayout2, R.id.topLayout3).map { activity.findViewById<View>(it) }
        val helps = listOf(R.id.btnHelpCreateNotification, R.id.btnHelpEnable, R.id.btnHelpDisable)
        val closes = listOf(R.id.btnXout1, R.id.btnXout2, R.id.btnXout3)
        for (i in 0..2) {
            activity.findViewById<View>(helps[i]).performClick()
            // For i = 1 the expected visibilities are GONE, VISIBLE, GONE; each X button then
            // hides all three panels.
            assertEquals((0..2).map { if (it == i) View.VISIBLE else View.GONE }, panels.map { it.visibility })
            activity.findViewById<View>(closes[i]).performClick()
            assertEquals(listOf(View.GONE, View.GONE, View.GONE), panels.map { it.visibility })
        }
    }

    @Test
    fun manualMenuAndExitWork() {
        val activity = open()
        activity.findViewById<View>(R.id.btnBriefManual).performClick()
        // The manual's title text is the first child of the first child of the dialog's custom
        // view.
        val manual = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as ViewGroup
        assertTrue(((manual.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.startsWith("Wake on Notification"))
        shadowOf(activity).clickMenuItem(R.id.applist)
        assertEquals(YosidroidAppList::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The ad stand-in never loads an interstitial, so Exit closes the screen without one.
        activity.findViewById<View>(R.id.btnExitApp).performClick()
        assertTrue(activity.isFinishing)
    }

    private fun post(packageName: String) {
        // Creates the listener service and hands it a notification as the system would post it:
        // the given package as both package and op package, id 1, no tag, and the current time.
        val service = Robolectric.buildService(WakeOnNotificationService::class.java).create().get()
        val notification = Notification.Builder(context, "any").setContentTitle("New message").build()
        service.onNotificationPosted(StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0,
            notification, Process.myUserHandle(), null, System.currentTimeMillis()))
    }

    private fun checkZebra() {
        // commit writes synchronously, so the service sees Zebra Notes as checked on the next
        // post.
        context.getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE).edit().putString("Zebra Notes", "com.example.zebra").commit()
    }

    @Test
    fun serviceWakesTheScreenForACheckedAppOnly() {
        checkZebra()
        post("com.example.other")
        // A notification from an unchecked package acquires no wake lock at all.
        assertNull(ShadowPowerManager.getLatestWakeLock())
        post("com.example.zebra")
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        // The checked package acquires a held wake lock under this tag.
        assertEquals("Floatify:WakeOnNotification", shadowOf(wakeLock).tag)
    }

    @Test
    fun settingsDialogSavesTheSoundThatTheWakePlays() {
        val ownSound = Uri.parse("android.resource://com.belronia.floatifyapps/${R.raw.push_sound_file}")
        for (uri in listOf(ownSound, Settings.System.DEFAULT_NOTIFICATION_URI)) {
            // Each possible sound is registered with ShadowMediaPlayer as 300 ms long with no
            // delay, and the listener below records every player a wake creates.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), ShadowMediaPlayer.MediaInfo(300, 0))
        }
        val played = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> played.add(shadow) }
        checkZebra()
        post("com.example.zebra")
        // Before any choice is saved, a wake plays the app's own raw sound and starts it.
        assertEquals(DataSource.toDataSource(context, ownSound), played.last().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, played.last().state)

        // The dialog needs an activity to attach to. Its first sound radio starts checked, and
        // pressing OK with the second selected saves that choice and dismisses the dialog.
        val dialog = ScreenSetDialogActivity(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        dialog.show()
        assertTrue(dialog.findViewById<RadioButton>(R.id.radioFirstSound).isChecked)
        dialog.findViewById<View>(R.id.radioSecondSound).performClick()
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(!dialog.isShowing)
        post("com.example.zebra")
        // The next wake then plays the system default notification sound.
        assertEquals(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI), played.last().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, played.last().state)
    }
}
