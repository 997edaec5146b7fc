/*
 * Drives MainActivity under Robolectric against apps that Phone.install registers with the shadow
 * package manager. It then checks the list rows, the row buttons, the extra-feature panel, the
 * drawer and the options menu. Every test goes through open(), which resumes the activity and then
 * pumps the main looper until the app list has loaded, so rows are only read after that. Rows are
 * laid out with Phone.rows before their views are searched, and started activities, dialogs and
 * toasts are read back from Robolectric shadows right after each click.
 */
package com.belronia.floatifyapps

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Builds and resumes the activity, then waits for the progress bar to go GONE, the sign that
     * the background load of installed apps has delivered its list; reading rows earlier would
     * find an empty list.
     */
    private fun open(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Phone.waitFor { activity.progressBar.visibility == View.GONE }
        return activity
    }

    /**
     * Forces a measure and layout so the RecyclerView creates its child rows; indexes follow the
     * sorted list, so with openWithApps index 0 is Calculator, 1 is this app and 2 is Zebra Notes.
     */
    private fun rows(activity: MainActivity) = Phone.rows(activity.findViewById(R.id.recyclerview))

    @Test
    fun opensWithToolbarDrawerAndBannerSlot() {
        val activity = open()
        assertEquals("Floatify Apps", activity.supportActionBar!!.title)
        assertNotNull(activity.findViewById(R.id.navigationView))
        // Once the activity is set up, the banner container holds exactly one child view.
        assertEquals(1, activity.findViewById<FrameLayout>(R.id.ad_view_container).childCount)
    }

    @Test
    fun listsLaunchableAppsSortedWithUninstallHiddenForSystemApps() {
        Phone.install("Zebra Notes", "com.example.zebra")
        Phone.install("Calculator", "com.example.calculator", system = true)
        Phone.install("Background Sync", "com.example.sync", launchable = false)
        val activity = open()
        val names = rows(activity).map { it.findViewById<TextView>(R.id.textView).text.toString() }
        // Only packages with a MAIN/LAUNCHER activity are listed, so Background Sync is left out,
        // while this app is itself launchable and appears; names sort by label, and
        // packageNameList keeps the same order as the rows.
        assertEquals(listOf("Calculator", "Floatify Apps", "Zebra Notes"), names)
        assertEquals(listOf("com.example.calculator", "com.belronia.floatifyapps", "com.example.zebra"), activity.packageNameList)
        // The system flag on Calculator makes its uninstall button INVISIBLE rather than GONE,
        // while the non-system Zebra Notes row keeps it VISIBLE.
        assertEquals(View.INVISIBLE, rows(activity)[0].findViewById<View>(R.id.btnUninstall).visibility)
        assertEquals(View.VISIBLE, rows(activity)[2].findViewById<View>(R.id.btnUninstall).visibility)
    }

    private fun openWithApps(): MainActivity {
        Phone.install("Zebra Notes", "com.example.zebra")
        Phone.install("Calculator", "com.example.calculator", system = true)
        return open()
    }

    /**
     * Fetched on each use; CHECKED_APP maps an app's label to its package name.
     */
    private val checkedApps get() = Phone.context.getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE)

    @Test
    fun checkboxSavesAndRemovesTheAppInCheckedApp() {
        val activity = openWithApps()
        val zebra = rows(activity)[2]
        zebra.findViewById<View>(R.id.checkBox).performClick()
        assertEquals("com.example.zebra", checkedApps.getString("Zebra Notes", null))
        assertEquals(View.VISIBLE, zebra.findViewById<View>(R.id.textView2).visibility)
        zebra.findViewById<View>(R.id.checkBox).performClick()
        assertFalse(checkedApps.contains("Zebra Notes"))
    }

    @Test
    fun launchStartsTheAppsLaunchIntent() {
        val activity = openWithApps()
        rows(activity)[2].findViewById<View>(R.id.btnLaunch).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The component is the activity Phone.install registered, the package name plus .Main, and
        // the intent carries FLAG_ACTIVITY_NEW_TASK.
        assertEquals("com.example.zebra.Main", started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // An app that lost its launcher entry opens at its store page.
        shadowOf(activity.packageManager).clearIntentFilterForActivity(ComponentName("com.example.zebra", "com.example.zebra.Main"))
        rows(activity)[2].findViewById<View>(R.id.btnLaunch).performClick()
        assertEquals("market://details?id=com.example.zebra", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun forceStopOpensTheAppsDetailsSettings() {
        val activity = openWithApps()
        rows(activity)[2].findViewById<View>(R.id.btnForceStop).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // Force stop is checked only as opening the system app-details screen, addressed by a
        // package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:com.example.zebra", started.dataString)
    }

    @Test
    fun uninstallOkRemovesTheRowAndItsCheckedEntryCancelShowsToast() {
        val activity = openWithApps()
        // commit writes synchronously, so the checked entry exists before the uninstall result is
        // handled and its removal can be observed.
        checkedApps.edit().putString("Zebra Notes", "com.example.zebra").commit()
        rows(activity)[2].findViewById<View>(R.id.btnUninstall).performClick()
        // Uninstall is started for a result with ACTION_DELETE. receiveResult hands RESULT_OK back
        // to the activity, which drops the row from data and packageNameList, deletes the
        // CHECKED_APP entry and toasts Uninstalled.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_DELETE, request.action)
        assertEquals("package:com.example.zebra", request.dataString)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(listOf("Calculator", "Floatify Apps"), activity.data.map { it.stringAppName })
        assertEquals(listOf("com.example.calculator", "com.belronia.floatifyapps"), activity.packageNameList)
        assertFalse(checkedApps.contains("Zebra Notes"))
        assertEquals("Uninstalled", ShadowToast.getTextOfLatestToast())

        // After the removal, row 1 is this app; a RESULT_CANCELED answer leaves both entries in
        // place and toasts Canceled.
        rows(activity)[1].findViewById<View>(R.id.btnUninstall).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(2, activity.data.size)
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leftSwipeShowsThePackageInfoDialog() {
        val activity = openWithApps()
        // Updated 2 days, 5 minutes and 3 seconds ago: the largest unit is named.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo("com.example.zebra").lastUpdateTime =
            System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - TimeUnit.MINUTES.toMillis(5) - TimeUnit.SECONDS.toMillis(3)
        // The lastUpdateTime above is written into the shadow's own package record, so the dialog
        // built on swipe reads it.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // Laying the rows out first makes findViewHolderForAdapterPosition(2) return the Zebra
        // Notes holder instead of null.
        rows(activity)
        // An attached ItemTouchHelper registers itself as an item decoration, which is how the
        // test finds it; single() also asserts there is only one.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is a private field, read by reflection so onSwiped can be called directly
        // with LEFT instead of simulating a drag gesture.
        val callbackField = ItemTouchHelper::class.java.getDeclaredField("mCallback")
        callbackField.isAccessible = true
        (callbackField.get(helper) as ItemTouchHelper.Callback).onSwiped(list.findViewHolderForAdapterPosition(2)!!, ItemTouchHelper.LEFT)
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // The message lists its fields separated by blank lines; Version Name 1.0 comes from
        // Phone.install.
        assertTrue(message.startsWith("App Name: Zebra Notes\n\nPackage Name: com.example.zebra\n\nVersion Name: 1.0"))
        assertTrue(message, message.contains("Last Updated: 2  days ago.\n\n"))
    }

    @Test
    fun extraPanelOpensShutsAndOpensBothFeatureScreens() {
        val activity = open()
        val panel = activity.findViewById<View>(R.id.layoutForExtraFeatureButtons)
        // The panel starts hidden; each btnExtraFeature click flips it between GONE and VISIBLE.
        assertEquals(View.GONE, panel.visibility)
        activity.btnExtraFeature.performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        activity.btnExtraFeature.performClick()
        assertEquals(View.GONE, panel.visibility)

        activity.btnExtraFeature.performClick()
        // Choosing a feature hides the panel before starting that feature's screen.
        activity.btnNotificationFeature.performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(WakeOnNotificationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // performClick runs the listener even though the panel is now GONE, so the lock screen
        // button is checked without reopening the panel.
        activity.btnScreenLockerFeature.performClick()
        assertEquals(LockScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun goFloatingWithoutOverlayPermissionShowsToastAndStays() {
        // With overlay permission refused, Go Floating must toast, keep the activity open and
        // start no service.
        ShadowSettings.setCanDrawOverlays(false)
        val activity = open()
        activity.btnGoFloating.performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Draw over other app permission not available"))
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity.application).nextStartedService)
    }

    /**
     * Calls the drawer listener directly with the menu item and returns the next started activity,
     * or null when the item started none.
     */
    private fun select(activity: MainActivity, id: Int): Intent? {
        val item = activity.findViewById<NavigationView>(R.id.navigationView).menu.findItem(id)
        activity.onNavigationItemSelected(item)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun drawerItemsDoWhatTheySay() {
        val activity = open()
        val share = select(activity, R.id.nav_share)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share goes through a chooser; the wrapped intent carries this package's store details
        // link as its text.
        val shared = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.belronia.floatifyapps", shared.getStringExtra(Intent.EXTRA_TEXT))

        // Settings starts no activity and shows ScreenSetDialogActivity as a dialog instead.
        assertNull(select(activity, R.id.nav_settings))
        assertTrue(ShadowDialog.getLatestDialog() is ScreenSetDialogActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        assertEquals(AboutApp::class.java.name, select(activity, R.id.nav_about)!!.component!!.className)
        // Contact also goes through a chooser, and the data of its wrapped intent names the
        // support mailbox.
        val contact = select(activity, R.id.nav_contact)!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("support@mail.example", contact.data!!.schemeSpecificPart)
        assertEquals(YosidroidAppList::class.java.name, select(activity, R.id.nav_app_list)!!.component!!.className)

        // With no installer package recorded, the rate item shows a dialog saying the store is
        // unknown.
        select(activity, R.id.rate_this_app)
        val unknownStore = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(unknownStore.findViewById<TextView>(R.id.txt_review_message).text.startsWith("App store identification unknown"))
        // Once the installer is the Google Play Store package, the rate dialog's positive button
        // leads to the market details URI; the looper is idled so the click's posted work runs
        // before the started activity is read.
        activity.packageManager.setInstallerPackageName("com.belronia.floatifyapps", "com.android.vending")
        select(activity, R.id.rate_this_app)
        val googlePlay = ShadowAlertDialog.getLatestAlertDialog()
        googlePlay.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.belronia.floatifyapps", shadowOf(activity).nextStartedActivity.dataString)

        // Exit finishes the activity.
        select(activity, R.id.nav_exit)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun optionsMenuOpensAboutAndAppListAndExits() {
        val activity = open()
        // clickMenuItem goes through the activity's options-menu handling, so these items are
        // checked the same way as the matching drawer items.
        shadowOf(activity).clickMenuItem(R.id.about)
        assertEquals(AboutApp::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.applist)
        assertEquals(YosidroidAppList::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.exit)
        assertTrue(activity.isFinishing)
    }
}
