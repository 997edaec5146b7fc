/*
 * Runs the catalog screen and MyApplication's crash reporting against a local HTTPS server, which
 * Phone.standInServer starts before each test and which writes any posted report to a fresh path.
 * Catalog tests wait for, or rule out, a page loaded into the WebView. Crash tests call
 * MyApplication.onCreate twice: first to install the handler that stores a crash, then to send
 * that crash.
 */
package com.belronia.floatifyapps

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Path

/** The catalog screen and the crash report, against stubs/server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServersTest {
    private lateinit var reports: Path
    private lateinit var server: StandInServer.Running

    @Before
    fun startServer() {
        // Creating and then deleting a temp file yields a unique path that does not exist, so
        // Files.exists shows whether the server received a report.
        reports = Files.createTempFile("reports", ".txt")
        Files.delete(reports)
        server = Phone.standInServer(reports)
    }

    @After
    fun stopServer() {
        server.stop()
        Files.deleteIfExists(reports)
        // These tests start the app twice; the next test's app is not to chain to this one's handler.
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    private fun catalogPage(): WebView {
        val activity = Robolectric.buildActivity(YosidroidAppList::class.java).setup().get()
        return activity.findViewById(R.id.webview)
    }

    @Test
    fun catalogScreenShowsEachAppEscaped() {
        val webView = catalogPage()
        // The page arrives through loadDataWithBaseURL once the catalog download finishes, so the
        // test polls for it.
        Phone.waitFor { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("Pocket Notes"))
        // Catalog text appears with ampersands, angle brackets and quotes escaped as HTML
        // entities.
        assertTrue(html.contains("Notes &amp; checklists that sync between &lt;devices&gt;."))
        assertTrue(html.contains("Tide Timer"))
        assertTrue(html.contains("$1.99"))
        assertTrue(html.contains("the &quot;nearest&quot; harbour"))
        assertTrue(html.contains("Lunch Roulette"))
    }

    @Test
    fun catalogScreenLoadsNothingOffline() {
        val connectivityManager = Phone.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network there is nothing to download; the short sleep and idle give any
        // background work time to load a page before asserting none came.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        val webView = catalogPage()
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(webView).lastLoadDataWithBaseURL)
    }

    @Test
    fun storedCrashIsPassedOnThenPostedOnNextStartAndCleared() {
        val application = RuntimeEnvironment.getApplication() as MyApplication
        var passedOn: Throwable? = null
        // Installed before onCreate so the app's crash handler has a previous handler to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler { _, crash -> passedOn = crash }
        application.onCreate()
        val crash = IllegalStateException("boom in test")
        // The app's handler stores the crash text under the error key of ERROR_REPORT and passes
        // the same throwable on.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertSame(crash, passedOn)
        val errorReport = application.getSharedPreferences("ERROR_REPORT", Context.MODE_PRIVATE)
        assertTrue(errorReport.getString("error", "")!!.contains("boom in test"))

        // A second onCreate acts as the next start: it posts the stored report and empties
        // ERROR_REPORT, which the wait below checks together with the report file.
        application.onCreate()

        Phone.waitFor { Files.exists(reports) && errorReport.all.isEmpty() }
        val received = Files.readString(reports)
        assertTrue(received.contains("com.belronia.floatifyapps\n App Version Code: 12"))
        assertTrue(received.contains("java.lang.IllegalStateException: boom in test"))
    }

    @Test
    fun nothingIsPostedWhenNoCrashIsStored() {
        (RuntimeEnvironment.getApplication() as MyApplication).onCreate()
        // Gives any background post half a second before checking that no report file was written.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(Files.exists(reports))
    }
}
