/*
 * Covers the screen-locker flow under Robolectric: state is set up or checked by reading SET_CODE,
 * CHECKED_LOCK_SCREEN and RUNNING_FOREGROUND directly, and Phone.waitFor with main-looper idling
 * lets delayed work finish before asserting. The enable test walks the required conditions in the
 * order the button checks them, and the service tests feed usage events to decide which app is on
 * top.
 */
package com.belronia.floatifyapps

import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.Dialog
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    /**
     * Getters, so each use fetches the preferences from the current context.
     */
    private val context get() = Phone.context
    private val setCode get() = context.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE)
    private val checkedLockScreen get() = context.getSharedPreferences("CHECKED_LOCK_SCREEN", Context.MODE_PRIVATE)

    /**
     * setup() runs create, start and resume; rows are read only after the activity hides its
     * progress bar.
     */
    private fun open(): LockScreenActivity {
        val activity = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        Phone.waitFor { activity.progressBar.visibility == View.GONE }
        return activity
    }

    /**
     * Sets the usage-stats app-op for this app's uid, which the enable button checks first.
     */
    private fun usageAccess(mode: Int) {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, mode)
    }

    /**
     * Writes the same three keys the set dialog writes, with a four-digit code.
     */
    private fun savePassCode() {
        setCode.edit().putString("my_name", "Robin").putString("my_code", "2468").putBoolean("is_set", true).commit()
    }

    /**
     * A null argument leaves that field as it is, so a dialog can be driven step by step, name
     * first and code later.
     */
    private fun fill(dialog: Dialog, name: String?, code: String?) {
        if (name != null) dialog.findViewById<EditText>(R.id.input_name).setText(name)
        if (code != null) dialog.findViewById<EditText>(R.id.input_password).setText(code)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
    }

    /**
     * Null when the layout shows no error.
     */
    private fun error(dialog: Dialog, id: Int) = dialog.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun listsLaunchableAppsAndCheckboxSavesAndRemovesTheApp() {
        Phone.install("Zebra Notes", "com.example.zebra")
        Phone.install("Background Sync", "com.example.sync", launchable = false)
        val activity = open()
        val rows = Phone.rows(activity.recyclerview)
        // The app's own entry is listed next to Zebra Notes, while the package installed with
        // launchable = false is not.
        assertEquals(listOf("Floatify Apps", "Zebra Notes"), rows.map { it.findViewById<TextView>(R.id.textView).text.toString() })
        // One tap stores label to package in CHECKED_LOCK_SCREEN, a second tap removes the key.
        rows[1].findViewById<View>(R.id.checkBox).performClick()
        assertEquals("com.example.zebra", checkedLockScreen.getString("Zebra Notes", null))
        rows[1].findViewById<View>(R.id.checkBox).performClick()
        assertFalse(checkedLockScreen.contains("Zebra Notes"))
        assertEquals("Screen Locker Feature is OFF", activity.findViewById<TextView>(R.id.tvStatus).text)

        activity.findViewById<View>(R.id.btnBriefManual).performClick()
        // The manual text sits in the first child of the first child of the dialog's view.
        val manual = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as ViewGroup
        assertTrue(((manual.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.startsWith("Screen Locker"))
        shadowOf(activity).clickMenuItem(R.id.about)
        assertEquals(AboutApp::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun enableChecksUsageAccessThenPassCodeThenAPickedAppThenStartsTheService() {
        Phone.install("Zebra Notes", "com.example.zebra")
        val activity = open()
        val enable = activity.findViewById<View>(R.id.btnEnable)

        // With usage access denied, enable shows a dialog whose positive button opens the usage
        // access settings.
        usageAccess(AppOpsManager.MODE_IGNORED)
        enable.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted, so the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Access granted but no code saved: the set-code dialog opens instead of any service.
        enable.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is SetPassCodeDialogActivity)

        savePassCode()
        // Code saved but no app checked: an alert asks for one and nothing starts.
        enable.performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("You need to select at least one"))
        assertNull(shadowOf(activity.application).nextStartedService)

        checkedLockScreen.edit().putString("Zebra Notes", "com.example.zebra").commit()
        // With access, code and a checked app all present, the service starts and the status reads
        // ON.
        enable.performClick()
        assertEquals(LockScreenService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertEquals("Screen Locker Feature is ON", activity.findViewById<TextView>(R.id.tvStatus).text)
    }

    @Test
    fun disableWithTheServiceStoppedShowsItsToast() {
        // No service was marked running here, so disable only toasts.
        open().findViewById<View>(R.id.btnDisable).performClick()
        assertEquals("Lock screen has already being disabled. No need to take action.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setDialogRefusesEmptyNameAndThreeDigitsAndSavesAGoodPair() {
        val dialog = SetPassCodeDialogActivity(open())
        dialog.show()
        // An empty name stops validation before the pass code is read.
        fill(dialog, "", "1234")
        assertEquals("Enter your user name", error(dialog, R.id.input_layout_name))
        // Three digits fail the exact length of four, so nothing has been saved yet.
        fill(dialog, "Robin", "123")
        assertEquals("The pass code has exactly 4 digits", error(dialog, R.id.input_layout_password))
        assertFalse(setCode.getBoolean("is_set", false))
        fill(dialog, "Robin", "1234")
        assertEquals("Robin", setCode.getString("my_name", null))
        assertEquals("1234", setCode.getString("my_code", null))
        assertTrue(setCode.getBoolean("is_set", false))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun resetDialogRefusesAWrongNameAndSavesANewCodeAfterTheRightOne() {
        savePassCode()
        val dialog = ReSetPassCodeDialogActivity(open())
        dialog.show()
        // The reset dialog keeps the new-code field hidden until the stored name is typed.
        fill(dialog, "Robert", null)
        assertEquals("Wrong Nickname, please try again", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.input_layout_password).visibility)
        fill(dialog, "Robin", null)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.input_layout_password).visibility)
        // With the field shown, OK replaces the stored code with the new one.
        fill(dialog, null, "9753")
        assertEquals("9753", setCode.getString("my_code", null))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun disableDialogRefusesWrongNameThenWrongCodeAndStopsTheServiceWithTheRightCode() {
        savePassCode()
        // Unlike the toast test, the lock service counts as running here, so disable opens the
        // dialog.
        Phone.running(LockScreenService::class.java)
        val activity = open()
        activity.findViewById<View>(R.id.btnDisable).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LockScreenDisableDialogActivity)
        fill(dialog, "Rob", null)
        assertEquals("Wrong User name, please try again", ShadowToast.getTextOfLatestToast())
        // The right name lets the dialog move on to the code; a wrong code then gets its own
        // toast.
        fill(dialog, "Robin", null)
        fill(dialog, null, "1111")
        assertEquals("Wrong locker code, please try again", ShadowToast.getTextOfLatestToast())
        fill(dialog, null, "2468")
        assertEquals(LockScreenService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
        assertEquals("Screen Locker Feature is OFF", activity.findViewById<TextView>(R.id.tvStatus).text)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun disableDialogOpensForAOneLetterName() {
        // A one-letter name still yields a hint: the letter followed by '...'.
        setCode.edit().putString("my_name", "A").putString("my_code", "2468").putBoolean("is_set", true).commit()
        val dialog = LockScreenDisableDialogActivity(open())
        dialog.show()
        assertEquals("User Name hint: A...", dialog.findViewById<TextView>(R.id.hint_nickname).text)
    }

    /**
     * Records an event for the package one second in the past, as if its activity had just resumed
     * or paused.
     */
    private fun onTop(packageName: String, eventType: Int) {
        val usageStats = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        shadowOf(usageStats).addEvent(packageName, System.currentTimeMillis() - 1000, eventType)
    }

    @Test
    fun lockServiceStartsTheOverlayForAPickedAppOnTopAndStopsItWhenNoneIs() {
        Phone.install("Zebra Notes", "com.example.zebra")
        // Picked app, overlay permission and a resume event for it make the lock service start the
        // overlay service.
        checkedLockScreen.edit().putString("Zebra Notes", "com.example.zebra").commit()
        ShadowSettings.setCanDrawOverlays(true)
        onTop("com.example.zebra", UsageEvents.Event.ACTIVITY_RESUMED)
        val application = shadowOf(RuntimeEnvironment.getApplication())
        Robolectric.buildService(LockScreenService::class.java).create().startCommand(0, 1)
        // The overlay start isn't immediate, so the test waits for a started service to appear.
        Phone.waitFor { application.peekNextStartedService() != null }
        assertEquals(LockScreenFloatingService::class.java.name, application.nextStartedService.component!!.className)

        // Both services now count as running, as after the start above.
        Phone.running(LockScreenService::class.java, LockScreenFloatingService::class.java)
        // Over ten minutes later, with no activity change since, the picked app is still on top.
        shadowOf(context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).simulateTimeChange(-Duration.ofMinutes(11).toMillis())
        // Two seconds of looper time, a real 300 ms sleep and a further idle let any pending work
        // run before checking that nothing stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(application.nextStoppedService)

        // A pause event for the picked app means it has left the top, so the overlay service must
        // be stopped.
        onTop("com.example.zebra", UsageEvents.Event.ACTIVITY_PAUSED)
        var stopped: Intent? = null
        // Each poll advances the looper one second and keeps the first stopped service it finds.
        Phone.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            stopped = application.nextStoppedService
            stopped != null
        }
        assertEquals(LockScreenFloatingService::class.java.name, stopped!!.component!!.className)
    }

    @Test
    fun ringingPhoneTakesTheOverlayDown() {
        Robolectric.buildService(LockScreenService::class.java).create().startCommand(0, 1)
        Phone.running(LockScreenService::class.java, LockScreenFloatingService::class.java)
        // Sends the phone-state broadcast for an incoming call.
        context.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
        shadowOf(Looper.getMainLooper()).idle()
        val application = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(LockScreenFloatingService::class.java.name, application.nextStoppedService.component!!.className)
        // The isRunning flag in RUNNING_FOREGROUND is still true after the overlay goes down.
        assertTrue(context.getSharedPreferences("RUNNING_FOREGROUND", Context.MODE_PRIVATE).getBoolean("isRunning", false))
    }

    /**
     * Clicks the keypad button for each character; digit - '0' maps '7' to index 7.
     */
    private fun press(service: LockScreenFloatingService, digits: String) {
        for (digit in digits) {
            val keys = listOf(R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9)
            service.floatingView!!.findViewById<View>(keys[digit - '0']).performClick()
        }
    }

    /**
     * Counts dots whose drawable came from ic_dot_enable, one per digit entered so far.
     */
    private fun litDots(service: LockScreenFloatingService) = service.dots!!.count {
        shadowOf((it as ImageView).drawable).createdFromResId == R.drawable.ic_dot_enable
    }

    @Test
    fun pinOverlayStopsOnTheRightCodeShakesOnAWrongOneAndClearRemovesADigit() {
        savePassCode()
        val service = Robolectric.buildService(LockScreenFloatingService::class.java).create().startCommand(0, 1).get()
        assertTrue(service.floatingView!!.isAttachedToWindow)
        press(service, "135")
        // Three keys light three dots, and clear takes one away.
        assertEquals(3, litDots(service))
        service.floatingView!!.findViewById<View>(R.id.btn_clear).performClick()
        assertEquals(2, litDots(service))
        // The kept '13' plus '79' forms '1379', not the stored '2468': a toast, no stop, and an
        // animation set on the dot row.
        press(service, "79")
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(service).isStoppedBySelf)
        assertTrue(service.floatingView!!.findViewById<View>(R.id.dot_layout).animation != null)

        // The next key after a wrong code starts a new one.
        press(service, "2468")
        assertEquals("Right Pin Number", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
