package com.belronia.floatifyapps

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

class AboutApp : Activity() {
    var font: Typeface? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_app)

        val data: String = getString(R.string.html)
        val result: Spanned = fromHtml(data)

        val textView: TextView = findViewById<TextView>(R.id.textView1)
        // Without this movement method the links in the HTML show as styled text but do not
        // respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance())
        textView.setText(result)
    }

    /**
     * A null input gives an empty spannable, so the caller can always pass the result straight to
     * setText.
     */
    fun fromHtml(html: String?): Spanned {
        val result: Spanned
        if (html == null) {
            // return an empty spannable if the html is null
            return SpannableString("")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            // The one-argument overload is reached only below N, where the flagged overload does
            // not exist.
            @Suppress("DEPRECATION")
            result = Html.fromHtml(html) // or for older api
        }
        return result
    }
}
