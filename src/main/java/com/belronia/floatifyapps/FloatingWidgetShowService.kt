/*
 * The widget lives as long as the service: onCreate inflates one view and attaches it once,
 * onStartCommand makes the service foreground with a notification that opens MainActivity, and
 * onDestroy detaches the view. The collapsed and expanded layouts are both inside that view, and
 * the listeners only swap their visibility, so the window is never re-added.
 */
package com.belronia.floatifyapps

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The floating widget: a collapsed icon over other apps that expands into the list of the apps
 * saved in "CHECKED_APP" (app name to package name). FloatingAdapter switches the two views and
 * calls forceStopApp.
 */
class FloatingWidgetShowService : Service() {
    var windowManager: WindowManager? = null
    var floatingView: View? = null
    var collapsedView: View? = null
    var expandedView: View? = null

    /**
     * Shared by the channel from createNotificationChannel and the notification from
     * onStartCommand; on API 26 and later a notification must name an existing channel.
     */
    val CHANNEL_ID = "FloatingWidgetChannel"

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_widget_layout, null)

        // From API 26 windows over other apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves
        // older versions.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // FLAG_NOT_FOCUSABLE leaves key input and the keyboard with the app underneath, while the
        // window sizes itself to its content.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.LEFT

        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager!!.addView(floatingView, params)

        collapsedView = floatingView!!.findViewById(R.id.Layout_Collapsed)
        expandedView = floatingView!!.findViewById(R.id.Layout_Expended)

        val recyclerview = floatingView!!.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)

        floatingView!!.findViewById<View>(R.id.Logo_Icon).setOnClickListener {
            // The list is read again on each opening, so it shows the apps checked since.
            recyclerview.adapter = FloatingAdapter(this, checkedApps())
            collapsedView!!.visibility = View.GONE
            expandedView!!.visibility = View.VISIBLE
        }
        floatingView!!.findViewById<View>(R.id.Widget_Close_Icon).setOnClickListener {
            collapsedView!!.visibility = View.VISIBLE
            expandedView!!.visibility = View.GONE
        }
        floatingView!!.findViewById<View>(R.id.floating_Close_Icon).setOnClickListener {
            stopSelf()
        }
    }

    private fun checkedApps(): ArrayList<ItemsViewModel> {
        val data = ArrayList<ItemsViewModel>()
        val preferences = getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE)
        // toSortedMap orders rows by app name, case-sensitively, so Calculator comes before Zebra
        // Notes whatever order they were saved in; toString() turns each stored value into package
        // text.
        for ((appName, packageName) in preferences.all.toSortedMap()) {
            data.add(ItemsViewModel(appName, packageName.toString()))
        }
        return data
    }

    // Open the app's details settings page, where the user can force-stop it
    fun forceStopApp(packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A service has no task of its own, so starting an activity from it needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Yields package:com.example.calculator for that package, the form the details screen
        // takes.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        // Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse one PendingIntent;
        // FLAG_IMMUTABLE keeps its intent from being altered by whoever sends it.
        val pendingIntent = PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Floatify Apps")
            .setContentText("Floating widget is ON")
            .setSmallIcon(R.drawable.floatify_apps_icon_168)
            .setContentIntent(pendingIntent)
            .build()
        // Called on every start with id 1, so repeated starts replace one notification instead of
        // adding more.
        startForeground(1, notification)
        // START_STICKY lets the system recreate the service after killing it, passing a null
        // intent, which this method never reads.
        return START_STICKY
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Floating Widget Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(serviceChannel)
        }
    }

    override fun onDestroy() {
        if (floatingView != null) windowManager!!.removeView(floatingView)
        super.onDestroy()
    }
}
