/*
 * Starts AboutApp through create, start and resume and inspects textView1; a second test inflates
 * the titleview layout on its own.
 */
package com.belronia.floatifyapps

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutAppTest {

    @Test
    fun showsTheHtmlTextWithLiveLinks() {
        val activity = Robolectric.buildActivity(AboutApp::class.java).setup().get()
        val textView = activity.findViewById<TextView>(R.id.textView1)
        assertTrue(textView.text.startsWith("Floatify Apps"))
        // single() fails unless the text holds exactly one link span; LinkMovementMethod, checked
        // next, is what makes that link react to taps.
        val links = (textView.text as Spanned).getSpans(0, textView.text.length, URLSpan::class.java)
        assertEquals("mailto:support@mail.example", links.single().url)
        assertTrue(textView.movementMethod is LinkMovementMethod)
    }

    @Test
    fun titleLayoutInflatesCustomTextView() {
        val title = LayoutInflater.from(Phone.context).inflate(R.layout.titleview, null)
        // The layout's root view must itself be the CustomTextView, carrying the title id.
        assertTrue(title is CustomTextView)
        assertEquals(R.id.title, title.id)
    }
}
