/*
 * Holds one app's display name and package name for a list row.
 */
package com.belronia.floatifyapps

data class ItemsViewModel(val stringAppName: String, val stringPackageName: String)
