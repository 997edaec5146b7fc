/*
 * Watches which app is on top and, while any app chosen in the CHECKED_LOCK_SCREEN preferences is
 * in front, starts LockScreenFloatingService, stopping it again once none of them is. A
 * main-thread handler repeats a poll every second: the chosen apps are read on a single worker
 * thread, then doPostTask runs on the main thread and asks getTopPkgName, which replays recent
 * usage events. The poll and the phone-state receiver share the "isRunning" flag in
 * RUNNING_FOREGROUND. A ringing call sets it and stops the overlay, which keeps the poll from
 * restarting it; answering or ending the call clears it so the next poll can start it again.
 */
package com.belronia.floatifyapps

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LockScreenService : Service() {

    /**
     * Assigned in onCreate, which runs before onDestroy, so onDestroy can always remove its
     * callbacks.
     */
    lateinit var everyOneSecondHandler: Handler
    var pendingIntent: PendingIntent? =null
    var counter: Int = 0
    /**
     * Reset at the start of each doPostTask and compared with packageNameList.size to tell whether
     * no chosen app is on top.
     */
    var countNotForegroundApps: Int = 0
    val CHANNEL_ID = "ForegroundServiceChannelLockScreen"
    /**
     * Maps app name to package name and also serves as the lock for both lists. Entries are only
     * added or overwritten, while the lists are rebuilt each poll, so doPostTask looks up only
     * names in the current applicationNameList.
     */
    val hashMap = HashMap<String, String>()
    val packageNameList: MutableList<String> = mutableListOf()
    val applicationNameList: MutableList<String> = mutableListOf()
    /**
     * Top package found by the previous getTopPkgName call, used as the starting point for the
     * next event replay.
     */
    var lastTopPkgName: String? = null
    /**
     * A single thread, so preference reads from successive polls run one at a time in the order
     * they were queued.
     */
    private val myExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val myHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs on the main looper but only queues work on myExecutor, so the main thread is not held
     * up by preference reads.
     */
    private val everyOneSecondTask = object : Runnable {
        override fun run() {
            doBackgroundTask()
            Log.d("count", "Every one second call background job")
            // Schedule the next execution after one second
            everyOneSecondHandler.postDelayed(this, 1000)
        }
    }
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Each call registers the receiver, ensures the channel exists and shows the foreground
     * notification with id 2. On Android 8 and later the channel must exist before a notification
     * is posted to it. START_STICKY asks the system to recreate the service if it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val intentFilter = IntentFilter()
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, intentFilter);

        createNotificationChannel()
        // Tapping the notification opens LockScreenActivity. FLAG_IMMUTABLE gives the explicit
        // mutability that newer Android versions require for a PendingIntent.
        pendingIntent =  PendingIntent.getActivity(this,0,
            Intent(this, LockScreenActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Lock Screen")
            .setContentText("Lock screen is ON")
            .setSmallIcon(R.drawable.ic_menu_screen_locker)
            .setContentIntent(pendingIntent)
            .build()

        startForeground(2, notification)
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        // Together with the immediate post below, the first poll runs twice at startup.
        doBackgroundTask()
        everyOneSecondHandler = Handler(Looper.getMainLooper())
        everyOneSecondHandler.post(everyOneSecondTask)
    }

    override fun onDestroy() {
        // Pairs with the registration made in onStartCommand.
        unregisterReceiver(phoneStateReceiver)
        // Stop the everyOneSecondTask, the worker thread and its pending results when the service
        // is destroyed
        everyOneSecondHandler.removeCallbacks(everyOneSecondTask)
        myExecutor.shutdown()
        // Drops results the worker has already posted, so doPostTask does not run after the
        // service is gone.
        myHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android 8; on older versions the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannelLockScreen = NotificationChannel(
                CHANNEL_ID,
                "Foreground Service Channel Lock Screen",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            serviceChannelLockScreen.setShowBadge(false)
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannelLockScreen)
        }
    }

    private val phoneStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                // Only the ringing, off-hook and idle states are handled; any other value changes
                // nothing.
                val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                    val shared: SharedPreferences = getSharedPreferences("RUNNING_FOREGROUND", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = shared.edit()
                    editor.putBoolean("isRunning", true)
                    editor.apply()
                    // The instance is made only to take its class, which isMyServiceRunning
                    // compares by name.
                    val floatingService = LockScreenFloatingService()
                    val intentFloatingService =
                        Intent(applicationContext, floatingService::class.java)

                    if (isMyServiceRunning(floatingService::class.java)) {
                        stopService(intentFloatingService)
                    }
                }
                // Answering the call clears the flag, so the next poll may show the overlay again
                // if a chosen app is on top.
                if (state == TelephonyManager.EXTRA_STATE_OFFHOOK) {
                    val shared: SharedPreferences = getSharedPreferences("RUNNING_FOREGROUND", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = shared.edit()
                    editor.putBoolean("isRunning", false)
                    editor.apply()
                }
                // call end
                if (state == TelephonyManager.EXTRA_STATE_IDLE) {
                    val shared: SharedPreferences = getSharedPreferences("RUNNING_FOREGROUND", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = shared.edit()
                    editor.putBoolean("isRunning", false)
                    editor.apply()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The preferences are read on the single worker thread, and the result is acted on on the main
     * thread. Keys are treated as app names and values as package names. Entries whose package is
     * missing or disabled are dropped. The lists are filled and read under the hashMap lock, so a
     * later poll cannot refill them while doPostTask loops over them.
     */
    private fun doBackgroundTask() {
        myExecutor.execute {
            synchronized(hashMap) {
                packageNameList.clear()
                applicationNameList.clear()

                val preferences = getSharedPreferences("CHECKED_LOCK_SCREEN", Context.MODE_PRIVATE)
                val allEntries = preferences.all

                // The loop reads preferences.all again instead of reusing allEntries.
                if (allEntries.isNotEmpty()) {
                    for (key in preferences.all.keys) {
                        // Each value under CHECKED_LOCK_SCREEN must be a string, since getString
                        // throws ClassCastException for other types.
                        val value = preferences.getString(key, "")
                        // An empty or unknown package name gives false here, so that entry is left
                        // out of both lists.
                        if (isPackageInstalled(value, packageManager)) {
                            value?.let {
                                applicationNameList.add(key)
                                packageNameList.add(it)
                                hashMap[key] = it
                            }
                        }
                    }
                }
            }

            // Schedule the task to be run on the main thread
            myHandler.post {
                // This code runs on the main thread
                synchronized(hashMap) {
                    // With no chosen apps, doPostTask is skipped, leaving the flag and the
                    // floating service as they were.
                    if (applicationNameList.isNotEmpty() && packageNameList.isNotEmpty()) {
                        doPostTask()
                    }
                }
            }
        }

    }

    /**
     * Example: with three chosen apps and one on top, the count ends at 2, which is not 3, so the
     * flag is set true; with none on top it reaches 3, so the flag is cleared and the floating
     * service is stopped.
     */
    private fun doPostTask() {
        countNotForegroundApps = 0;
        for (i in 0 until  applicationNameList.size){
            val pkgName: String? = hashMap.get(applicationNameList[i])
            if (pkgName != null) {
                Log.d("count",pkgName)
                // Each call queries usage events again and updates lastTopPkgName, once per chosen
                // app.
                val isForeground = isForeground(this, pkgName)
                if (!isForeground) {
                    ++countNotForegroundApps
                }
                if (isForeground) {
                    Log.d("count",pkgName + " is running")
                    val shared: SharedPreferences = getSharedPreferences("RUNNING_FOREGROUND", Context.MODE_PRIVATE)
                    // The flag is written before the start, so later apps in the same loop see
                    // true and do not start the service a second time.
                    if (!shared.getBoolean("isRunning", false) && !isMyServiceRunning(LockScreenFloatingService()::class.java)) {
                        val editor: SharedPreferences.Editor = shared.edit()
                        editor.putBoolean("isRunning", true)
                        editor.apply()
                        startFloatingService()
                    }
                }
            }
        }
        if (countNotForegroundApps == packageNameList.size ) {
            Log.d("count","Boolean:$countNotForegroundApps  and pkg size: ${packageNameList.size}")
            val shared: SharedPreferences = getSharedPreferences("RUNNING_FOREGROUND", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = shared.edit()
            editor.putBoolean("isRunning", false)
            editor.apply()
            val floatingService = LockScreenFloatingService()
            val intent = Intent(applicationContext, floatingService::class.java)
            if (isMyServiceRunning(floatingService::class.java)) {
                stopService(intent)
            }
        } else {
            Log.d("count","Boolean:$countNotForegroundApps  and pkg size: ${packageNameList.size}")
            val shared: SharedPreferences = getSharedPreferences("RUNNING_FOREGROUND", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = shared.edit()
            editor.putBoolean("isRunning", true)
            editor.apply()
        }
    }

    /**
     * True only if the package exists and is enabled. A missing name is caught and gives false.
     */
    fun isPackageInstalled(packageName: String?, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getApplicationInfo(packageName!!, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isForeground(context: Context, pkgName: String): Boolean {
        val topPkgName: String? = getTopPkgName(context)
        return topPkgName != null && topPkgName == pkgName
    }

    fun getTopPkgName(context: Context): String? {
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Starting from the previous poll's result keeps an app on top even if no event for it
        // falls within the query window.
        var topPkgName: String? = lastTopPkgName
        val time = System.currentTimeMillis()
        // Only events from the last 600000 ms (10 minutes) are replayed, over the top app of the
        // last poll. If no app came to the front or left it in that window, that app stays on top.
        val usageEvents = usageStatsManager.queryEvents(time - 1000 * 60 * 10, time)
        // The last app moved to the foreground and not moved back out is the top one
        while (usageEvents.hasNextEvent()) {
            // A fresh Event is filled by getNextEvent on each pass.
            val usageEvent = UsageEvents.Event()
            usageEvents.getNextEvent(usageEvent)
            // From Android 10 the activity resumed and paused event names are used; older versions
            // use the move-to-foreground and move-to-background names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                when (usageEvent.eventType) {
                    UsageEvents.Event.ACTIVITY_RESUMED -> {
                        topPkgName = usageEvent.packageName
                    }
                    UsageEvents.Event.ACTIVITY_PAUSED -> {
                        // A pause only clears the result if it belongs to the app currently on
                        // top, so a pause from an app behind it changes nothing.
                        if (usageEvent.packageName == topPkgName) topPkgName = null
                    }
                }
            } else {
                when (usageEvent.eventType) {
                    UsageEvents.Event.MOVE_TO_FOREGROUND -> {
                        topPkgName = usageEvent.packageName
                    }
                    UsageEvents.Event.MOVE_TO_BACKGROUND -> {
                        if (usageEvent.packageName == topPkgName) topPkgName = null
                    }
                }
            }
        }
        // Saved even when null, so a null result is carried into the next poll.
        lastTopPkgName = topPkgName
        return topPkgName
    }

    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager =  getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Services are matched by fully qualified class name. On Android 8 and later this list
        // holds only this app's own services.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                Log.i("isMyServiceRunning?", true.toString() + "")
                return true
            }
        }
        Log.i("isMyServiceRunning?", false.toString() + "")
        return false
    }

    private fun startFloatingService() {
        // The floating service needs the draw-over-other-apps permission; without it only a toast
        // is shown. Because the flag is already set, the toast does not repeat until the flag is
        // cleared.
        if (Settings.canDrawOverlays(this)) {
            // A service started this way on Android 8 and later must call startForeground soon
            // after starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(
                    Intent(
                        this,
                        LockScreenFloatingService::class.java
                    )
                )
            } else {
                startService(Intent(this,LockScreenFloatingService::class.java))
            }
        } else errorToast()
    }

    private fun errorToast() {
        Toast.makeText(
            this,
            "Draw over other app permission not available. Can't start the application without the permission.",
            Toast.LENGTH_LONG
        ).show()
    }
}
