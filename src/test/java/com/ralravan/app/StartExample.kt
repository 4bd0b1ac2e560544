/*
 * Drives the real activity against BackendStub and writes every visible text to standard output
 * rather than asserting it.
 */
package com.ralravan.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The README's start example, out of the default test run: starts the stand-in, launches the app,
// opens the chat, sends a message, has the office answer and prints the texts that the screen shows.
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val backend = startBackend()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ViewGroup>(R.id.recyclerView)
        activity.findViewById<View>(R.id.fabChat).performClick()
        // Sending only works once the socket is open.
        waitFor { activity.findViewById<TextView>(R.id.statusText).text == "Conectado" }
        activity.findViewById<TextView>(R.id.inputMessage).text = "Hola, quiero cargar fichas"
        activity.findViewById<View>(R.id.sendButton).performClick()
        waitFor { list.childCount == 1 }
        // Reads the session id that connect() stored, so the office reply goes to this socket.
        backend.store(app.getSharedPreferences("chat", 0).getString("session_id", null)!!, "office", "¡Hola! Ya te ayudo.", "Ana")
        waitFor { list.childCount == 2 }
        show(activity.window.decorView)
        backend.stop()
    }

    /**
     * Walks the view tree depth first, skipping hidden views and everything under them.
     */
    private fun show(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
