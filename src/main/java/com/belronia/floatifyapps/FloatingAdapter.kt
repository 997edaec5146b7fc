/*
 * Shows the saved apps as rows inside the floating widget, and each row can launch its app, pass
 * its package to the service's forceStopApp, or remove it. Rows are bound from mList. Each button
 * tap looks up the entry at the row's current position and acts on its package name. Launch and
 * stop then show the service's collapsedView and hide expandedView. Launch starts the package's
 * launcher intent in a new task, or opens a store page when there is none. Removal deletes the
 * app's key from the "CHECKED_APP" preferences, animates the card out and drops the entry from
 * mList, so the file and the list stay matched.
 */
package com.belronia.floatifyapps

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * context is the floating service itself rather than a plain Context, because the adapter needs
 * its collapsedView, expandedView and forceStopApp as well as its package manager and preferences.
 * mList is changed in place when a row is removed.
 */
class FloatingAdapter(private val context: FloatingWidgetShowService, private val mList: ArrayList<ItemsViewModel>)
    : RecyclerView.Adapter<FloatingAdapter.ViewHolder>() {

    /**
     * The listeners are set once per holder, and each tap reads the position afresh, so a recycled
     * holder acts on whatever entry it currently shows.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val imageView: ImageView = itemView.findViewById(R.id.imageview)
        val textView: TextView = itemView.findViewById(R.id.textView)
        val textView2: TextView = itemView.findViewById(R.id.textView2)
        val btnLaunch: Button = itemView.findViewById(R.id.btnLaunch)
        val btnForceStop: Button = itemView.findViewById(R.id.btnForceStop)
        val imgViewRemove: ImageView = itemView.findViewById(R.id.imgViewRemove)

        init {
            btnLaunch.setOnClickListener{
                // After a removal the rows have no position until the list lays out again, so a
                // tap in between does nothing.
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val itemsViewModel = mList[absoluteAdapterPosition]
                val packageName = itemsViewModel.stringPackageName
                startNewActivity(packageName)
                // This collapses the widget after a launch. Both views are nullable, so the ?.
                // call does nothing if the service has not created them.
                context.collapsedView?.visibility = View.VISIBLE
                context.expandedView?.visibility = View.GONE
            }

            btnForceStop.setOnClickListener{
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val itemsViewModel = mList[absoluteAdapterPosition]
                val packageName = itemsViewModel.stringPackageName
                // This only forwards the package name to the service and then collapses the widget
                // as launch does.
                showInstalledAppDetails(packageName)
                context.collapsedView?.visibility = View.VISIBLE
                context.expandedView?.visibility = View.GONE
            }

            imgViewRemove.setOnClickListener{
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val itemsViewModel = mList[absoluteAdapterPosition]
                val pos = absoluteAdapterPosition
                // The card is passed along so it can get its exit animation before the entry at
                // pos is removed.
                updateSharedPreferenceFile(cardView, pos,itemsViewModel )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the card_view_design view
        // that is used to hold list item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_design_floating, parent, false)

        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // sets the text to the textview from our itemHolder class
        val itemsViewModel = mList[position]

        holder.textView.text = itemsViewModel.stringAppName
        holder.textView2.text = itemsViewModel.stringPackageName
        // The package name is bound but kept hidden, so the row shows only the app name.
        holder.textView2.visibility = View.GONE


        // The icon comes from the target app's own resources. An app uninstalled since it was
        // checked keeps its row, with the default icon.
        val drawable = try {
            val applicationInfo = context.packageManager.getApplicationInfo( itemsViewModel.stringPackageName,
                PackageManager.GET_META_DATA)
            // icon is a resource id inside the target app's package, so it must be resolved
            // through that app's Resources, not this app's.
            var icon = applicationInfo.icon

            val res = context.packageManager.getResourcesForApplication(applicationInfo)
            res.getDrawable(icon, null)
        } catch (e: PackageManager.NameNotFoundException) {
            context.packageManager.defaultActivityIcon
        }

        holder.imageView.setImageDrawable(drawable)

        // Every bind attaches the slide-in animation to the card. This includes the rebinds that
        // follow a removal.
        val animation: Animation = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.right_push_in)
        holder.cardView.animation = animation

    }

    // return the number of the items in the list
    override fun getItemCount(): Int {
        return mList.size
    }

    private fun startNewActivity(packageName : String) {
        // This is null when the package is not installed or has no launcher activity, and either
        // case falls through to the store page.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) {
            goToGooglePlayStore(packageName)
        }
        else {
            val resolveInfo = launchIntent.resolveActivityInfo(context.packageManager, PackageManager.MATCH_DEFAULT_ONLY)
            // Another app's activity can only be started here if it is exported; otherwise the
            // user gets a toast instead.
            if (resolveInfo != null && resolveInfo.exported){
                // NEW_TASK is required because the start comes from a Service context, not an
                // Activity. EXCLUDE_FROM_RECENTS keeps the launched task out of the recents
                // screen.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                val options = ActivityOptions.makeCustomAnimation(context, R.anim.left_push_in, R.anim.left_push_out)
                context.startActivity(launchIntent, options.toBundle())
            }
            else {
                Toast.makeText(context, "Permission denied to open this app", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun goToGooglePlayStore(packageName : String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent, null)

        } catch (e: ActivityNotFoundException) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent, null)
        }
    }

    fun showInstalledAppDetails(packageName: String) {
        context.forceStopApp(packageName)
    }

    fun updateSharedPreferenceFile(view : CardView, position: Int, itemsViewModel: ItemsViewModel) {
        // Keys in "CHECKED_APP" are app names, not package names, so removing the name unchecks
        // the app. commit writes synchronously before the row disappears.
        val mPrefs = context.getSharedPreferences("CHECKED_APP", Context.MODE_PRIVATE)
        val mEditor = mPrefs.edit()
        val appName = itemsViewModel.stringAppName
        mEditor.remove(appName)
        mEditor.commit()
        setAnimation(view);
        removeItem(position)

    }


    fun removeItem(position: Int) {
        // removeAt shifts every later entry down by one, and notifyDataSetChanged then rebinds all
        // rows so their positions match mList again.
        mList.removeAt(position)
        notifyDataSetChanged()
    }


    private fun setAnimation(viewToAnimate: View) {
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.left_push_out)
        viewToAnimate.animation = animation

    }

    /**
     * This returns true when the package manager finds the package and false when it throws
     * NameNotFoundException.
     */
    private fun appInstalledOrUninstalled(packageName: String): Boolean {
        val pm = context.packageManager
        return try {
            pm.getApplicationInfo(packageName , PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

}
