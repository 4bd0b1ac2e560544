package com.ralravan.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The README's start example, out of the default test run: starts the stand-in, launches the app
// under Robolectric, opens the chat and prints what the screen shows.
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val backend = startBackend()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.fabChat).performClick()
        waitFor { true }
        show(activity.window.decorView)
        backend.stop()
    }

    private fun show(view: View) {
        if (!view.isShown) return
        when (view) {
            is WebView -> println("[web] ${shadowOf(view).lastLoadedUrl}")
            is EditText -> println("[input] ${view.hint}")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
