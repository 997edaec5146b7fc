/*
 * Before each test three apps are installed, Zebra Notes and Calculator are saved in CHECKED_APP,
 * and the widget service is created and started; expand() taps the logo and returns the list rows
 * then laid out. Tests click through the widget's views and check what was started, stored or
 * shown, and one starts from MainActivity's button instead.
 */
package com.belronia.floatifyapps

import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class FloatingWidgetTest {
    /**
     * A getter, so each use fetches the same preferences file the service reads.
     */
    private val checkedApps get() = Phone.context.getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE)
    private lateinit var controller: ServiceController<FloatingWidgetShowService>
    private val service get() = controller.get()

    @Before
    fun checkTwoApps() {
        Phone.install("Zebra Notes", "com.example.zebra")
        Phone.install("Calculator", "com.example.calculator")
        Phone.install("Weather", "com.example.weather")
        // commit() writes synchronously, so the entries exist before the service starts.
        checkedApps.edit().putString("Zebra Notes", "com.example.zebra").putString("Calculator", "com.example.calculator").commit()
        // startCommand runs onStartCommand, so the service is foreground before any test body.
        controller = Robolectric.buildService(FloatingWidgetShowService::class.java).create().startCommand(0, 1)
    }

    private fun expand(): List<View> {
        // Each tap builds a new adapter from CHECKED_APP as it is now.
        service.floatingView!!.findViewById<View>(R.id.Logo_Icon).performClick()
        return Phone.rows(service.floatingView!!.findViewById(R.id.recyclerview))
    }

    @Test
    fun goFloatingWithOverlayPermissionStartsTheWidgetAndCloses() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.btnGoFloating.performClick()
        assertEquals(FloatingWidgetShowService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsTheCollapsedIconOverOtherApps() {
        assertTrue(service.floatingView!!.isAttachedToWindow)
        assertEquals(View.VISIBLE, service.collapsedView!!.visibility)
        assertEquals(View.GONE, service.expandedView!!.visibility)
        // Id 1 is the one onStartCommand passes to startForeground.
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
    }

    @Test
    fun expandingListsExactlyTheCheckedApps() {
        val rows = expand()
        assertEquals(View.GONE, service.collapsedView!!.visibility)
        assertEquals(View.VISIBLE, service.expandedView!!.visibility)
        // The service sorts by name, so Calculator precedes Zebra Notes though it was saved
        // second.
        assertEquals(listOf("Calculator", "Zebra Notes"), rows.map { it.findViewById<TextView>(R.id.textView).text.toString() })
        service.floatingView!!.findViewById<View>(R.id.Widget_Close_Icon).performClick()
        assertEquals(View.VISIBLE, service.collapsedView!!.visibility)
        assertEquals(View.GONE, service.expandedView!!.visibility)

        // An app uninstalled since it was checked is still listed.
        checkedApps.edit().putString("Zither", "com.example.zither").commit()
        // 'Zither' follows 'Zebra Notes' because 'i' sorts after 'e'.
        assertEquals(listOf("Calculator", "Zebra Notes", "Zither"), expand().map { it.findViewById<TextView>(R.id.textView).text.toString() })
    }

    @Test
    fun launchStartsTheAppAndFoldsTheWidget() {
        // Row 1 is Zebra Notes in sorted order; its launch must reach the Main activity of
        // com.example.zebra.
        expand()[1].findViewById<View>(R.id.btnLaunch).performClick()
        assertEquals("com.example.zebra.Main", shadowOf(service.application).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, service.collapsedView!!.visibility)
        assertEquals(View.GONE, service.expandedView!!.visibility)
    }

    @Test
    fun forceStopOpensTheAppsDetailsSettings() {
        expand()[0].findViewById<View>(R.id.btnForceStop).performClick()
        val started = shadowOf(service.application).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // forceStopApp builds the data as package: followed by the package name.
        assertEquals("package:com.example.calculator", started.dataString)
    }

    @Test
    fun removeDropsTheRowAndItsCheckedEntry() {
        val shown = expand()
        // Row 0 is Calculator, so that key must leave CHECKED_APP while Zebra Notes stays.
        shown[0].findViewById<View>(R.id.imgViewRemove).performClick()
        // A second tap before the list lays out again is ignored.
        shown[1].findViewById<View>(R.id.imgViewRemove).performClick()
        assertFalse(checkedApps.contains("Calculator"))
        assertTrue(checkedApps.contains("Zebra Notes"))
        // Rows are read again from the same RecyclerView after the removal.
        val rows = Phone.rows(service.floatingView!!.findViewById(R.id.recyclerview))
        assertEquals(listOf("Zebra Notes"), rows.map { it.findViewById<TextView>(R.id.textView).text.toString() })
    }

    @Test
    fun closeStopsTheServiceAndRemovesTheOverlay() {
        val view = service.floatingView!!
        view.findViewById<View>(R.id.floating_Close_Icon).performClick()
        assertTrue(shadowOf(service).isStoppedBySelf)
        // isStoppedBySelf records only the request; destroy() runs onDestroy, which detaches the
        // overlay.
        controller.destroy()
        assertFalse(view.isAttachedToWindow)
    }
}
