package com.ralravan.app

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun MainActivity.overlay() = findViewById<View>(R.id.chatOverlay).visibility

    @Test
    fun mainScreenShowsThePortalAndSyncsAtStart() {
        PushManager.saveToken(app, "token-start")
        val activity = launch().get()
        assertEquals("Club Demo", activity.title)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(Color.parseColor("#D4AF37"), activity.findViewById<View>(R.id.fabChat).backgroundTintList!!.defaultColor)
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(AppConfig.load(app).mobileUserAgent, webView.settings.userAgentString)
        assertNotNull(shadowOf(webView).webViewClient)
        assertEquals("https://app-portal.example/", shadowOf(webView).lastLoadedUrl)
        waitFor { backend.registrations.any { it.getString("token") == "token-start" } }
    }

    @Test
    fun chatPanelOpensWithItsTitlesAndCloses() {
        val activity = launch().get()
        assertEquals(View.GONE, activity.overlay())
        activity.findViewById<View>(R.id.fabChat).performClick()
        assertEquals(View.VISIBLE, activity.overlay())
        assertEquals("Atención en vivo", activity.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("Te atiende un agente real", activity.findViewById<TextView>(R.id.subtitleText).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyText).visibility)
        activity.findViewById<View>(R.id.closeChatButton).performClick()
        assertEquals(View.GONE, activity.overlay())
    }

    @Test
    fun notificationExtrasLoadTheUrlAndOpenTheChat() {
        val url = "https://app-portal.example/promo"
        val controller = launch(Intent(app, MainActivity::class.java).putExtra("url", url).putExtra("open_target", "web"))
        val activity = controller.get()
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.GONE, activity.overlay())

        controller.newIntent(Intent().putExtra("url", " ").putExtra("push_type", "chat_reply"))
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.overlay())
    }

    @Test
    fun promoAcceptRequestsThePermissionAndSyncs() {
        PushManager.saveToken(app, "token-promo")
        val activity = launch().get()
        waitFor { backend.registrations.size == 1 }
        activity.findViewById<View>(R.id.promoButton).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(AppConfig.load(app).promoDialogTitle, shadowOf(dialog).title.toString())
        assertEquals(AppConfig.load(app).promoDialogMessage, shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { backend.registrations.size == 2 }
        assertEquals(listOf(POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
