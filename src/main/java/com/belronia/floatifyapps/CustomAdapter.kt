/*
 * Shows each ItemsViewModel in mList as a card with the app's label, its icon looked up by package
 * name, and buttons to uninstall, launch or force-stop it, plus a checkbox. isAppSystemList is
 * read at the same position as mList, so it needs at least as many entries. The checkbox state
 * lives in the "CHECKED_APP" preferences, keyed by app label with the package name as value:
 * onBindViewHolder reads it and updateSharedPreferenceFile writes it. The uninstall and force-stop
 * clicks cast context to MainActivity, so the adapter must be created with that activity as its
 * context.
 */
package com.belronia.floatifyapps

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class CustomAdapter(
    private val context: Context,
    private val isAppSystemList: List<Boolean>,
    private val mList: ArrayList<ItemsViewModel>,
    private val uninstallResultLauncher: ActivityResultLauncher<Intent>
) : RecyclerView.Adapter<CustomAdapter.ViewHolder>() {
    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the card_view_design view
        // that is used to hold list item
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.card_view_design, parent, false)

        return ViewHolder(view)
    }

    // binds the list items to a view
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemsViewModel: ItemsViewModel = mList.get(position)
        holder.textView.text = itemsViewModel.stringAppName
        // The font is loaded from the assets again on every bind and is applied to both the label
        // and textView2.
        val font = Typeface.createFromAsset(context.assets, "PTN57F.ttf")
        holder.textView.setTypeface(font)
        holder.textView2.setTypeface(font)

        val packageManager = context.packageManager
        // The lookup is by package name, and its icon fills the row; an app uninstalled while the
        // list is shown gets the default icon.
        val apkicon = try {
            val app = packageManager.getApplicationInfo(itemsViewModel.stringPackageName, PackageManager.GET_META_DATA)
            app.loadIcon(context.packageManager)
        } catch (e: PackageManager.NameNotFoundException) {
            packageManager.defaultActivityIcon
        }
        holder.imageView.setImageDrawable(apkicon)
        // INVISIBLE rather than GONE keeps the button's space, so system-app rows keep the same
        // layout as the other rows.
        if (isAppSystemList[position]) {
            holder.btnUninstall.visibility = View.INVISIBLE
        } else {
            holder.btnUninstall.visibility = View.VISIBLE
        }
        // Only the click listener set in ViewHolder writes preferences. Setting isChecked below
        // does not count as a click, so rebinding a recycled row never changes the stored state.
        holder.checkbox.setOnCheckedChangeListener(null)

        val pref = context.getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE)
        val str = pref.getString(itemsViewModel.stringAppName, "")
        // A missing key yields the "" default, so the row shows as unchecked. Because the key is
        // the app label, two apps with the same label share one entry.
        if (str!= null && str.isNotEmpty()) {
            Log.d("TAG", "my String value is $str")
            holder.checkbox.isChecked = true
            holder.textView2.visibility = View.VISIBLE
        } else {
            holder.checkbox.isChecked = false
            holder.textView2.visibility = View.GONE
        }
    }

    // return the number of the items in the list
    override fun getItemCount(): Int {
        return mList.size
    }

    // Holds the views for adding it to image and text
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once, when the holder is created, and reused on every bind of a
         * recycled row.
         */
        val cardView: CardView
        val imageView: ImageView
        val textView: TextView
        val textView2: TextView
        val btnUninstall: Button
        val btnLaunch: Button
        val btnForceStop: Button
        val checkbox: CheckBox

        init {
            cardView = itemView.findViewById(R.id.cardView)
            imageView = itemView.findViewById(R.id.imageview)
            textView = itemView.findViewById(R.id.textView)
            textView2 = itemView.findViewById(R.id.textView2)
            btnUninstall = itemView.findViewById(R.id.btnUninstall)
            btnLaunch = itemView.findViewById(R.id.btnLaunch)
            btnForceStop =
                itemView.findViewById(R.id.btnForceStop)
            checkbox =
                itemView.findViewById(R.id.checkBox)

            btnUninstall.setOnClickListener { view: View? ->
                val sharedPreferences = context.getSharedPreferences(
                    "APP_LIST_ITEMS", Context.MODE_PRIVATE
                )
                val editor = sharedPreferences.edit()
                // clear() wipes the whole "APP_LIST_ITEMS" file, so selected_item is its only
                // entry. commit() writes synchronously, so the position is stored before the
                // uninstall screen opens.
                editor.clear()
                editor.putInt("selected_item", absoluteAdapterPosition)
                editor.commit()
                //getting position
                val itemsViewModel: ItemsViewModel = mList.get(absoluteAdapterPosition)
                //get the app details at that particular position
                val stringAppName: String = itemsViewModel.stringAppName
                val stringPackageName: String = itemsViewModel.stringPackageName
                val intent = Intent(Intent.ACTION_DELETE)
                intent.setData(Uri.parse("package:$stringPackageName"))
                // EXTRA_RETURN_RESULT asks the system uninstaller to report its outcome, which
                // arrives in uninstallResultLauncher's callback. The "pos" extra carries the row
                // position with the request.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
                intent.putExtra("pos", absoluteAdapterPosition)
                // launch() returns at once, so getRemovedApp runs while the uninstall dialog is
                // still open, whatever the user then chooses.
                uninstallResultLauncher.launch(intent)
                (context as MainActivity).getRemovedApp(stringAppName, stringPackageName)
            }


            btnLaunch.setOnClickListener { view: View? ->
                //getting position
                val itemsViewModel: ItemsViewModel = mList.get(absoluteAdapterPosition)
                //get the app details at that particular position
                val stringPackageName: String = itemsViewModel.stringPackageName
                // Positions are read when the click happens rather than when the row was bound, so
                // they follow later inserts and removals.
                startNewActivity(stringPackageName)
            }

            btnForceStop.setOnClickListener { view: View? ->
                //getting position
                val itemsViewModel: ItemsViewModel = mList.get(absoluteAdapterPosition)
                //get the app details at that particular position
                val stringPackageName: String = itemsViewModel.stringPackageName
                showInstalledAppDetails(stringPackageName)
            }

            checkbox.setOnClickListener { view: View? ->
                //getting position
                val itemsViewModel: ItemsViewModel = mList.get(absoluteAdapterPosition)
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state here.
                updateSharedPreferenceFile(checkbox, textView2, absoluteAdapterPosition, itemsViewModel)
            }
        }
    }

    //function to access the app that is used to open the app
    private fun startNewActivity(packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        // A null intent means the package has no launcher activity.
        if (intent == null) {
            // no launchable activity: open the app's store page instead
            goToGooglePlayStore(packageName)
            return
        }
        // The launch intent is started only if it resolves to an exported activity; otherwise the
        // user gets a toast.
        val activityInfo = intent.resolveActivityInfo(context.packageManager, PackageManager.MATCH_DEFAULT_ONLY)
        if (activityInfo != null && activityInfo.exported) {
            // NEW_TASK starts the app in its own task, and EXCLUDE_FROM_RECENTS keeps that task
            // out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            val options = ActivityOptions.makeCustomAnimation(
                context, R.anim.left_push_in, R.anim
                    .left_push_out
            )
            context.startActivity(intent, options.toBundle())
        } else {
            Toast.makeText(context, "Permission denied to open this app", Toast.LENGTH_LONG).show()
        }
    }

    //function to open the app in google playstore
    private fun goToGooglePlayStore(packageName: String?) {
        //getting google playstore link
        try {
            // The market: URI is tried first. If nothing handles it, the ActivityNotFoundException
            // makes the code fall back to the web page for the same package id.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                ), null
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                ), null
            )
        }
    }

    //function to force stop the app of the current item
    //in this list
    fun showInstalledAppDetails(packageName: String) {
        (context as MainActivity).forceStopApp(packageName)
    }

    /**
     * Checking a row stores label to package name, for example "Maps" mapped to its package, and
     * shows textView2. Unchecking removes the key and hides textView2. Either way the edit is
     * committed synchronously, so the next bind reads the same state.
     */
    fun updateSharedPreferenceFile(
        viewCheckBox: CheckBox,
        viewTextView: TextView,
        position: Int,
        itemsViewModel: ItemsViewModel
    ) {
        val pref = context.getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE)
        val editor = pref.edit()
        val appName: String = itemsViewModel.stringAppName
        val packageName: String = itemsViewModel.stringPackageName
        if (viewCheckBox.isChecked) {
            editor.putString(appName, packageName)
            editor.commit()
            viewTextView.visibility = View.VISIBLE
        } else if (!viewCheckBox.isChecked) {
            editor.remove(appName)
            editor.commit()
            viewTextView.visibility = View.GONE
        }
    }
}
