/*
 * Works directly on MainActivity's fields: doInBackground refills the lists from the package
 * manager on the worker thread, then onPostExecute, on the main thread, wraps them in a new
 * CustomAdapter, hides the progress bar and installs the swipe handling. activity.hashMap carries
 * each label to its package across the sort.
 */
package com.belronia.floatifyapps

import android.content.pm.ApplicationInfo
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Builds MainActivity's list of launchable apps, sorted by label, off the main thread. data,
 * applicationNameList, packageNameList and isAppSystemList are filled in the same order, since the
 * adapter and the swipe handler index them by row position.
 */
class ExecuteTask(private val activity: MainActivity) : BackgroundTask(activity) {

    override fun doInBackground() {
        // All four lists are cleared first, so a rerun rebuilds them rather than appending.
        activity.data.clear()
        activity.packageNameList.clear()
        activity.applicationNameList.clear()
        activity.isAppSystemList.clear()

        val packageManager = activity.packageManager
        val isSystemApp = HashMap<String, Boolean>()
        for (installedAppPackageInfo in packageManager.getInstalledPackages(0)) {
            val applicationInfo = installedAppPackageInfo.applicationInfo ?: continue
            if (activity.isAppLaunchable(applicationInfo.packageName)) {
                val appName = applicationInfo.loadLabel(packageManager).toString()
                activity.applicationNameList.add(appName)
                activity.hashMap[appName] = applicationInfo.packageName
                isSystemApp[appName] = applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
            }
        }

        // Natural String order is case-sensitive: 'Zebra' sorts before 'apps', since capitals come
        // first.
        activity.applicationNameList.sort()
        for (app in activity.applicationNameList) {
            // A label absent from hashMap skips all three adds below, so those lists stay the same
            // length.
            val pkgName = activity.hashMap[app] ?: continue
            activity.packageNameList.add(pkgName)
            activity.data.add(ItemsViewModel(app, pkgName))
            activity.isAppSystemList.add(isSystemApp[app] == true)
            Log.d(activity.TAG, "$app ---> $pkgName")
        }
    }

    override fun onPostExecute() {
        activity.mAdapter = CustomAdapter(activity, activity.isAppSystemList, activity.data, activity.uninstallResultLauncher)
        activity.recyclerview.layoutManager = LinearLayoutManager(activity)
        activity.recyclerview.adapter = activity.mAdapter
        activity.progressBar.visibility = View.GONE
        activity.swipeRecyclerViewItem()
    }
}
