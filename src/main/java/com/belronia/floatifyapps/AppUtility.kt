package com.belronia.floatifyapps

import android.content.Context

/**
 * Made by MainActivity and LockScreenActivity with their own context; the screens call nothing on
 * it yet.
 */
class AppUtility(@Suppress("UNUSED_PARAMETER") context: Context)
