/*
 * Runs a screen for a notification-listener service: it shows whether WakeOnNotificationService is
 * running, posts a test notification, and sends the user to the system listener settings to turn
 * that access on or off. onCreate sets everything up in order: fonts, back handling, a banner ad
 * loaded once its container is laid out, an interstitial preloaded into mInterstitialAd, a custom
 * action-bar title, the POST_NOTIFICATIONS request, and click handlers for three help panels and
 * the action buttons. onResume refreshes the status text each time the screen comes back, for
 * example after the settings page. Back, the exit button, the home arrow and the exit menu item
 * all go through showInterstitialAd, which may show the preloaded ad and then always finishes the
 * activity.
 */
package com.belronia.floatifyapps

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.ArrayList
import java.util.Random

/**
 * The lateinit views are all assigned in onCreate before any click handler or onResume can read
 * them.
 */
class WakeOnNotificationActivity : AppCompatActivity() {


    /**
     * Written only by onResume, so it reflects the service state when the screen last came to the
     * front.
     */
    private lateinit var tvStatus : TextView
    /**
     * The three help panels; the help buttons keep at most one of them visible, and hideVisibility
     * hides all three.
     */
    private lateinit var topLayout1 : RelativeLayout
    private lateinit var topLayout2 : RelativeLayout
    private lateinit var topLayout3 : RelativeLayout
    private lateinit var btnCreateNotification : Button
    private lateinit var btnEnable : Button
    private lateinit var btnDisable : Button
    private lateinit var textView1: TextView
    private lateinit var textView2 : TextView
    private lateinit var textView3 : TextView
    private lateinit var btnHelpCreateNotification : ImageButton
    private lateinit var btnHelpEnable : ImageButton
    private lateinit var btnHelpDisable : ImageButton
    private lateinit var btnExitApp : Button
    private lateinit var btnBriefManual : Button
    var font: Typeface? = null
    /**
     * Applied to the custom action-bar title and to the brief-manual dialog text.
     */
    var font2: Typeface? = null
    var font3: Typeface? = null
    var context: Context? = null
    /**
     * Replaced on every showInterstitialAd call; randomInt keeps the most recent draw.
     */
    var randomGenerator: Random? = null
    var randomInt: Int = 0
    /**
     * Null until the load callback succeeds, and set back to null when loading fails, so
     * showInterstitialAd can tell whether an ad is ready.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "MainActivity"
    lateinit var mAdView: AdView
    private lateinit var adView: AdView
    private lateinit var adContainerView: FrameLayout
    /**
     * The global layout listener fires on every layout pass, so this flag makes sure loadBanner
     * runs only on the first one.
     */
    private var initialLayoutComplete = false
    private lateinit var drawer: DrawerLayout
    private var isDisconnected = false
    /**
     * Passed with the permission request and matched in onRequestPermissionsResult to pick out
     * that request's result.
     */
    val PERMISSION_REQUEST_CODE = 112

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fonts are read from the app's asset files before the layout is set.
        font = Typeface.createFromAsset(assets, "Lobster_1.3.otf")
        font2 = Typeface.createFromAsset(assets, "PTN57F.ttf")
        context = this
        setContentView(R.layout.activity_wake_on_notification)
        // Handle the back button event
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                showInterstitialAd() //This is to show interstitial ad just before the page closes
            }
        }
        // Registered with this activity as lifecycle owner, the enabled callback takes over the
        // default back action, so the screen closes on back only because showInterstitialAd calls
        // finish.
        onBackPressedDispatcher.addCallback(this, callback)

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this) {}
        // The AdView is created in code without a size; loadBanner sets its size later, because
        // the adaptive size needs the container's measured width.
        adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
        adView = AdView(this)
        adContainerView.addView(adView)
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener is never removed, so without the flag every later layout pass would
            // build and load a new banner request.
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        // Preloads the interstitial so it is ready when the user leaves; if loading fails the
        // field stays null and leaving simply closes the screen.
        val adRequest = AdRequest.Builder().build() //This is to load the interstitial ad so it stands ready
        InterstitialAd.load(this, getString(R.string.google_interstitial), adRequest, object :
            InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message ?: "default")
                mInterstitialAd = null
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {

                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
            }
        })
        val myToolbar: Toolbar? = this.findViewById(R.id.toolbar) //This links to the toolbar
        setSupportActionBar(myToolbar) //to display custom tool bar
        // Each `!!` throws if setSupportActionBar left the activity without an action bar.
        this.supportActionBar!!.setDisplayShowHomeEnabled(true) //necessary action bar settings
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true) //necessary action bar settings
        this.supportActionBar!!.setDisplayShowCustomEnabled(true) //necessary action bar settings
        this.supportActionBar!!.setDisplayShowTitleEnabled(false) //It disables the default title in action bar so that to show only custom title provided in the XML
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, and then set as the action bar's custom view, showing the
        // activity title in font2 at 16 and in white.
        val view = inflater.inflate(R.layout.titleview, null) //This accesses the custom title page titleview, which gets displayed in the action bar
        view.findViewById<TextView>(R.id.title).text = title //This provide the available title as there is no space for the default title
        view.findViewById<TextView>(R.id.title).textSize = 16.0f
        view.findViewById<TextView>(R.id.title).typeface = font2
        view.findViewById<TextView>(R.id.title).setTextColor(Color.WHITE)
        this.supportActionBar!!.customView = view //This is the code needed to showing the custom XML as action bar


        // Check if the POST_NOTIFICATIONS permission is granted
        val permgranted =
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                this,
                "android.permission.POST_NOTIFICATIONS"
            )
        // The request is made only on API levels above S_V2 and only while no rationale is due,
        // which is the case on the first ask and after the user chose not to be asked again; when
        // a rationale is due, onCreate asks nothing.
        if (permgranted) {
            //Doing nothing
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                if (!shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    getNotificationPermission()
                }
            }
        }
        btnBriefManual = findViewById(R.id.btnBriefManual)
        btnBriefManual.setOnClickListener {
            showDialogForBriefManual(this)
        }
