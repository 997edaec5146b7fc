package com.belronia.floatifyapps

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun open(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Phone.waitFor { activity.progressBar.visibility == View.GONE }
        return activity
    }

    private fun rows(activity: MainActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun opensWithToolbarDrawerAndBannerSlot() {
        val activity = open()
        assertEquals("Floatify Apps", activity.supportActionBar!!.title)
        assertNotNull(activity.findViewById(R.id.navigationView))
        assertEquals(1, activity.findViewById<android.widget.FrameLayout>(R.id.ad_view_container).childCount)
    }

    @Test
    fun listsLaunchableAppsSortedWithUninstallHiddenForSystemApps() {
        Phone.install("Zebra Notes", "com.example.zebra")
        Phone.install("Calculator", "com.example.calculator", system = true)
        Phone.install("Background Sync", "com.example.sync", launchable = false)
        val activity = open()
        val names = rows(activity).map { it.findViewById<TextView>(R.id.textView).text.toString() }
        assertEquals(listOf("Calculator", "Floatify Apps", "Zebra Notes"), names)
        assertEquals(listOf("com.example.calculator", "com.belronia.floatifyapps", "com.example.zebra"), activity.packageNameList)
        assertEquals(View.INVISIBLE, rows(activity)[0].findViewById<View>(R.id.btnUninstall).visibility)
        assertEquals(View.VISIBLE, rows(activity)[2].findViewById<View>(R.id.btnUninstall).visibility)
    }
}
