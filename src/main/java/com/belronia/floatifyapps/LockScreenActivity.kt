/*
 * Shows the lock-screen settings screen, where the user can list the installed apps that have a
 * launcher entry and can turn a LockScreenService on or off. onCreate wires the views, the banner
 * and interstitial ads and the buttons, reads the service state, and then calls executeTask.
 * executeTask fills the shared lists in doInBackground, and its onPostExecute binds those lists to
 * the RecyclerView. The Enable button runs a chain of checks before startService runs:
 * usage-access permission, then the SET_CODE "is_set" flag, then at least one entry in the
 * CHECKED_LOCK_SCREEN preferences. Back, the home arrow and the exit menu item all share the same
 * rule: if this activity is the task root it just finishes, and otherwise it goes through
 * showInterstitialAd.
 */
package com.belronia.floatifyapps

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Process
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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.Random

class LockScreenActivity : AppCompatActivity() {
    /**
     * Assigned to this in onCreate before executeTask runs, because onPostExecute casts it back to
     * LockScreenActivity to build the adapter.
     */
    var context: Context? = null
    var font: Typeface? = null
    var font2: Typeface? = null
    var font3: Typeface? = null
    lateinit var recyclerview: RecyclerView
    private lateinit var btnChangePassCode: Button
    private lateinit var btnBriefManual: Button
    private lateinit var drawer: DrawerLayout
    private lateinit var adView: AdView
    val PERMISSION_REQUEST_CODE = 112
    lateinit var progressBar: ProgressBar
    private lateinit var progressBarHorizontal: ProgressBar
    var TAG = "MainActivity"
    /**
     * Maps each app label to its package name. If two apps share a label, the later one overwrites
     * the earlier, so both list rows for that label resolve to the same package.
     */
    val hashMap = HashMap<String, String>()
    val packageNameList: MutableList<String> = mutableListOf()
    val applicationNameList: MutableList<String> = mutableListOf()
    /**
     * Row models for LockScreenAdapter. executeTask clears and rebuilds this list each time it
     * runs.
     */
    val data = ArrayList<ItemsViewModel>()
    lateinit var mAdapter: LockScreenAdapter
    lateinit var mAdView: AdView
    /**
     * Holds a copy of the SET_CODE "is_set" preference. It is read again in onResume and on every
     * Enable click instead of being trusted from an earlier read.
     */
    var isCodeSet: Boolean = false
    val isAppSystemList = ArrayList<Boolean>()
    private lateinit var btnEnable: Button
    private lateinit var btnDisable: Button
    private var isDisconnected = false
    /**
     * Stays null until the load callback in onCreate succeeds, and is set back to null if loading
     * fails. showInterstitialAd checks it before showing.
     */
    private var mInterstitialAd: InterstitialAd? = null
    var randomGenerator: Random? = null
    var randomInt: Int = 0
    private lateinit var tvStatus: TextView
    private lateinit var adContainerView: FrameLayout
    private lateinit var appUtility: AppUtility
    /**
     * The global layout listener fires on every layout pass. This flag makes loadBanner run only
     * on the first pass, once the container has a measured width.
     */
    private var initialLayoutComplete = false