tvStatus   = findViewById(R.id.tvStatus)
topLayout1 = findViewById(R.id.topLayout1)
topLayout2 = findViewById(R.id.topLayout2)
topLayout3 = findViewById(R.id.topLayout3)
         textView1 = findViewById(R.id.textView1)
         textView2 = findViewById(R.id.textView2)
         textView3 = findViewById(R.id.textView3)
        // The string resources hold HTML markup, which fromHtml turns into styled text.
        textView1.text = fromHtml(getString(R.string.create_notification))
        textView2.text = fromHtml(getString(R.string.enable_notification))
        textView3.text = fromHtml(getString(R.string.disable_notification))
        btnHelpCreateNotification = findViewById(R.id.btnHelpCreateNotification)
        // Each help button shows its own panel and hides the other two, and each X button hides
        // all three through hideVisibility.
        btnHelpCreateNotification.setOnClickListener {
            topLayout1.visibility = View.VISIBLE
            topLayout2.visibility = View.GONE
            topLayout3.visibility = View.GONE
        }
        findViewById<ImageButton>(R.id.btnXout1).setOnClickListener {
            hideVisibility()
        }
        btnHelpEnable = findViewById(R.id.btnHelpEnable)
        btnHelpEnable.setOnClickListener {
            topLayout1.visibility = View.GONE
            topLayout2.visibility = View.VISIBLE
            topLayout3.visibility = View.GONE
        }
        findViewById<ImageButton>(R.id.btnXout2).setOnClickListener {
            hideVisibility()
        }
        btnHelpDisable = findViewById(R.id.btnHelpDisable)
        btnHelpDisable.setOnClickListener {
            topLayout1.visibility = View.GONE
            topLayout2.visibility = View.GONE
            topLayout3.visibility = View.VISIBLE
        }
        findViewById<ImageButton>(R.id.btnXout3).setOnClickListener {
            hideVisibility()
        }

        btnExitApp = findViewById(R.id.btnExitApp)
        btnExitApp.setOnClickListener {
            showInterstitialAd()
        }
        btnCreateNotification = findViewById<Button>(R.id.btnCreateNotification)
        btnCreateNotification.setOnClickListener {
            val permgranted = Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 ||
                PackageManager.PERMISSION_GRANTED == checkSelfPermission("android.permission.POST_NOTIFICATIONS"
                )
            // The permission is checked again on every tap, because the user may have changed it
            // since onCreate. Before API 33 there is no such permission and notifications may be
            // posted.
            if (permgranted) {
                var notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The builder starts on the default channel id; on API 26 and above setChannelId
                // switches it to NOTIFICATION_CHANNEL_ID, and that channel is created on every
                // tap, which leaves an already existing channel's importance unchanged.
                val notificationBuilder = NotificationCompat.Builder(this, default_notification_channel_id)
                notificationBuilder.setContentTitle("My Notification")
                notificationBuilder.setContentText("Notification Listener Service Example")
                notificationBuilder.setTicker("Notification Listener Service Example")
                notificationBuilder.setSmallIcon(R.drawable.ic_info_icon_24)
                notificationBuilder.setAutoCancel(true)
                /*** Creates channel */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance)
                    notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                val notification = notificationBuilder.build()
                // The id is the current time in milliseconds cut to its low 32 bits and may be
                // negative; taps in different milliseconds get different ids, so each posts a
                // separate notification instead of replacing the last one.
                notificationManager.notify(System.currentTimeMillis().toInt(), notification)
            } else {
                // The listener is empty, so OK only closes the dialog.
                showMessageDialog("Since you opted out from allowing Notification permission on your previous activity, this feature is not available If you want to opt in, please reinstall the app and allow Notification permission on prompt window." ) { dialog, which -> }

            }
        }


        btnEnable = findViewById(R.id.btnEnable)
        btnEnable.setOnClickListener { //opens the listener settings if the notification service is not running yet
            // Whether access is enabled is judged from whether the listener service is running,
            // and the settings screen is opened only when it is not.
            if(isNotificationPermissionAllowed() == true){
                Toast.makeText(applicationContext, "Already enabled notification service. No need to take action.", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(applicationContext, "Please enable notification service for this app.", Toast.LENGTH_LONG).show()
                startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        }
        }
        btnDisable = findViewById(R.id.btnDisable)
        btnDisable.setOnClickListener { //opens the listener settings if the notification service is running
            // Opens the same settings screen as btnEnable, but only when the service is running,
            // so that the user can switch it off.
            if(isNotificationPermissionAllowed() == true){
                Toast.makeText(applicationContext, "Please disable notification service for this app.", Toast.LENGTH_LONG).show()
                startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
            } else {
                Toast.makeText(applicationContext, "Already disabled notification Service. No need to take action.", Toast.LENGTH_LONG).show()
                  }
        }
    }

    /**
     * Runs after onCreate and on every return from the settings screen, so the status text follows
     * any change the user made there.
     */
    override fun onResume() {
        super.onResume()
        if (isNotificationPermissionAllowed()) {
            tvStatus.text = "Notification Access Enabled"
        } else {
            tvStatus.text = "Notification Access Disabled"
        }
    }

    /**
     * Scans every running service entry, capped at Int.MAX_VALUE, and returns true on the first
     * whose class name equals WakeOnNotificationService; on API 26 and above the list covers only
     * this app's own services.
     */
    fun isNotificationPermissionAllowed(): Boolean {
        val am = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in am.getRunningServices(Int.MAX_VALUE)) {
            if (WakeOnNotificationService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Asks for POST_NOTIFICATIONS only above S_V2, since older versions have no such permission;
     * any exception from the request is ignored.
     */
    fun getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(
                    this, arrayOf("android.permission.POST_NOTIFICATIONS"), PERMISSION_REQUEST_CODE
                )
            }
        } catch (e: java.lang.Exception) {
        }
    }
    /**
     * Only the first result is read, because the request asks for one permission. If it is denied
     * while a rationale is due, the OK button asks again and Exit closes the screen; if it is
     * denied with no rationale due, nothing happens here, and a later tap on btnCreateNotification
     * shows the opt-out message instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
           PERMISSION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty()) {
                    val isGranted: Boolean =  grantResults[0] == PackageManager.PERMISSION_GRANTED

                    if (isGranted) { //permission granted, nothing to do
                    } else {
                        if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                            showMessageOKCancel("Notification permission is required in order to use this App's features", DialogInterface.OnClickListener { dialog, which ->
                                requestPermissions( arrayOf("android.permission.POST_NOTIFICATIONS"), PERMISSION_REQUEST_CODE)
                            })
                            return
                        }
                    }
                }
            }

        }
    }

    /**
     * Two-button dialog: the caller decides what OK does, and Exit finishes the activity.
     */
    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Exit", { dialog, which -> finish() })
            .create()
            .show()
    }
    /**
     * One-button dialog whose OK action is supplied by the caller.
     */
    private fun showMessageDialog(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .create()
            .show()
    }

    /**
     * Runs once, from the first layout pass, when the container already has a measured width.
     */
    private fun loadBanner() {
        adView.adUnitId = getString(R.string.google_banner)
        // Determine the width to use for the ad. If the ad container hasn't been
        // laid out, default to the full screen width.
        var outMetrics = DisplayMetrics()
        val density: Float
        // On API 30 and above the metrics come from the system resources rather than from the
        // window's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outMetrics = Resources.getSystem().displayMetrics
            density = outMetrics.density
        } else {
            windowManager.defaultDisplay.getMetrics(outMetrics)
            density = outMetrics.density
        }
        var adWidthPixels = adContainerView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // The adaptive size wants its width in dp, e.g. a 1080-pixel container at density 2.75
        // gives 1080 / 2.75 = 392 dp; a container width of 0 falls back to the full display width
        // in pixels.
        val adWidth = (adWidthPixels / density).toInt()
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))
        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
    /**
     * Closes whichever help panel is open, by setting all three to GONE.
     */
    private fun hideVisibility() {
        topLayout1.visibility = View.GONE
        topLayout2.visibility = View.GONE
        topLayout3.visibility = View.GONE
    }

    /**
     * Null input yields empty text; API 24 and above use FROM_HTML_MODE_LEGACY, while older
     * versions call the one-argument form.
     */
    fun fromHtml(html: String?): Spanned = if (html == null) {
        SpannableString("")
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }

    /**
     * Searches the window for views whose text equals the activity title; a single match is cast
     * straight to AppCompatTextView, and a different type would throw ClassCastException, while
     * several matches pick the first one whose parent is a Toolbar.
     */
    private fun centerTitle() {
        val outViews = ArrayList<View>() //This is just to place the current action bar name at the central
        window.decorView.findViewsWithText(outViews, this.title, View.FIND_VIEWS_WITH_TEXT)
        if (outViews.isEmpty())
            return
        var titleView: AppCompatTextView? = null
        if (outViews.size == 1) {
            titleView = outViews[0] as AppCompatTextView
        } else {
            for (view: View in outViews) {
                if (view.parent is Toolbar) {
                    titleView = view as AppCompatTextView
                    break
                }
            }
        }
        // Stretching the title to full width and centring its text places it in the middle of the
        // bar.
        if (titleView != null) {
            val params = titleView.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            titleView.layoutParams = params
            titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        } //This is just to place the current action bar name at the central
    }
    /**
     * nextInt(100) returns 0 to 99 and the test passes for 0 to 90, i.e. 91 of 100 values, so a
     * loaded ad shows about 91% of the time; a draw of 95 skips it. finish runs in every case, so
     * the ad appears while the activity closes.
     */
    private fun showInterstitialAd() {
        randomGenerator = Random()
        randomInt = randomGenerator!!.nextInt(100) //This is set to between 0 and 99
        if (randomInt >= 0 && randomInt <= 90) { //change the second value for probability eg. 9 for 1/10
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
                // Plays the push-out animation for the closing screen.
                this.overridePendingTransition(R.anim.left_push_in, R.anim.left_push_out)
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }

        }
        finish()
    }
    /**
     * Builds a ScrollView around a LinearLayout holding the HTML manual, so long text can scroll;
     * the dialog cannot be cancelled, so only OK closes it.
     */
    fun showDialogForBriefManual(context: Context) { //This is for showing a info box in the center of the screen
        val spanned = fromHtml(getString(R.string.wake_on_notification_manual))
        val scrollView = ScrollView(context)
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.orientation = LinearLayout.VERTICAL
        val messageText = TextView(context)
        messageText.text =spanned
        messageText.setPadding(15, 5, 15, 15)
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        linearLayout.addView(messageText)
        scrollView.addView(linearLayout)
        val builder = AlertDialog.Builder(context)
        builder.setView(scrollView)
            .setIcon(R.drawable.floatify_apps_icon_168)
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, which -> // When the user clicks OK button
                dialog.dismiss()
            }
        val alertDialog = builder.create()
        alertDialog.show()
        val window = alertDialog.window
        // The window and buttons exist only after show(), which is why they are styled afterwards.
        window!!.setBackgroundDrawableResource(R.drawable.alert_dialog_curved_bg)
        val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        okButton.textSize = 16f
        cancelButton.textSize = 16f
        okButton.setTextColor(Color.rgb(0, 153, 51))
        cancelButton.setTextColor(Color.RED)
        val textView = alertDialog.findViewById<TextView>(android.R.id.message)
        textView.typeface = font2
        textView.textSize = 18f //change text size
        textView.setTextColor(Color.BLACK) // change text color
    }

    /**
     * Fills the options menu from map_menu; returning true makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.map_menu, menu)
        return true
    }



    /**
     * The home arrow leaves through showInterstitialAd before the when is checked; no branch
     * matches it, and the method returns false for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            showInterstitialAd()
        }
        when (item.itemId) {

            R.id.about -> {
                val aboutIntent = Intent(this, AboutApp::class.java)
                startActivity(aboutIntent)
            }
            R.id.share -> {
                // Shares plain text through a chooser started with request code 1.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download the app from the link below")
                // Here you add some text
               shareIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.belronia.floatifyapps")
                startActivityForResult(
                    Intent.createChooser(
                        shareIntent,
                        "Select one of the following Applications to share this App"
                    ), 1
                )

            }

            R.id.settings -> {

            }
            R.id.applist -> {
                // Opens the app list, and the push animation plays between the two screens.
                val listIntent = Intent(this, YosidroidAppList::class.java)
                startActivity(listIntent)
                this.overridePendingTransition(R.anim.right_push_in, R.anim.right_push_out)
            }

            R.id.exit -> {
                showInterstitialAd()
            }

        }

        return false
    }

    /**
     * NOTIFICATION_CHANNEL_ID names the channel created on API 26 and above;
     * default_notification_channel_id is only the id the builder starts with.
     */
    companion object {
        const val NOTIFICATION_CHANNEL_ID = "10001"
        private const val default_notification_channel_id = "default"
    }
}
