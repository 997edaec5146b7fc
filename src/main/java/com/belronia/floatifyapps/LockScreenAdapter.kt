/*
 * Lists apps with a checkbox and records the choices in the "CHECKED_LOCK_SCREEN" preferences
 * file. Each key is the app's name and its value is the package name, and any non-empty value
 * counts as checked. Binding reads the file to set the checkbox and whether textView2 is shown. A
 * checkbox click writes or removes the key and toggles the same text view, so the row and the file
 * agree.
 */
package com.belronia.floatifyapps

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * mList is only read by index here and never changed.
 */
class LockScreenAdapter(private val context: Context,
                        private val mList: ArrayList<ItemsViewModel>)
    : RecyclerView.Adapter<LockScreenAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val imageView: ImageView = itemView.findViewById(R.id.imageview)
        val textView: TextView = itemView.findViewById(R.id.textView)
        val textView2: TextView = itemView.findViewById(R.id.textView2)
        val checkbox: CheckBox = itemView.findViewById(R.id.checkBox)

        init {
            checkbox.setOnClickListener{
                // The position is read at click time, so a recycled holder updates whichever app
                // it currently shows.
                val itemsViewModel = mList[absoluteAdapterPosition]
                updateSharedPreferenceFile(checkbox, textView2,absoluteAdapterPosition,itemsViewModel )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the card_view_design view
        // that is used to hold list item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_lock_screen_raw, parent, false)

        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // sets the text to the textview from our itemHolder class
        val itemsViewModel = mList[position]

        holder.textView.text = itemsViewModel.stringAppName

        // Loading the custom text font
        val fontStyle : Typeface = Typeface.createFromAsset(context.assets, "PTN57F.ttf");
        holder.textView.typeface = fontStyle;
        holder.textView2.typeface = fontStyle;


        // Setting the app icon; an app uninstalled while the list is shown gets the default icon
        var drawable = try {
            val applicationInfo = context.packageManager.getApplicationInfo( itemsViewModel.stringPackageName, PackageManager.GET_META_DATA)
            applicationInfo.loadIcon(context.packageManager)
        } catch (e: PackageManager.NameNotFoundException) {
            context.packageManager.defaultActivityIcon
        }

        holder.imageView.setImageDrawable(drawable)

        // Clearing any checked-change listener means setting isChecked below reacts only to the
        // saved state. The click listener from init is untouched and does not fire on programmatic
        // changes.
        holder.checkbox.setOnCheckedChangeListener(null)

        // retrieving the saved value for this app from the shared preferences
        val prefs = context.getSharedPreferences("CHECKED_LOCK_SCREEN", Context.MODE_PRIVATE)
        // A missing key returns "", so an absent entry and an empty stored value both read as
        // unchecked.
        val mString = prefs.getString(itemsViewModel.stringAppName,"")

        // For example, a key "Maps" holding "com.example.maps" gives a checked box with textView2
        // visible.
        if (mString != null && mString.length > 0) {
            Log.d("TAG","my String value is "+ mString)
            holder.checkbox.isChecked = true
            holder.textView2.visibility = View.VISIBLE

        }
        else {
            holder.checkbox.isChecked = false
            holder.textView2.visibility = View.GONE
        }




    }

    // return the number of the items in the list
    override fun getItemCount(): Int {
        return mList.size
    }

    fun updateSharedPreferenceFile(checkBox: CheckBox, textView: TextView, position: Int, itemsViewModel: ItemsViewModel) {
        val mPrefs = context.getSharedPreferences("CHECKED_LOCK_SCREEN", Context.MODE_PRIVATE)
        val mEditor = mPrefs.edit()
        val appName = itemsViewModel.stringAppName
        val packageName = itemsViewModel.stringPackageName

        // By the time the click listener runs, isChecked already holds the new state, so checking
        // stores the key and unchecking removes it.
        if (checkBox.isChecked) {
            // Store the package name under the app name in shared preferences
            mEditor.putString(appName,packageName)
            // commit writes synchronously, so the next bind reads the updated value.
            mEditor.commit()
            textView.visibility = View.VISIBLE

        }
        else if (!checkBox.isChecked) {
            mEditor.remove(appName)
            mEditor.commit()
            textView.visibility = View.GONE
        }

    }

}
