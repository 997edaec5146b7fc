/*
 * Main screen of a floating widget app: it sets up an adaptive banner ad, a toolbar with a
 * navigation drawer and options menu, and buttons that open the feature screens, then hands itself
 * to ExecuteTask. Leaving the screen by back press or the Go Floating button always goes through
 * finishActivity, which starts FloatingWidgetShowService only when overlay permission is granted
 * and then closes the activity. The list rows are held in four parallel lists (data,
 * applicationNameList, packageNameList, isAppSystemList) that must stay index-aligned, because the
 * swipe handler reads names by adapter position and deleteAtIndex removes the same index from all
 * of them. An uninstall needs getRemovedApp to be called and the "selected_item" preference to be
 * stored before uninstallResultLauncher reports RESULT_OK.
 */
package com.belronia.floatifyapps

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.navigation.NavigationView
import java.util.concurrent.TimeUnit

/**
 * Suppressed because deleteAtIndex refreshes the whole list with notifyDataSetChanged instead of a
 * per-item notification.
 */
@SuppressLint("NotifyDataSetChanged")
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private val DRAW_OVER_OTHER_APP_PERMISSION = 123
    private val DRAW_OVER_LAY_APP_PERMISSION = "android.settings.action.MANAGE_OVERLAY_PERMISSION"

    lateinit var btnGoFloating:Button
    lateinit var btnExtraFeature:Button
    lateinit var btnNotificationFeature:Button
    lateinit var btnScreenLockerFeature:Button
    private lateinit var adView: AdView
    private lateinit var adContainerView: FrameLayout
    /**
     * Set by the first global layout callback so that loadBanner runs only once, even though the
     * listener fires on every later layout pass.
     */
    private var initialLayoutComplete = false
    lateinit var mAdView: AdView
    private lateinit var drawer: DrawerLayout
    lateinit var appUtility: AppUtility
    /**
     * Assigned to this activity in onCreate; the swipe dialog, startNewActivity and the rate menu
     * item read it, and the rate item dereferences it with !!, so they all depend on onCreate
     * having run.
     */
    var context: Context? = null
    lateinit var instructionTextView: TextView
    val doorDash = "com.doordash.driverapp"
    val ubereat = "com.ubercab.driver"
    val youtube = "com.google.android.youtube"
    lateinit var layoutForExtraFeatureButtons: LinearLayout
    private var mInterstitialAd: InterstitialAd? = null
    val hashMap = HashMap<String, String>()
    var is_permission_allowed_once = false
    lateinit var recyclerview: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var mAdapter: CustomAdapter

    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Parallel lists: index i of packageNameList, applicationNameList, isAppSystemList and data
     * all describe the same adapter row.
     */
    val packageNameList: MutableList<String> = ArrayList()
    val applicationNameList: MutableList<String> = ArrayList()
    val data = ArrayList<ItemsViewModel>()
    val isAppSystemList = ArrayList<Boolean>()
    /**
     * Set by getRemovedApp and read by deleteAtIndex to find the uninstalled app's key in the
     * CHECKED_APP preferences.
     */
    var stringAppNameRemoved = ""
    var stringPackageNameRemoved = ""
    val TAG = "Floatify"

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Back press does not simply close the screen: it goes through finishActivity, so the
        // floating service starts when permission exists, and otherwise a toast is shown and the
        // activity stays open.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishActivity()
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)

        MobileAds.initialize(this) {}
        adContainerView = findViewById(R.id.ad_view_container)
        adView = AdView(this)
        adContainerView.addView(adView)
        // Load the banner once, after the container's first layout pass
        adContainerView.viewTreeObserver.addOnGlobalLayoutListener {
            // Waiting for layout lets loadBanner read the container's real width; the flag stops
            // later layout passes from starting a second load.
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        drawer = findViewById(R.id.drawer_layout)
        val toolbar:Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.app_name)
        // centerTitle searches the view tree for the title text, so it has to run after
        // setSupportActionBar and the title assignment.
        centerTitle()
        val toggle = ActionBarDrawerToggle(this, drawer,toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        toggle.isDrawerIndicatorEnabled = true
        drawer.addDrawerListener(toggle)
        // syncState puts the drawer indicator in step with the drawer's current open or closed
        // state.
        toggle.syncState()
        val navigationView: NavigationView = findViewById(R.id.navigationView)
        navigationView.setNavigationItemSelectedListener(this)

        appUtility = AppUtility(this)
        context = this
        instructionTextView = findViewById(R.id.instruction)
        btnGoFloating = findViewById(R.id.btGoFloating)
        btnExtraFeature = findViewById(R.id.btExtraFeature)
        btnNotificationFeature = findViewById(R.id.btnNotificationFeature)
        btnScreenLockerFeature = findViewById(R.id.btnScreenLockFeature)
        layoutForExtraFeatureButtons = findViewById(R.id.layoutForExtraFeatureButtons)
        recyclerview = findViewById(R.id.recyclerview)
        progressBar = findViewById(R.id.progressBar)


        // Uses the same path as back press: start the overlay service if permitted, then finish.
        btnGoFloating.setOnClickListener {
            finishActivity()
        }



        val animSlideDown: Animation =  AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down);
        val animSlideUp: Animation =  AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up);

        // Toggles the extra feature panel; the slide-down animation plays only when opening,
        // closing hides it at once, and the arrow icon flips to show which way the next tap goes.
        btnExtraFeature.setOnClickListener(){
            if (layoutForExtraFeatureButtons.visibility == View.VISIBLE){
                layoutForExtraFeatureButtons.visibility = View.GONE
                val icon = ContextCompat.getDrawable(this,R.drawable.ic_menu_arrow_down)
                btnExtraFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            }
            else{
                layoutForExtraFeatureButtons.visibility = View.VISIBLE
                layoutForExtraFeatureButtons.startAnimation(animSlideDown)
                val icon = ContextCompat.getDrawable(this,R.drawable.ic_menu_arrow_up)
                btnExtraFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            }
        }

        // Both feature buttons collapse the panel and reset the arrow before starting their
        // activity with the push transition, so the panel is closed when the user comes back.
        btnNotificationFeature.setOnClickListener(){
            val icon = ContextCompat.getDrawable(this,R.drawable.ic_menu_arrow_down)
            btnExtraFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            layoutForExtraFeatureButtons.visibility = View.GONE
            val intentWakeOnNotification = Intent(this, WakeOnNotificationActivity::class.java)
            val animin = ActivityOptions.makeCustomAnimation(this,R.anim.right_push_in,R.anim.right_push_out).toBundle()
            startActivity(intentWakeOnNotification,animin)
        }
        btnScreenLockerFeature.setOnClickListener(){
            val icon = ContextCompat.getDrawable(this,R.drawable.ic_menu_arrow_down)
            btnExtraFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            layoutForExtraFeatureButtons.visibility = View.GONE
            val intentScreenLocker = Intent(this, LockScreenActivity::class.java)
            val animin = ActivityOptions.makeCustomAnimation(this,R.anim.right_push_in,R.anim.right_push_out).toBundle()
            startActivity(intentScreenLocker,animin)
        }

        executeTask()
        // The instance exists only to supply the service class; a running service is stopped while
        // this screen is open, and finishActivity starts it again on exit.
        val floatingIdentifier = FloatingWidgetShowService()
        val intent = Intent(applicationContext, floatingIdentifier.javaClass)
        if (isMyServiceRunning(floatingIdentifier.javaClass)){
            stopService(intent)
        }
    }
    /**
     * Creates a new ExecuteTask bound to this activity and calls execute on it; onCreate calls
     * this once.
     */
    fun executeTask(){
        val backgroundTask = ExecuteTask(this)
        backgroundTask.execute()
    }
    /*
    * Hide the extra feature buttons if they are shown
    * */
     @SuppressLint("NotifyDataSetChanged")
     internal fun collapseExtraButtonsView(){
        // Does nothing when the panel is already hidden; otherwise it also resets the arrow icon
        // so it matches the closed panel.
        if (layoutForExtraFeatureButtons.visibility == View.VISIBLE){
            val icon = ContextCompat.getDrawable(applicationContext,R.drawable.ic_menu_arrow_down)
            btnExtraFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            layoutForExtraFeatureButtons.visibility = View.GONE
        }
    }

    /**
     * True only when the package manager can build a launcher intent for the package; packages
     * with no launcher entry, or not installed, give false.
     */
    internal fun isAppLaunchable(packageName: String): Boolean {
        return packageManager.getLaunchIntentForPackage(packageName) != null
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun swipeRecyclerViewItem(){
        // Slid the recyclerview from right to left to show app info like version name, version code etc
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT){
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }
            @SuppressLint("NotifyDataSetChanged")
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                // This position indexes applicationNameList and packageNameList directly, which is
                // correct only while those lists stay aligned with the adapter rows.
                val position = viewHolder.absoluteAdapterPosition // Position of the swiped item
                val appName = applicationNameList[position]
                val packageName = packageNameList[position]
                when(swipeDir){
                    ItemTouchHelper.LEFT-> {

                        // The dialog cannot be cancelled, so the OK button is the only way out,
                        // and it is also what calls notifyItemChanged to slide the swiped row back
                        // into place.
                        val builder = AlertDialog.Builder(this@MainActivity.context)
                        builder.setMessage(getPackageInfo(appName,packageName)).setCancelable(false)
                            // Set positive button and a clickListener
                            .setPositiveButton("OK") { dialog, _->
                                mAdapter.notifyItemChanged(viewHolder.absoluteAdapterPosition) // To get back the swiped view back to its original position this function is used
                                dialog.cancel()
                            }
                        val alert = builder.create()
                        alert.show()
                    }else->{

                }}}

            // While a swipe is in progress, draws a coloured strip in the uncovered area and the
            // app's icon inside it, then lets the default drawing move the row.
            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean){
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val position: Int = viewHolder.absoluteAdapterPosition
                    val packageName = packageNameList[position]
                    val drawable = packageManager?.getApplicationIcon(packageName)
                    val bitmap = if (drawable != null) {
                        getBitmapFromDrawable(drawable)
                    } else {
                        null
                    }
                    bitmap as Bitmap
                    val itemView: View = viewHolder.itemView
                    // The icon square is one third of the row height. For a 150 px row, height is
                    // 50, so the icon fills the 50×50 square from top+50 to bottom−50, inset 50 px
                    // from the row edge.
                    val height = (itemView.bottom.toFloat() - itemView.top.toFloat()) / 3
                    if (dX > 0) { // Swiping right: the icon is drawn on the left
                        // Draw background and icon
                        val p = Paint()
                        p.color = Color.parseColor("#388E3C")
                        c.drawRect(RectF(itemView.left.toFloat(), itemView.top.toFloat(), dX, itemView.bottom.toFloat()), p)
                        c.drawBitmap(bitmap, null, RectF(itemView.left+height , itemView.top+height, itemView.left+2*height, itemView.bottom-height), p)
                    }
                    else if (dX < 0) {
                        // Swiping left: the icon is drawn on the right

                        val p = Paint()
                        p.color = Color.parseColor("#D32F2F")
                        // The strip runs from right + dX to the right edge; with dX = −200 it
                        // covers the rightmost 200 px of the row.
                        c.drawRect(RectF(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat()), p)

                        c.drawBitmap(bitmap, null, RectF(itemView.right-2*height, itemView.top+height, itemView.right-height, itemView.bottom-height), p)
                    }
                }
                // super receives half of dX, so the row moves half as far as the finger (dX −200
                // moves it 100 px), while the strip above is drawn with the full dX.
                val factor = 2
                super.onChildDraw(c, recyclerView, viewHolder, dX / factor, dY, actionState, isCurrentlyActive)
            }

        })
        itemTouchHelper.attachToRecyclerView(recyclerview) // if detached, Swipe will be disabled.
    }

    /**
     * Renders the drawable into a new ARGB_8888 bitmap at its intrinsic size; setting the bounds
     * to the whole canvas makes it fill the bitmap.
     */
    private fun getBitmapFromDrawable(drawable: Drawable): Bitmap {
        val bmp = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bmp
    }
    /**
     * Builds the swipe dialog text. The app name line always appears; if the package is not found,
     * the exception is caught and only that line is returned. Last Updated passes the time elapsed
     * since lastUpdateTime, and PackageInfoCompat gives the long version code on every API level.
     */
    private fun getPackageInfo(appName: String,packageName:String):String{
        var appDetails = "App Name: $appName\n\n"
        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            appDetails += "Package Name: ${info.packageName}\n\n"
            appDetails += "Version Name: ${info.versionName}\n\n"
            appDetails += "Version Code: ${PackageInfoCompat.getLongVersionCode(info)}\n\n"
            appDetails += "Last Updated: ${
                millisToYearMonthDayHrMinSec(
                System.currentTimeMillis() - info.lastUpdateTime
            )}\n\n"

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appDetails
    }

    // To convert the time in milliseconds to its corresponding time of year, month, week, day, hr,min,sec,milliseconds etc
    private fun millisToYearMonthDayHrMinSec(milliseconds: Long): String {
        // Uses fixed lengths of 365-day years, 30-day months and 7-day weeks. For 400 days: years
        // = 1, remainder 35 gives months = 1, 35 % 30 = 5 gives weeks = 0 and days = 5, so the
        // text is "1  years ago." (the format's trailing space adds a second space).
        val years = TimeUnit.MILLISECONDS.toDays(milliseconds)/365
        val months = TimeUnit.MILLISECONDS.toDays(milliseconds)%365/30
        val weeks = TimeUnit.MILLISECONDS.toDays(milliseconds)%365%30/7
        val days = TimeUnit.MILLISECONDS.toDays(milliseconds)%365%30%7
        // Each of these lines keeps only the remainder within the next larger unit; for 26 hours
        // elapsed, hours = 26 − 24 = 2, and minutes, seconds and millis work the same way.
        val hours = TimeUnit.MILLISECONDS.toHours(milliseconds) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(milliseconds))
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        val millis = TimeUnit.MILLISECONDS.toMillis(milliseconds) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(milliseconds))
        var time = ""
        // Each nonzero unit replaces the text in turn, from milliseconds to years, so the largest
        // nonzero unit stands. An elapsed time of 0 returns an empty string.
        if (millis > 0){
            time = "" + String.format("%d ",millis) + " milliseconds ago."
        }
        if (seconds > 0){
            time = "" + String.format("%d ",seconds) + " seconds ago."
        }
        if (minutes > 0){
            time = String.format("%d ",minutes) + " minutes ago."
        }
        if (hours > 0){
            time = String.format("%d ",hours) + " hours ago."
        }
        if (days > 0){
            time = String.format("%d ",days) + " days ago."
        }
        if (weeks > 0){
            time = String.format("%d ",weeks) + " weeks ago."
        }
        if (months > 0){
            time = String.format("%d ",months) + " months ago."
        }
        if (years > 0) {
            time = String.format("%d ", years) + " years ago."
        }
        return time
    }
    private fun startNewActivity(packageName: String?) {
        var intent: Intent? = context?.packageManager?.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            //if the app is not installed then redirect the user to its store page.
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
        }

        // Start the launched activity in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
        /**
        To change the default Activity transition while launching another external applications */
        overridePendingTransition(R.anim.left_push_in, R.anim.left_push_out)
    }

    /** Called when leaving the activity */
    public override fun onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        adView.pause()
        super.onPause()
    }
    /** Called when returning to the activity */
    public override fun onResume() {
        super.onResume()
        adView.resume()
    }

    /** Called before the activity is destroyed */
    public override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    /**
     * Settings.canDrawOverlays checks the overlay permission. From Android O on,
     * startForegroundService is used, and the service must then call startForeground itself.
     * Without the permission, the activity stays open and shows the error toast.
     */
    private fun finishActivity() {
        if (Settings.canDrawOverlays(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(this, FloatingWidgetShowService::class.java))
            } else {
                startService(Intent(this, FloatingWidgetShowService::class.java))
            }
            finish()
        } else {
            errorToast()
        }
    }
    /**
     * Must be called before the uninstall result arrives; otherwise deleteAtIndex compares the
     * preference keys with the previously stored name.
     */
    fun getRemovedApp(removedAppName: String, removedPackageName: String){
        stringAppNameRemoved = removedAppName
        stringPackageNameRemoved = removedPackageName
    }
    /*
    * Receives the result of the uninstall request:
    * 'result.resultCode == RESULT_OK' means successfully uninstalled,
    * 'result.resultCode == RESULT_CANCELED' means (un)installation is cancelled
    * 'result.resultCode == RESULT_FIRST_USER' means (un)installation is failed
    * */
    val uninstallResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        result ->
        if (result.resultCode == RESULT_OK){
            deleteAtIndex(getSharedPreferences("APP_LIST_ITEMS", Context.MODE_PRIVATE).getInt("selected_item",-1))
            Toast.makeText(applicationContext,"Uninstalled",Toast.LENGTH_SHORT).show()
        }
        else if (result.resultCode == RESULT_CANCELED){
            Log.d("TAG", "onActivityResult: user canceled the (un)install")
            Toast.makeText(applicationContext,"Canceled",Toast.LENGTH_SHORT).show()

        }
        else if (result.resultCode == RESULT_FIRST_USER){
            Log.d("TAG", "onActivityResult: failed to (un)install")
            Toast.makeText(applicationContext,"Failed",Toast.LENGTH_SHORT).show()

        }
    }

    // Open the app's details settings page, where the user can force-stop it
    fun forceStopApp(packageName: String) {
        // The URI has the form package:<name>, which opens that app's system details page in a new
        // task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * Removes the same index from the four parallel lists, so the rows and their names stay
     * aligned, then redraws the whole list.
     */
    private fun deleteAtIndex(index:Int){
        data.removeAt(index)
        // The swipe handler and the adapter read these lists at the same row positions as data.
        applicationNameList.removeAt(index)
        packageNameList.removeAt(index)
        isAppSystemList.removeAt(index)
        mAdapter.notifyDataSetChanged()

        /*
              Remove the removed app's Checked (Wake) entry from SharedPreferences
             */
        val appCheckInfoFile: SharedPreferences = getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE)
        // The CHECKED_APP keys are app names; keys in a preference file are unique, so at most one
        // entry matches the removed name, and commit writes it synchronously.
        val erasingStringPref: MutableMap<String, *> = appCheckInfoFile.all
        if (erasingStringPref.isNotEmpty()) {
            val applicationList: Set<String> = appCheckInfoFile.all.keys
            for (appInfo in applicationList) {
                if (appInfo.equals(stringAppNameRemoved)) {
                    val editPref: SharedPreferences.Editor = getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE).edit()
                    editPref.remove(stringAppNameRemoved)
                    editPref.commit()
                }
            }
        }
    }
    private fun errorToast() {
        Toast.makeText(this, "Draw over other app permission not available. Can't start the application without the permission.", Toast.LENGTH_LONG).show()
    }

    /**
     * Compares the class name of each service the system reports as running with the given class.
     * Integer.MAX_VALUE asks for no limit, and from Android O on, only the caller's own services
     * are returned.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        //Code for checking if a service is running
        val manager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service: ActivityManager.RunningServiceInfo in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                Log.i ("isMyServiceRunning?", true.toString()+"")
                return true
            }
        }
        Log.i ("isMyServiceRunning?", false.toString()+"")
        return false
    }
    /**
     * Finds views whose text equals the activity title: a single match is used directly, otherwise
     * the first match whose parent is a Toolbar. That view is widened to MATCH_PARENT and its text
     * centred. With no match, nothing changes.
     */
    private fun centerTitle() {
        val textViews: ArrayList<View> = ArrayList<View>()
        window.decorView.findViewsWithText(textViews, title, View.FIND_VIEWS_WITH_TEXT)
        if (textViews.size > 0) {
            var titleTextView: AppCompatTextView? = null
            if (textViews.size == 1) {
                titleTextView = textViews[0] as AppCompatTextView
            } else {
                for (v in textViews) {
                    if (v.parent is Toolbar) {
                        titleTextView = v as AppCompatTextView
                        break
                    }
                }
            }
            if (titleTextView != null) {
                val params = titleTextView.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                titleTextView.layoutParams = params
                titleTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }

    private fun showDialogForReview(classInformation: Context, storeName:String, errorMsgProvidedFromOutside:String) {
        var errorMsg = errorMsgProvidedFromOutside
        var url = ""
        if ("google" == storeName) {
            url = "market://details?id=$packageName"
            errorMsg = errorMsgProvidedFromOutside
        }
        else if ("samsung" == storeName) {
            url = "https://apps.samsung.com/appquery/AppRating.as?appId=$packageName"
            errorMsg = errorMsgProvidedFromOutside
        }
        else if ("unknown" == storeName) {
            errorMsg = errorMsgProvidedFromOutside
            url = ""
        }
        else {
            url = ""
            errorMsg = ""
        }
        val builder = AlertDialog.Builder(this)

        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.custom_dialog_review, null)

        val textReviewMsg = view.findViewById<TextView>(R.id.txt_review_message)
        textReviewMsg.setText(errorMsg)

        builder
            .setView(view)
            .setPositiveButton("Rate It Now") { dialog, which ->
                if (url.isNotEmpty()) {
                    val openRatingApp = Intent(Intent.ACTION_VIEW)
                    openRatingApp.data = Uri.parse(url)
                    startActivity(openRatingApp)
                }
                dialog.dismiss()
            }
            .setNegativeButton("Later") { dialog, which ->
                dialog.dismiss()
            }

        val dialog = builder.create()
        dialog.show()

        // Styling Buttons [ Okay, Cancel] if Needed
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).textSize =18F
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).textSize =18F
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.dark_green))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.alert_dialog_bg)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding(20,0,20,0)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding(20,0,20,0)

        dialog.setCanceledOnTouchOutside(false)

        // With no store to rate in, only a single "Close" button remains.
        if ("unknown" == storeName) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.GONE
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text = "Close"
        }

    }

    /**
     * Converts the container width from pixels to dp for the anchored adaptive size; for example,
     * 1080 px at density 2.75 gives 392 dp. A width of 0, before layout, falls back to the full
     * display width.
     */
    private fun loadBanner() {
        // Set the ad unit ID for the AdView.
        adView.adUnitId = getString(R.string.google_banner)

        var displayMetrics = DisplayMetrics()
        val density: Float
        // From Android R on, the system resources' display metrics are used; older versions fill
        // the metrics from the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            displayMetrics = Resources.getSystem().displayMetrics
            density = displayMetrics.density
        }
        else {
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            density = displayMetrics.density
        }

        // Scale the ad's size to match the view's bounds.
        // If the ad hasn't been laid out, default to the full screen width.
        val adWidthPixels = adContainerView.width.toFloat()
        val adWidth = ((if (adWidthPixels == 0f) displayMetrics.widthPixels.toFloat() else adWidthPixels) / density).toInt()

        // Set the adSize explicitly
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))

        // Start loading the ad.
        adView.loadAd(AdRequest.Builder().build())
    }
    /**
     * Handles a drawer item, then closes the drawer; returning true marks the item as selected.
     * nav_home and unknown ids do nothing except close the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_home -> {
            }
            R.id.nav_share -> {
                val shareLink = "https://play.google.com/store/apps/details?id=com.belronia.floatifyapps"
                shareApp(shareLink)
            }
            R.id.nav_settings -> {
                // start your next activity
                val setScreenDialog = ScreenSetDialogActivity(this)
                val currentReference = setScreenDialog.window
                // The window is forced to a white background before the dialog is shown.
                currentReference!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                setScreenDialog.show()
            }
            R.id.nav_about -> {
                val intentAbout = Intent(this, AboutApp::class.java)
                startActivity(intentAbout)
            }
            R.id.nav_contact -> {
                val email = "support@mail.example"
                val subject = "Subject"
                val body = "Body"
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                emailIntent.putExtra(Intent.EXTRA_TEXT, body)

                startActivity(Intent.createChooser(emailIntent, "Send email..."))
            }
            R.id.nav_app_list -> {
                val animIn = ActivityOptions.makeCustomAnimation(this,R.anim.right_push_in,R.anim.right_push_out).toBundle()
                val intentYosidroidAppList = Intent(this, YosidroidAppList::class.java)
                startActivity(intentYosidroidAppList, animIn)
            }

            R.id.rate_this_app -> {
                val packageName = "com.belronia.floatifyapps"
                val pm: PackageManager = context!!.packageManager
                // The installer package name chooses which store's review dialog to show;
                // "com.android.vending" is the Play Store installer, and any unrecognised or
                // missing installer gives the "unknown" dialog.
                val packageInstallerSourceInfo = pm.getInstallerPackageName(packageName)

                // Ask for a review in the store the app was installed from
                if ("com.android.vending" == packageInstallerSourceInfo) {
                    showDialogForReview(this, "google", "Do you like this app?\n\nPlease take a moment to rate this app in Google Play Store.")
                }
                else if ("com.sec.android.app.samsungapps" == packageInstallerSourceInfo) {
                    showDialogForReview(this, "samsung", "Do you like this app?\n\nPlease take a moment to rate this app in Galaxy App Store.")
                }
                else {
                    showDialogForReview(this, "unknown", "App store identification unknown.\nYou don't have any app that can open this link")
                }

            }
            R.id.nav_exit -> {
                finish()
            }
            else -> {
            }
        }
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.map_menu, menu)
        return true
    }

    /**
     * The home id calls onBackPressed, which runs the registered callback and so finishActivity.
     * The method returns false for every item, and R.id.settings does nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) { //handle menu item event
            onBackPressed()
        }
        when (item.itemId) {
            R.id.about -> {
                val intentAbout = Intent(this, AboutApp::class.java)
                startActivity(intentAbout)
            }
            R.id.share -> {
                val shareLink = "https://galaxy.store/floatify"
                shareApp(shareLink)
            }
            R.id.settings -> {
            }
            R.id.applist -> {
                val animIn = ActivityOptions.makeCustomAnimation(this,R.anim.right_push_in,R.anim.right_push_out).toBundle()
                val intentYosidroidAppList = Intent(this, YosidroidAppList::class.java)
                startActivity(intentYosidroidAppList, animIn)
            }
            R.id.exit -> {
                finish()
            }
        }
        return false
    }

    /**
     * Shares the link as plain text through a chooser; if no activity can handle it, the
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    private fun shareApp(sharedLink: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val shareSub = "Download the app from the link below"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedLink)
        val shareOptionsIntent = Intent.createChooser(sharingIntent, "Choose one of the apps to share with")
        try {
            startActivity(shareOptionsIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "Your device may not support this action", Toast.LENGTH_SHORT).show()
        }
    }
}
