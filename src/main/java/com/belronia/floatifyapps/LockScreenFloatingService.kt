/*
 * Shows a full-screen PIN pad over other apps and keeps it up until the stored four-digit code is
 * typed. onCreate builds the overlay window, reads the stored code from shared preferences and
 * wires the digit, clear and dot views. A digit tap appends to codeString through getStringCode,
 * then doThingsOnButtonClick checks the length, compares the entry and redraws the dots. A match
 * calls stopSelf, and onDestroy then removes the overlay. onStartCommand runs the service in the
 * foreground with a notification that opens LockScreenActivity.
 */
package com.belronia.floatifyapps

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat

class LockScreenFloatingService : Service() {
    /**
     * Built once in onCreate and handed to addView; later changes take effect only through a
     * window manager update call.
     */
    var params: WindowManager.LayoutParams? = null
    var windowManager: WindowManager? = null

    val CHANNEL_ID = "LockScreenFloatingChannel"
    var pendingIntent: PendingIntent? = null

    /// view, font
    var floatingView: View? = null
    var font: Typeface? = null

    /// button
    var btnUnlock: View? = null
    var btn0: Button? = null
    var btn1: Button? = null
    var btn2: Button? = null
    var btn3: Button? = null
    var btn4: Button? = null
    var btn5: Button? = null
    var btn6: Button? = null
    var btn7: Button? = null
    var btn8: Button? = null
    var btn9: Button? = null
    var btnClear: ImageView? = null // btn C ( clear)

    /// Dots
    var dot1: ImageView? = null
    var dot2: ImageView? = null
    var dot3: ImageView? = null
    var dot4: ImageView? = null
    /**
     * Filled in onCreate in order dot1 to dot4, so index i is the dot for the (i+1)-th digit that
     * setDotImagesState lights.
     */
    var dots: MutableList<ImageView?>? = ArrayList()    // array of Dots

    /// Length of PIN Code
    private val PIN_LENGTH = 4
    /**
     * Holds the digits typed so far. Clicks keep it at four characters or fewer, apart from the
     * moment inside doThingsOnButtonClick when a fifth digit arrives.
     */
    private var codeString = "" // string of PIN Code

    private val m_Text = ""

    /// PIN code 4 digit
    companion object {
        /**
         * Set in every onCreate before any click listener can fire, so the comparison in
         * doThingsOnButtonClick never reads it uninitialised. Being in the companion, it is shared
         * by all instances of the service.
         */
        lateinit var MY_TRUE_CODE: String
    }

    val packageNameList: MutableList<String> = ArrayList()


    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Set fonts
        font = Typeface.createFromAsset(assets, "PTN57F.ttf")

        ////====================== Create View ==================================

        val layoutInflater = LayoutInflater.from(this)
        // Inflated with no parent because the window manager becomes its parent in addView below.
        floatingView = layoutInflater.inflate(R.layout.floating_widget_layout_lock_screen, null)

