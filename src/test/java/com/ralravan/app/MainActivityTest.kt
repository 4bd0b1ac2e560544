/*
 * Launches MainActivity under Robolectric against a fresh BackendStub and checks the screen built
 * from the shipped config, the chat panel, the live chat, notification extras and the promo
 * dialog. Work that the socket or push threads post to the main looper is only seen after waitFor
 * runs that looper.
 */
package com.ralravan.app

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).isShown
    private fun MainActivity.web() = shadowOf(findViewById<WebView>(R.id.webView))

    @Test
    fun mainScreenShowsThePortalAndSyncsAtStart() {
        // Saved before launch so the sync in onCreate has a token to post.
        PushManager.saveToken(app, "token")
        val activity = launch().get()
        assertEquals("Club Demo", activity.title)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(Color.parseColor("#D4AF37"), activity.findViewById<View>(R.id.fabChat).backgroundTintList!!.defaultColor)
        val settings = activity.findViewById<WebView>(R.id.webView).settings
        assertTrue(settings.javaScriptEnabled)
        assertEquals(AppConfig.load(app).mobileUserAgent, settings.userAgentString)
        assertNotNull(activity.web().webViewClient)
        // The shipped webUrl.
        assertEquals("https://app-portal.example/", activity.web().lastLoadedUrl)
        // Fails with "timed out" unless the registration reaches the stub within five seconds.
        waitFor { backend.registrations.isNotEmpty() }
    }

    @Test
    fun chatPanelOpensWithItsTitlesAndCloses() {
        val activity = launch().get()
        activity.click(R.id.fabChat)
        // The empty text shows because the list is still empty when the panel opens.
        assertTrue(activity.shown(R.id.chatOverlay) && activity.shown(R.id.emptyText))
        assertEquals("Atención en vivo", activity.text(R.id.titleText))
        assertEquals("Te atiende un agente real", activity.text(R.id.subtitleText))
        // Still the connecting text, since onOpen's update is queued on the main looper and hasn't
        // run.
        assertEquals("Conectando…", activity.text(R.id.statusText))
        activity.click(R.id.closeChatButton)
        assertFalse(activity.shown(R.id.chatOverlay))
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun liveChatShowsHistorySentMessagesAndOfficeReplies() {
        // A fixed session id makes the socket path end in "s1", so the message stored next arrives
        // as history.
        app.getSharedPreferences("chat", 0).edit().putString("session_id", "s1").commit()
        backend.store("s1", "office", "Bienvenido", "Ana")
        val activity = launch().get()
        activity.click(R.id.fabChat)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // "Ana · 14:32" splits to "Ana".
        fun meta(position: Int) = list.getChildAt(position).findViewById<TextView>(R.id.messageMeta).text.split(" ·")[0]
        waitFor { list.childCount == 1 }
        assertEquals("Ana", meta(0))
        assertEquals("Conectado", activity.text(R.id.statusText))
        assertFalse(activity.shown(R.id.emptyText))
        val input = activity.findViewById<EditText>(R.id.inputMessage)
        // " " is dropped and leaves the field; "Hola" is sent and clears it, and its row appears
        // only once the stub echoes it.
        for (text in listOf(" ", "Hola")) {
            input.setText(text)
            activity.click(R.id.sendButton)
        }
        assertEquals("", input.text.toString())
        waitFor { list.childCount == 2 }
        // An office reply stored in the stub is pushed to the open socket as a message event.
        backend.store("s1", "office", "Te ayudo", "Ana")
        waitFor { list.childCount == 3 }
        assertEquals(listOf("Ana", "Vos", "Ana"), (0..2).map(::meta))
    }

    @Test
    fun notificationExtrasLoadTheUrlAndOpenTheChat() {
        // "web" as open_target doesn't open the chat.
        val controller = launch(Intent(app, MainActivity::class.java).putExtra("url", "u").putExtra("open_target", "web"))
        val activity = controller.get()
        assertEquals("u", activity.web().lastLoadedUrl)
        assertFalse(activity.shown(R.id.chatOverlay))
        // The blank url is ignored, so "u" stays loaded, while "chat_reply" opens the chat.
        controller.newIntent(Intent().putExtra("url", " ").putExtra("push_type", "chat_reply"))
        assertEquals("u", activity.web().lastLoadedUrl)
        assertTrue(activity.shown(R.id.chatOverlay))
    }

    @Test
    fun promoAcceptRequestsThePermissionAndSyncs() {
        PushManager.saveToken(app, "token")
        val activity = launch().get()
        // The first registration comes from onCreate; accepting the promo must post a second.
        waitFor { backend.registrations.size == 1 }
        activity.click(R.id.promoButton)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val config = AppConfig.load(app)
        assertEquals(config.promoDialogTitle, shadowOf(dialog).title)
        assertEquals(config.promoDialogMessage, shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { backend.registrations.size == 2 }
        assertEquals(POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }
}
