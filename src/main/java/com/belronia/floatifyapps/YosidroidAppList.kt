/*
 * Fetches a JSON list of app entries over HTTP, turns each entry into rows of an HTML table and
 * shows the page in a WebView, with an anchored adaptive banner below and an interstitial ad that
 * may appear when the screen is left. onCreate sets up the ad views, toolbar and WebView, then
 * calls executeTask only when a network is connected. executeTask's background step writes the
 * page into dataContent, which onPostExecute hands to the WebView. Leaving through back, the home
 * arrow or the exit item always runs showInterstitialAd, which finishes the activity.
 */
package com.belronia.floatifyapps

import android.app.Activity
import android.content.Context
import android.app.ActivityOptions
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Random
import java.util.Timer

import org.json.JSONArray
import org.json.JSONException

class YosidroidAppList : AppCompatActivity() {

    var webview: WebView? = null
    var textviewAppList: TextView? = null
    lateinit var mAdView: AdView
    var font: Typeface? = null
    var font2: Typeface? = null
    var font3: Typeface? = null
    var timer: Timer? = null
    var randomGenerator: Random? = null
    private var TAG = "MainItemListActivity"
    /**
     * Null until the asynchronous load in onCreate reports onAdLoaded, and set back to null when
     * loading fails, so showInterstitialAd has to check it before showing.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Hand-off between the two task steps: doInBackground builds the whole HTML page here and
     * onPostExecute loads it into the WebView. If the JSON cannot be parsed at all, the field
     * keeps whatever it held before.
     */
    var dataContent = ""
    /**
     * These fields hold only the entry currently being turned into HTML; each loop pass overwrites
     * them, so after the task they describe the last entry in the array.
     */
    var appId: String? = null
    var appVersionCode: String? = null
    var appProductName: String? = null
    var appPrice: String? = null
    var appGooglePlayUrl: String? = null
    var appSamsungUrl: String? = null
    var appDescription: String? = null
    var appClickCount: String? = null
    var appDateAdded: String? = null

    var randomInt = 0
    private lateinit var adView: AdView
    private lateinit var adContainerView: FrameLayout
    /**
     * Guards the global layout listener, which fires on every layout pass, so loadBanner runs only
     * once.
     */
    private var initialLayoutComplete = false

