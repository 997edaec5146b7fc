/*
 * Sets up the device state the tests read. Robolectric's package manager gets installed apps, the
 * activity manager gets a list of running services, and the JVM's HTTPS settings point at a local
 * server. Two helpers serve the tests: rows lays a RecyclerView out so its rows exist, and waitFor
 * pumps the main looper until background work has delivered. Every member touches process-wide
 * state, and nothing here undoes it.
 */
package com.belronia.floatifyapps

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.nio.file.Path
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Installed apps and running services as a phone would hold them, for the tests and AppStart. */
object Phone {
    /**
     * A getter, so each use returns the application of the test now running.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Registers one package whose only activity is the package name plus .Main, with version 1.0
     * and the default app icon. system replaces all flags with FLAG_SYSTEM, and launchable adds
     * the MAIN/LAUNCHER filter that lets the app be found as a launcher activity.
     */
    fun install(label: String, packageName: String, system: Boolean = false, launchable: Boolean = true) {
        val applicationInfo = ApplicationInfo()
        applicationInfo.packageName = packageName
        applicationInfo.nonLocalizedLabel = label
        applicationInfo.flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        applicationInfo.icon = android.R.drawable.sym_def_app_icon
        applicationInfo.enabled = true
        val activity = ActivityInfo()
        activity.name = "$packageName.Main"
        activity.packageName = packageName
        activity.applicationInfo = applicationInfo
        activity.exported = true
        val packageInfo = PackageInfo()
        packageInfo.packageName = packageName
        packageInfo.applicationInfo = applicationInfo
        packageInfo.versionName = "1.0"
        val packageManager = shadowOf(context.packageManager)
        packageManager.installPackage(packageInfo)
        packageManager.addOrUpdateActivity(activity)
        if (launchable) {
            val filter = IntentFilter(Intent.ACTION_MAIN)
            filter.addCategory(Intent.CATEGORY_LAUNCHER)
            packageManager.addIntentFilterForActivity(ComponentName(packageName, activity.name), filter)
        }
    }

    /** What ActivityManager.getRunningServices reports. */
    fun running(vararg services: Class<*>) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // setServices replaces the whole list, so calling running() with no classes leaves it
        // empty.
        shadowOf(activityManager).setServices(services.map { service ->
            val info = ActivityManager.RunningServiceInfo()
            info.service = ComponentName(context, service)
            info
        })
    }

    /** Lays the list out tall enough for every row and returns the rows. */
    fun rows(list: RecyclerView): List<View> {
        // Exact 480 by 4000 pixel specs force a full layout; only rows that fit in 4000 pixels are
        // created, which covers the few apps the tests install.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Runs the main looper until the condition holds, for work that BackgroundTask does off it. */
    fun waitFor(condition: () -> Boolean) {
        // Gives up after ten seconds with an IllegalStateException. Each pass idles the main
        // looper so results posted by background threads run, then sleeps 10 ms to let those
        // threads progress.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Starts stubs/server's stand-in, points the JVM's HTTPS proxy at it and trusts its certificate. */
    fun standInServer(reports: Path): StandInServer.Running {
        val keyStore = Path.of("target/stand-in.p12")
        // Port 0 lets the server take any free port, which is read back for the proxy settings
        // below.
        val server = StandInServer.start(0, Path.of("stubs/server/catalog.json"), reports, keyStore)
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.port().toString())
        // The trust manager is built from the same PKCS12 keystore and password the server uses.
        // Its socket factory becomes the default for every HttpsURLConnection, so the server's
        // certificate is accepted for the rest of the JVM's life.
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trust.init(KeyStore.getInstance(keyStore.toFile(), StandInServer.PASSWORD.toCharArray()))
        val tls = SSLContext.getInstance("TLS")
        tls.init(null, trust.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        return server
    }
}
