/*
 * Three apps are installed first, two of them with system = true. The wait ends once the progress
 * bar is gone, which ExecuteTask's onPostExecute does after the lists are filled and the adapter
 * set, so rows and packageNameList can be read.
 */
package com.belronia.floatifyapps

import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows. Not part
 * of the test run (its name matches no test pattern): README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        Phone.install("Maps", "com.example.maps", system = true)
        Phone.install("Podcast Player", "com.example.podcasts")
        Phone.install("Camera", "com.example.camera", system = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Phone.waitFor { activity.progressBar.visibility == View.GONE }

        println("== ${activity.supportActionBar!!.title} ==")
        println(activity.instructionTextView.text)
        for (id in listOf(R.id.btGoFloating, R.id.btExtraFeature)) {
            println("[${activity.findViewById<Button>(id).text}]")
        }
        for ((i, row) in Phone.rows(activity.findViewById(R.id.recyclerview)).withIndex()) {
            val buttons = listOf(R.id.btnLaunch, R.id.btnForceStop, R.id.btnUninstall)
                .map { row.findViewById<Button>(it) }.filter { it.visibility == View.VISIBLE }.joinToString(" ") { "[${it.text}]" }
            // Rows and packageNameList share positions, so index i gives the row's package; only
            // buttons left visible are printed.
            println("[ ] ${row.findViewById<TextView>(R.id.textView).text}  ${activity.packageNameList[i]}  $buttons")
        }
    }
}