    /**
     * The order matters here. The fonts load before the title view uses font2, setContentView runs
     * before any findViewById, and context is set before executeTask reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        font = Typeface.createFromAsset(assets, "Lobster_1.3.otf")
        font2 = Typeface.createFromAsset(assets, "PTN57F.ttf")

        setContentView(R.layout.activity_lock_screen)

        context = this

        appUtility = AppUtility(this)

        recyclerview = findViewById(R.id.recyclerview)
        progressBar = findViewById(R.id.progressBarCircle)

        // If this activity is not the task root, the interstitial path runs, and that path also
        // finishes the activity. If it is the root, it finishes straight away with no ad.
        onBackPressedDispatcher.addCallback(
            this,
            object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Handle the back button event
                    if (!isTaskRoot) {
                        showInterstitialAd()
                    } else {
                        finish()
                    }
                }
            }
        )

        // The completion callback is empty, so the ad loads below are not held back until
        // initialization ends.
        MobileAds.initialize(this) { }
        // Gets a reference to the ad container.
        adContainerView = findViewById(R.id.ad_view_container)

        // The AdView is created in code with no unit id or size. loadBanner sets both later,
        // because the adaptive size needs the container's laid-out width.
        adView = AdView(this)
        adContainerView.addView(adView)
        // Load the banner once the container has been laid out
        adContainerView.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        // This request is used only for the interstitial. loadBanner builds its own request.
        val adRequest = AdRequest.Builder().build()

        // The load runs asynchronously. If the user leaves before onAdLoaded fires,
        // mInterstitialAd is still null and no ad is shown.
        InterstitialAd.load(this, getString(R.string.google_interstitial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message ?: "default")
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
            }
        })

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The support action bar is non-null here because setSupportActionBar was just given the
        // toolbar.
        val actionBar = supportActionBar!!
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowCustomEnabled(true)
        // The default title is hidden so that only the inflated custom title view appears in the
        // bar.
        actionBar.setDisplayShowTitleEnabled(false)

        val inflatorForActionBar = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mCustomView = inflatorForActionBar.inflate(R.layout.titleview, null)
        val titleTextView = mCustomView.findViewById<TextView>(R.id.title)

        // Copies the activity's title into the custom view, styled with font2 in white at size 19.
        titleTextView.setText(title)
        titleTextView.setTextSize(19.0f)
        titleTextView.setTypeface(font2)
        titleTextView.setTextColor(Color.WHITE)

        actionBar.setCustomView(mCustomView)

        btnChangePassCode = findViewById(R.id.btnChangePassCode)
        // onResume makes this button visible only once a passcode has been saved, so this dialog
        // is reachable only in that state.
        btnChangePassCode.setOnClickListener {
            val dialog = ReSetPassCodeDialogActivity(this)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }

        btnBriefManual = findViewById(R.id.btnBriefManual)
        btnBriefManual.setOnClickListener {
            showDialogForBriefManual(this)
        }

        progressBarHorizontal = findViewById(R.id.progressBar)
        tvStatus = findViewById(R.id.tvStatus)

        // Sets the initial status by scanning the running services. The LockScreenService instance
        // is created only to get its class for the name comparison.
        if (isMyServiceRunning(LockScreenService().javaClass)) {
            tvStatus.text = "Screen Locker Feature is ON"
            progressBarHorizontal.visibility = View.VISIBLE
        } else {
            tvStatus.text = "Screen Locker Feature is OFF"
            progressBarHorizontal.visibility = View.GONE
        }

        btnEnable = findViewById(R.id.btnEnable)
        btnEnable.setOnClickListener {
            // The first gate is usage access. Any status other than DENIED passes. OK opens the
            // system usage-access settings, while "No, thanks" finishes this activity.
            if (getUsageStatsPermissionsStatus(this) == PermissionStatus.DENIED) {
                showMessageOKCancel("Access settings permission is required in order to use this features") { dialog, which ->
                    val intent = Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    startActivity(intent)
                }
                return@setOnClickListener
            }

            val sharedPrefs = getSharedPreferences("SET_CODE", Context.MODE_PRIVATE)
            // The second gate is the passcode. Without one, the set-passcode dialog appears and
            // the service is not started on this click.
            isCodeSet = sharedPrefs.getBoolean("is_set", false)

            if (!isCodeSet) {
                val dialog = SetPassCodeDialogActivity(this)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            } else {
                val sharedPrefs = getSharedPreferences(
                    "CHECKED_LOCK_SCREEN", MODE_PRIVATE)
                // The third gate is selected apps. Any key stored in CHECKED_LOCK_SCREEN counts,
                // whatever its value, and an empty map shows a prompt instead of starting the
                // service.
                val sList: MutableMap<String, *> = sharedPrefs.all

                if(!sList.isNullOrEmpty()) {
                    startService()
                } else {
                    showMessageSelectApp(
                        "You need to select at least one or more apps from a list view to " +
                                "enable locker screen feature") { dialog, which ->
                        dialog.dismiss()
                    }
                }
            }
        }

        btnDisable = findViewById(R.id.btnDisable)
        // The disable dialog is shown only while the service is found running. Otherwise a toast
        // tells the user that nothing needs to be done.
        btnDisable.setOnClickListener {
            val mLockScreenService = LockScreenService()
            if (isMyServiceRunning(mLockScreenService.javaClass)) {
                val dialog = LockScreenDisableDialogActivity(this)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            } else {
                Toast.makeText(applicationContext,
                    "Lock screen has already being disabled. No need to take action.",
                    Toast.LENGTH_LONG).show()
            }
        }

        executeTask()
    }

    /**
     * Reads the passcode flag again on every resume so the change-passcode button matches the
     * stored state. onCreate has already assigned the button before the first resume.
     */
    override fun onResume() {
        super.onResume()

        val sharedPrefs = getSharedPreferences("SET_CODE", Context.MODE_PRIVATE)
        isCodeSet = sharedPrefs.getBoolean("is_set", false)

        if (!isCodeSet) {
            btnChangePassCode.visibility = View.GONE
        } else {
            btnChangePassCode.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the status label text, the same label that onCreate and startService set to the ON
     * or OFF wording.
     */
    fun changeStatus(status: String) {
        tvStatus.text = status
    }

    /**
     * Builds the app list off the UI flow in doInBackground and attaches it to the view in
     * onPostExecute. The progress spinner stays visible until that second step.
     */
    fun executeTask() {
        object : BackgroundTask(this) {
            override fun doInBackground() {
                // All four lists are cleared first, so calling this method again does not add the
                // apps a second time.
                data.clear()
                packageNameList.clear()
                applicationNameList.clear()
                isAppSystemList.clear()

                val installedPackageInfoList = packageManager.getInstalledPackages(0)

                for (i in 0 until installedPackageInfoList.size) {
                    val installedAppPackageInfo = installedPackageInfoList[i]
                    // applicationInfo may be null. A null package name becomes the string "null"
                    // and is then passed to the launch-intent check.
                    val packageName = installedAppPackageInfo.applicationInfo?.packageName
                    val isAppLaunchable = isAppLaunchable(packageName.toString())

                    // Only packages that have a launcher intent are kept, so services and
                    // libraries without an entry point are left out.
                    if (isAppLaunchable) {
                        val appName = installedAppPackageInfo.applicationInfo?.loadLabel(packageManager).toString()
                        val appPackageName = installedAppPackageInfo.applicationInfo?.packageName

                        applicationNameList.add(appName)
                        hashMap[appName] = appPackageName.toString()
                    }
                }

                // The natural String order is case-sensitive, so a label such as "Zoom" sorts
                // before "camera".
                applicationNameList.sort()
                // Walks the sorted labels and looks up each package. This keeps packageNameList
                // and data in the same alphabetical order.
                for (app in applicationNameList) {
                    val pkgName = hashMap[app]
                    if (pkgName != null) {
                        packageNameList.add(pkgName)
                        data.add(ItemsViewModel(app, pkgName))
                        Log.d(TAG, "$app ---> $pkgName")
                    }
                }
            }

            override fun onPostExecute() {
                // Binds the filled data to a new adapter and layout manager, then hides the
                // circular progress spinner.
                mAdapter = LockScreenAdapter(context as LockScreenActivity, data)
                recyclerview.layoutManager = LinearLayoutManager(this@LockScreenActivity)
                recyclerview.adapter = mAdapter

                progressBar.visibility = View.GONE
            }
        }.execute()
    }

    /**
     * A package counts as launchable when the package manager can build a launch intent for it.
     */
    private fun isAppLaunchable(packageName: String): Boolean {
        return packageManager.getLaunchIntentForPackage(packageName) != null
    }

    enum class PermissionStatus {
        GRANTED, DENIED, CANNOT_BE_GRANTED
    }

    /**
     * MODE_ALLOWED means GRANTED. MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS permission
     * check. Any other mode, such as ignored or errored, means DENIED.
     */
    fun getUsageStatsPermissionsStatus(context: Context): PermissionStatus {
        val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = mAppOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)

        return if (mode == AppOpsManager.MODE_DEFAULT) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED) PermissionStatus.GRANTED else PermissionStatus.DENIED
        } else if (mode == AppOpsManager.MODE_ALLOWED) {
            PermissionStatus.GRANTED
        } else {
            PermissionStatus.DENIED
        }
    }

    /**
     * The negative button finishes the whole activity, not just the dialog.
     */
    private fun showMessageOKCancel(message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", listener)
            .setNegativeButton("No, thanks") { _, _ ->
                finish()
            }
            .create()
            .show()
    }

    /**
     * Starts the service only if it is not already running. Both branches update the label, show
     * the bar and show the same toast, differing only in how the service is started.
     */
    fun startService() {
        val mLockScreenService = LockScreenService()

        if (!isMyServiceRunning(mLockScreenService.javaClass)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, startForegroundService requires the service to call
                // startForeground within the system's time limit.
                startForegroundService(Intent(this, LockScreenService::class.java))
                tvStatus.text = "Screen Locker Feature is ON"
                progressBarHorizontal.visibility = View.VISIBLE

                Toast.makeText(applicationContext,
                    "Screen Locker feature enabled.",
                    Toast.LENGTH_LONG).show()
            } else {
                startService(Intent(this, LockScreenService::class.java))
                tvStatus.text = "Screen Locker Feature is ON"
                progressBarHorizontal.visibility = View.VISIBLE

                Toast.makeText(applicationContext,
                    "Screen Locker feature enabled.",
                    Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(applicationContext,
                "Lock screen has already being enabled. No need to take action.",
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A single-button version of showMessageOKCancel. The caller's listener only dismisses the
     * dialog.
     */
    private fun showMessageSelectApp(message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", listener)
            .create()
            .show()
    }

    // Load an ad into the AdMob banner view.
    private fun loadBanner() {

        // This runs once, from the first global layout pass, so the container width is normally
        // known by then.
        adView.adUnitId = getString(R.string.google_banner)

        // Determine the screen width (less decorations) to use for the ad width.
        var outMetrics = DisplayMetrics()
        val adWidthPixels: Float
        val density: Float
        val adWidth: Int

        // On Android R and later, the metrics come from the system resources. Older versions fill
        // outMetrics from the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outMetrics = Resources.getSystem().displayMetrics
            density = outMetrics.density
        } else {
            val display = windowManager.defaultDisplay
            display!!.getMetrics(outMetrics)
            density = outMetrics.density
        }
        adWidthPixels = adContainerView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        adWidth = ((if (adWidthPixels == 0f) {
            outMetrics.widthPixels.toFloat()
        } else {
            adWidthPixels
        }) / density).toInt()
        // The anchored adaptive size picks a banner height suited to that dp width in the current
        // orientation.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))

        val adRequest =
            AdRequest.Builder().build()

        adView.loadAd(adRequest)
    }

    @Suppress("DEPRECATION")
    fun fromHtml(html: String?): Spanned {
        val result: Spanned = when {
            html == null -> {
                // return an empty spannable if the html is null
                SpannableString("")
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            }
            else -> {
                Html.fromHtml(html)
            }
        }
        return result
    }

    private fun centerTitle() {
        val textViews: ArrayList<View> = ArrayList<View>()

        window.decorView.findViewsWithText(textViews, title, View.FIND_VIEWS_WITH_TEXT)

        if (textViews.size > 0) {
            var appCompatTextView: AppCompatTextView? = null
            if (textViews.size == 1) {
                appCompatTextView = textViews[0] as AppCompatTextView
            } else {
                for (v in textViews) {
                    if (v.parent is Toolbar) {
                        appCompatTextView = v as AppCompatTextView
                        break
                    }
                }
            }

            if (appCompatTextView != null) {
                val params = appCompatTextView.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                appCompatTextView.layoutParams = params
                appCompatTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }

    /**
     * Draws a number from 0 to 99 and shows the ad when it is 75 or less, which is 76 of the 100
     * values. The ad is shown only if it has finished loading.
     */
    private fun showInterstitialAd() {
        //Generate a random number 0 - 99
        randomGenerator = Random()
        randomInt = randomGenerator!!.nextInt(100)
        if (randomInt <= 75) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
                // Applies the left-push animation pair to the transition that follows the ad.
                overridePendingTransition(R.anim.left_push_in, R.anim.left_push_out)
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        }

        // Runs on every call, whether or not an ad was shown.
        finish()
    }

    /**
     * Renders the HTML manual string into a TextView inside a ScrollView, so long text can scroll
     * within the dialog.
     */
    fun showDialogForBriefManual(context: Context) {

        val manual = getString(R.string.lock_screen_manual)

        val messageToShow = fromHtml(manual)

        val scrollView = ScrollView(context)
        val htmlTextViewLinearLayout = LinearLayout(context)
        htmlTextViewLinearLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        htmlTextViewLinearLayout.orientation = LinearLayout.VERTICAL
        val htmlTextView = TextView(context)
        htmlTextView.setText(messageToShow)
        htmlTextView.setPadding(15, 5, 15, 15)
        htmlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        htmlTextView.setTypeface(font2)
        htmlTextViewLinearLayout.addView(htmlTextView)
        scrollView.addView(htmlTextViewLinearLayout)

        val builder = AlertDialog.Builder(context)
        builder.setView(scrollView)
            .setIcon(R.drawable.floatify_apps_icon_168)
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
            }

        // The buttons and window are styled after show(), because the dialog's buttons are only
        // available once it has been shown.
        val alertDialog = builder.create()
        alertDialog.show()
        alertDialog.window!!.setBackgroundDrawableResource(R.drawable.alert_dialog_curved_bg)
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).textSize = 16f
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).textSize = 16f

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.rgb(0, 153, 51))
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)

        val textView = alertDialog.findViewById<TextView>(android.R.id.message)
        textView.typeface = font2
        textView.textSize = 18f
        textView.setTextColor(Color.BLACK)
    }

    /**
     * Compares the class name with each entry in the running-services list. Integer.MAX_VALUE
     * means the list is not capped.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                Log.i("isMyServiceRunning?", true.toString() + "")
                return true
            }
        }
        Log.i("isMyServiceRunning?", false.toString() + "")
        return false
    }

    // Menus code
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.screen_locker_menu, menu)

        return true
    }

    /**
     * The home arrow and the exit item follow the same task-root rule as the back callback.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                if (!isTaskRoot) {
                    showInterstitialAd()
                } else {
                    finish()
                }
            R.id.about -> {
                startActivity(Intent(this@LockScreenActivity, AboutApp::class.java))
            }
            R.id.share -> {
                // Shares a plain-text store link through the system chooser, with request code 1.
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download the app from the link below")
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.belronia.floatifyapps")
                startActivityForResult(Intent.createChooser(shareIntent, "Select one of the following Applications to share this App"), 1)
            }
            R.id.settings -> {
            }
            R.id.applist -> {
                // Opens YosidroidAppList using the right-push animation pair, the reverse
                // direction of the one used after the interstitial.
                startActivity(Intent(this@LockScreenActivity, YosidroidAppList::class.java))
                overridePendingTransition(R.anim.right_push_in, R.anim.right_push_out)
            }
            R.id.exit -> {
                if (!isTaskRoot) {
                    showInterstitialAd()
                } else {
                    finish()
                }
            }
            else -> null
        }

        return false;
    }
}