    // Launcher for the share chooser
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data
            }
        }

    /**
     * Order matters here: fonts are created, the layout is set, ads and back handling are wired,
     * the toolbar and WebView are configured, and only then is the list fetched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the font before the view is shown, otherwise the font cannot be changed
        font = Typeface.createFromAsset(assets, "Lobster_1.3.otf")
        font2 = Typeface.createFromAsset(assets, "PTN57F.ttf")
        setContentView(R.layout.activity_yosidroid_app_list)

        //Android Back-Press Handled, so doesn't need super.onBackPressed()
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showInterstitialAd()
            }
        })

        MobileAds.initialize(this) {}
        adContainerView = findViewById(R.id.ad_view_container)
        adView = AdView(this)
        adContainerView.addView(adView)

        // The banner size depends on the container width, which is zero before the first layout
        // pass, so loading waits until the view tree has been laid out.
        adContainerView.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous; if the user leaves before onAdLoaded runs, showInterstitialAd
        // finds no ad and just logs.
        InterstitialAd.load(
            this, getString(R.string.google_interstitial),
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Handle the error
                    Log.d(TAG, adError.message ?: "default")
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    this@YosidroidAppList.mInterstitialAd = interstitialAd
                }
            })

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowHomeEnabled(true)//Default App Icon
        actionBar.setDisplayHomeAsUpEnabled(true) // Enable left-arrow menu
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false) // Disabling default Title

        //To show custom title/text on Toolbar
        val mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mCustomView = mInflater.inflate(R.layout.titleview, null)
        val mTitleTextView = mCustomView.findViewById<TextView>(R.id.title)
        // Uses the activity's own title, shown in the custom view with the Lobster font because
        // the default title is turned off above.
        mTitleTextView.text = title
        mCustomView.findViewById<TextView>(R.id.title).textSize = 19f
        mCustomView.findViewById<TextView>(R.id.title).typeface = font
        mCustomView.findViewById<TextView>(R.id.title).setTextColor(Color.WHITE)
        actionBar.customView = mCustomView

        webview = findViewById(R.id.webview)

        val settings = webview!!.settings
        // JavaScript is enabled, and the default font size is 20 for the generated page.
        settings.javaScriptEnabled = true
        settings.defaultFontSize = 20
        //For responsive and Zoom-ability
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        // Built-in zoom with the on-screen controls hidden leaves pinch-to-zoom as the only way to
        // zoom.
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        webview!!.webChromeClient = WebChromeClient()

        // When no connection is reported, executeTask never runs, so the WebView stays blank and
        // the progress bar keeps whatever visibility the layout gives it.
        if (isDeviceOnline()) {
            executeTask()
        }
    }

    // To load the data from the app list php link in JSON format
    fun executeTask() {
        // The bar is shown before the task starts and hidden in onPostExecute, so it stays visible
        // for the whole fetch and parse.
        val mProgressBar = findViewById<ProgressBar>(R.id.progressBar)
        mProgressBar.visibility = View.VISIBLE
        // BackgroundTask receives both overrides; the page is built in doInBackground and shown in
        // onPostExecute, with dataContent passed between them.
        object : BackgroundTask(this) {
            override fun doInBackground() {
                // All your BACKGROUND work goes here...
                val buffer = StringBuilder()

                // The connection is let go whether or not the read succeeds.
                var con: HttpURLConnection? = null
                try {
                    // A plain GET; the whole response body is read line by line into buffer.
                    val url = URL("https://www.appcatalog.example/catalog/app_list.php?")
                    con = url.openConnection() as HttpURLConnection
                    con.requestMethod = "GET"
                    val rd = BufferedReader(InputStreamReader(con.inputStream))

                    while (true) {
                        val line = rd.readLine()
                        if (line == null) {
                            break
                        }
                        // readLine drops the line breaks, so the lines are joined with no
                        // separator; JSON does not need them.
                        buffer.append(line)
                    }
                    rd.close()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    con?.disconnect()
                }

                try {
                    // The body must be a top-level JSON array; anything else throws JSONException
                    // before dataContent is touched.
                    val rootArray = JSONArray(buffer.toString())
                    dataContent =
                        "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN'" +
                                "'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>" +
                                "<html xmlns='http://www.w3.org/1999/xhtml'>" +
                                "<head>" +
                                "<meta name='viewport' content='width=device-width, user-scalable=yes' />" +
                                "<meta content='text/html; charset=utf-8' http-equiv='Content-Type' />" +
                                "<style type='text/css'>" +
                                "@font-face {" +
                                "font-family: MyFont;" +
                                "src: url('file:///android_asset/fonts/thinner_font.ttf')" +
                                "}" +
                                "body {" +
                                "background-image: linear-gradient(to right, SkyBlue, ivory);" +
                                "font-family: MyFont;" +
                                "font-size: medium;" +
                                "text-align: justify;" +
                                "}" +
                                "</style>" +
                                "</head>" +
                                "<body>" +
                                "<div style='margin-left:0px'>" +
                                "<table style='width:100%'>"

                    // Each entry adds four table rows: the icon, name and price; the description;
                    // the two store badges; and a separator. Three entries give twelve rows before
                    // the two footer rows. A missing key makes getString throw partway through,
                    // which leaves dataContent holding an unclosed page.
                    for (i in 0 until rootArray.length()) {
                        val appJson = rootArray.getJSONObject(i)
                        appId = appJson.getString("id")
                        appVersionCode = appJson.getString("version_code")
                        appProductName = appJson.getString("product_name")
                        appPrice = appJson.getString("price")
                        appGooglePlayUrl = appJson.getString("google_play_links")
                        appSamsungUrl = appJson.getString("samsung_apps_links")
                        appDescription = appJson.getString("description")
                        appClickCount = appJson.getString("click_count")
                        appDateAdded = appJson.getString("date_added")

                        dataContent =
                            dataContent + "<tr><td><div>" + "<div><img " + "src='" + "https://www.appcatalog.example/app_images/" + TextUtils.htmlEncode(appId) + ".png'  " +
                                    "style='width:100px; height:100px; float: left; padding-right:20px;'></div>" + "<div>" + "<p><font size='2' color='black'><b>" +
                                    TextUtils.htmlEncode(appProductName) + "</b></font><br><br>" + "<font size='1' color='gray'>" + TextUtils.htmlEncode(appPrice) + "</font>" + "</p>" +
                                    "</div>" + "</div>" + "</td></tr>"

                        //To retrieve the description of the app from the JSON data
                        dataContent =
                            dataContent + "<tr><td><p style='padding-top:0px; padding-bottom:0px; padding-right:0px'><font size='2'>" +
                                    TextUtils.htmlEncode(appDescription) +
                                    "</font></p></td></tr>"

                        //To retrieve google playstore & samsung apps url from the JSON data
                        dataContent =
                            dataContent + "<tr><td><div style='width: 100%; overflow: hidden'>" +
                                    "<div style='width: 45%; float: left'>" +
                                    "<a href='" + TextUtils.htmlEncode(appSamsungUrl) + "'>" +
                                    "<img src='https://www.appcatalog.example/app_images/samsung_app_budge.png'" +
                                    " alt='Available on Samsung Galaxy Apps'" +
                                    " style='max-width: 100%; height: auto;'>" +
                                    "</a>" +
                                    "</div>" +
                                    "<div style='margin-left: 55%; visibility: visible'>" +
                                    "<a href='" + TextUtils.htmlEncode(appGooglePlayUrl) + "'>" +
                                    "<img src='https://www.appcatalog.example/app_images/google_play_budge.png'" +
                                    " alt='Get it on Google Play' style='max-width: 100%; height: auto;'>" +
                                    "</a>" +
                                    "</div>" +
                                    "</div>" +
                                    "</div>" +
                                    "</td></tr>"

                        dataContent =
                            dataContent + "<tr><td><hr style='display: block; margin-top: 0.5em; margin-bottom: 0.5em; border-width: 2px;'></td></tr>"
                    }
                    //Footer of the page
                    dataContent =
                        dataContent + "<tr><td><p style='text-align:center; padding-top:0px; padding-bottom:0px; padding-right:0px'>" +
                                "<font size='0'>Catalog Links<br>&copy;Copyright 2019. All rights reserved  </font>" +
                                "</p></td></tr>"
                    //Footer Line of the page
                    dataContent =
                        dataContent + "<tr><td><hr style='display: block; margin-top: 0.5em; margin-bottom: 0.9em; border-width: 2px;'></td></tr>"
                    // Closes the table, div, body and html opened in the header string, and only
                    // happens when every entry parsed.
                    dataContent = dataContent + "</table>" + "</div>" + "</body>" + "</html>"
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onPostExecute() {
                // Back to main thread after doingInBackground
                webview!!.loadDataWithBaseURL(null, dataContent, "text/html", "utf-8", null)
                mProgressBar.visibility = View.INVISIBLE
            }

        }.execute()
    }

    override fun onResume() {
        super.onResume()
        // The banner resumes after the activity does and, in onPause, pauses before it, so it is
        // active only while the screen is in front.
        adView.resume()
    }

    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // adView is always created in onCreate, so it is set up by the time this runs.
        adView.destroy()
        randomGenerator = null
        super.onDestroy()
    }

    private fun isDeviceOnline(): Boolean {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connMgr.activeNetworkInfo
        // True only when an active network exists and reports a connection; a null result counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Called once from the global layout listener, after the container has a measured width.
     */
    private fun loadBanner() {
        // Set the adUnitId (defined in values/strings.xml)
        adView.adUnitId = getString(R.string.google_banner)

        val adRequest = AdRequest.Builder().build()

        // Determine the screen width (less decorations) to use for the ad width.
        var displayMetrics = DisplayMetrics()
        val density: Float
        // API 30 and up read the system display metrics; older versions fill the empty
        // DisplayMetrics from the window's default display. Both paths only need the density and
        // the pixel width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // SDK 30+
            displayMetrics = Resources.getSystem().displayMetrics
            density = displayMetrics.density
        } else {
            // 29-
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            density = displayMetrics.density
        }

        val displayWidthPixels = adContainerView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width
        val adWidthPixels = if (displayWidthPixels == 0f) displayMetrics.widthPixels.toFloat() else displayWidthPixels

        // Pixels become density-independent units for the adaptive size. For example, 1080 px at
        // density 2.75 gives 392.7, which toInt truncates to 392.
        val adWidth = (adWidthPixels / density).toInt()
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))

        // Start loading the ad in the background.
        adView.loadAd(adRequest)
    }

    /**
     * Always ends with finish(), whether or not an ad is shown, so every caller leaves the
     * activity through here.
     */
    private fun showInterstitialAd() {
        // Display an Interstitial Ad about 91% of the time
        randomGenerator = Random()
        // nextInt(100) gives 0 to 99, and the test passes for 0 to 90, which is 91 of the 100
        // values. A draw of 95 skips the ad and goes straight to finish().
        randomInt = randomGenerator!!.nextInt(100)
        if (randomInt <= 90) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
                // Applies the left push animations to the transition that show() starts.
                overridePendingTransition(R.anim.left_push_in, R.anim.left_push_out)
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        }
        finish()
    }

    // To have menu bar in the Toolbar (3 dots)
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates map_menu, which supplies the about, share, settings, applist and exit items
        // handled below.
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.map_menu, menu)
        return true
    }

    // Handles the Toolbar home button and menu items
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes through showInterstitialAd and so finishes the activity; its id
        // matches no branch in the when block below.
        if (item.itemId == android.R.id.home) {
            showInterstitialAd()
        }

        when (item.itemId) {
            R.id.about -> startActivity(Intent(this, AboutApp::class.java))
            R.id.share -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                // The text shared is the store link for this package, with a fixed subject line.
                val shareBodyText = "https://play.google.com/store/apps/details?id=com.belronia.floatifyapps"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download the app from the link below")
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
                // Sent through startForResult, so any result comes back to the launcher registered
                // as a field.
                startForResult.launch(Intent.createChooser(sharingIntent, "Select one of the following Applications to share this App"))
            }
            R.id.settings -> {
            }
            R.id.applist -> {
                // Opens another instance of this same activity with the right push animations,
                // which fetches and builds the list again.
                val intent = Intent(this, YosidroidAppList::class.java)
                val transitionBundle =
                    ActivityOptions.makeCustomAnimation(this, R.anim.right_push_in, R.anim.right_push_out).toBundle()
                startActivity(intent, transitionBundle)
            }
            R.id.exit -> {
                //To Display an Interstitial Ads
                showInterstitialAd()
                // showInterstitialAd has already called finish(), so this second call changes
                // nothing.
                finish()
            }
        }
        // Returning false in every case, handled or not, lets the framework keep dispatching the
        // menu selection.
        return false
    }
}
