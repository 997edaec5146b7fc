/*
 * Each execute() starts its own thread, so overlapping calls run concurrently; if doInBackground
 * throws, the post never happens and onPostExecute isn't called.
 */
package com.belronia.floatifyapps

import android.app.Activity
import android.os.Handler

/**
 * execute() runs doInBackground on a new thread, then onPostExecute on the activity's main
 * thread.
 */
abstract class BackgroundTask(activity: Activity) {
    private val mainThreadHandler = Handler(activity.mainLooper)

    abstract fun doInBackground()

    abstract fun onPostExecute()

    fun execute() {
        Thread {
            doInBackground()
            mainThreadHandler.post { onPostExecute() }
        }.start()
    }
}