        /// Params for Lock Screen --------------------------------
        val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // TYPE_APPLICATION_OVERLAY exists only from Android O, so older releases fall back to
        // TYPE_PHONE. Both need the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE keeps key
        // input focus away from this window, while touches on the full-screen view still reach the
        // buttons.
        val flagLock = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            windowType,flagLock,PixelFormat.TRANSLUCENT)

        params!!.gravity = Gravity.LEFT or Gravity.TOP
        params!!.x = 0
        params!!.y = 0

        /// Add the overlay view
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // Once this returns, the PIN pad covers the screen until removeView in onDestroy.
        windowManager!!.addView(floatingView, params)


        ////=============== Get PIN Code 4-Digit ========================
        //// Get and Show my_code
        val mSharedPreference = getSharedPreferences("SET_CODE", Context.MODE_PRIVATE)
        // The value is read once per service creation, so a code saved while the overlay is
        // showing is not used until the service is created again.
        MY_TRUE_CODE = mSharedPreference.getString("my_code", null).toString()

        ////================================  Button =====================================
        /// Init button 0-9
        this.btn0 = floatingView?.findViewById(R.id.btn0)
        // The listener appends the digit before checking it, so doThingsOnButtonClick always sees
        // the entry including the tapped digit. The same pattern repeats for btn1 to btn9.
        this.btn0!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn0!!.id
            )
            doThingsOnButtonClick(btn0!!)
        })

        this.btn1 = floatingView?.findViewById(R.id.btn1)
        this.btn1!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn1!!.id
            )
            doThingsOnButtonClick(btn1!!)
        })

        this.btn2 = floatingView?.findViewById(R.id.btn2)
        this.btn2!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn2!!.id
            )
            doThingsOnButtonClick(btn2!!)
        })

        this.btn3 = floatingView?.findViewById(R.id.btn3)
        this.btn3!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn3!!.id
            )
            doThingsOnButtonClick(btn3!!)
        })

        this.btn4 = floatingView?.findViewById(R.id.btn4)
        this.btn4!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn4!!.id
            )
            doThingsOnButtonClick(btn4!!)
        })

        this.btn5 = floatingView?.findViewById(R.id.btn5)
        this.btn5!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn5!!.id
            )
            doThingsOnButtonClick(btn5!!)
        })

        this.btn6 = floatingView?.findViewById(R.id.btn6)
        this.btn6!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn6!!.id
            )
            doThingsOnButtonClick(btn6!!)
        })

        this.btn7 = floatingView?.findViewById(R.id.btn7)
        this.btn7!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn7!!.id
            )
            doThingsOnButtonClick(btn7!!)
        })

        btn8 = floatingView?.findViewById(R.id.btn8)
        this.btn8!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn8!!.id
            )
            doThingsOnButtonClick(btn8!!)
        })

        this.btn9 = floatingView?.findViewById(R.id.btn9)
        this.btn9!!.setOnClickListener(View.OnClickListener {
            getStringCode(
                btn9!!.id
            )
            doThingsOnButtonClick(btn9!!)
        })
        // end 0-9 button

        /// Init button C
        this.btnClear = floatingView?.findViewById(R.id.btn_clear)
        // Deletes only the newest digit, and does nothing on an empty entry. It redraws the dots
        // itself, because it does not pass through doThingsOnButtonClick.
        this.btnClear!!.setOnClickListener(View.OnClickListener { // Remove last character
            if (codeString.isNotEmpty()) {
                codeString = removeLastChar(codeString) // Remove last
                setDotImagesState() // Show changes on Views
            }
        })

        ///=============== Dot ================================
        dot1 = floatingView?.findViewById(R.id.dot_1)
        dot2 = floatingView?.findViewById(R.id.dot_2)
        dot3 = floatingView?.findViewById(R.id.dot_3)
        dot4 = floatingView?.findViewById(R.id.dot_4)
        // The order of these adds sets the dot order on screen.
        dots!!.add(dot1)
        dots!!.add(dot2)
        dots!!.add(dot3)
        dots!!.add(dot4)

        /// Top title text
        val tvNameApps = floatingView!!.findViewById<TextView>(R.id.text_lock_screen_top)
        tvNameApps.typeface = font
        tvNameApps.textSize = 18F
        /// Reset PIN text
        val tvAuth = floatingView!!.findViewById<TextView>(R.id.tv_reset_pass)
        tvAuth.typeface = font
        tvAuth.textSize = 18F

    }

    /**
     * Maps a button id to its digit and appends it. An id not listed here leaves codeString
     * unchanged.
     */
    private fun getStringCode(id: Int) {
        if (id == R.id.btn0) {
            codeString += "0"
        } else if (id == R.id.btn1) {
            codeString += "1"
        } else if (id == R.id.btn2) {
            codeString += "2"
        } else if (id == R.id.btn3) {
            codeString += "3"
        } else if (id == R.id.btn4) {
            codeString += "4"
        } else if (id == R.id.btn5) {
            codeString += "5"
        } else if (id == R.id.btn6) {
            codeString += "6"
        } else if (id == R.id.btn7) {
            codeString += "7"
        } else if (id == R.id.btn8) {
            codeString += "8"
        } else if (id == R.id.btn9) {
            codeString += "9"
        }
    }

    /**
     * Acts only when the entry is full or has overflowed. Shorter entries just refresh the dots.
     */
    private fun doThingsOnButtonClick(buttonView: View) {
        if (codeString.length == PIN_LENGTH) {// check condition first
            if (MY_TRUE_CODE != null && codeString == MY_TRUE_CODE) {
                Toast.makeText(this, "Right Pin Number", Toast.LENGTH_SHORT).show()
                // Stopping the service leads to onDestroy, which removes the overlay, so a correct
                // PIN is what dismisses the lock.
                stopSelf() // Call function to stop Service
            } else {
                Toast.makeText(this, "Wrong Pin Number", Toast.LENGTH_SHORT).show()
                //Shake and Red Dots
                shakeAnimation()
            }
        } else if (codeString.length > PIN_LENGTH) {
            // A wrong four-digit entry is not cleared, so the next tap makes five characters. For
            // example, "1234" plus a tap on 7 gives "12347", which is reset here to "7" so it
            // starts a new attempt with one dot lit.
            codeString = "" // Set to blank string
            getStringCode(buttonView.id) // Add last one
        }
        // always do this function at the end
        setDotImagesState()
    }

    /// Handle Shake Animation
    private fun shakeAnimation() {
        // Shakes the whole dot row as feedback that the entry was wrong. The four dots stay lit
        // until the next digit restarts the entry.
        val clearAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.shake_anim)
        floatingView?.findViewById<View>(R.id.dot_layout)?.startAnimation(clearAnimation)
        Toast.makeText(this, "Wrong Password", Toast.LENGTH_SHORT).show()
    }

    /**
     * Lights one dot for each typed digit and dims the rest. For example, "12" lights dots 0 and 1
     * and dims dots 2 and 3. At length four every dot is lit and the second loop is skipped.
     */
    private fun setDotImagesState() {
        for (i in 0 until codeString.length) {
            // One enabled dot per entered digit
            dots!![i]!!.setImageResource(R.drawable.ic_dot_enable)
        }
        if (codeString.length < PIN_LENGTH) {
            // The upper bound 3 is the last index of the four dots. The range is empty when the
            // length is already 4.
            for (j in codeString.length..3) {
                // Remaining dots are disabled
                dots!![j]!!.setImageResource(R.drawable.ic_dot_disable)
            }
        }
    }

    /**
     * Returns the string without its last character, or an empty input unchanged.
     */
    private fun removeLastChar(s: String): String {
        if (s.isEmpty()) {
        } else {
            return s.substring(0, s.length - 1);
        }
        return s
    }

    override fun onDestroy() {
        // floatingView is set in onCreate, so the overlay added there is taken off the screen
        // before the service ends.
        if (floatingView != null) windowManager!!.removeView(floatingView)
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O. On older releases CHANNEL_ID is passed
        // to the builder but has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Lock Screen Floating Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager: NotificationManager = getSystemService(
                NotificationManager::class.java
            )
            manager.createNotificationChannel(serviceChannel)
        }
    }

    // Check if ServiceRunning or Not
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                Log.i ("isMyServiceRunning?", true.toString() + "")
                return true
            }
        }
        Log.i ("isMyServiceRunning?", false.toString() + "")
        return false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android releases.
        // FLAG_UPDATE_CURRENT refreshes any earlier intent that used the same request code 0.
        this.pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, LockScreenActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
                    or PendingIntent.FLAG_IMMUTABLE
        )
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Lock Screen Floating")
            .setContentText("Floating lock screen is ON")
            .setSmallIcon(R.drawable.ic_menu_screen_locker)
            .setContentIntent(pendingIntent)
            .build()
        // The foreground notification keeps the service, and so the overlay, from being stopped as
        // background work. The id 3 must not be zero.
        startForeground(3, notification)
        // If the system kills the service it may recreate it, which runs onCreate again and so
        // puts the PIN pad back on screen.
        return START_STICKY
    }
}
