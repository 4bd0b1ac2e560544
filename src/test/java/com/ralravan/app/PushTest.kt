package com.ralravan.app

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    private fun receive(vararg pairs: Pair<String, String>): List<Notification> {
        val bundle = Bundle().apply { pairs.forEach { (key, value) -> putString(key, value) } }
        Robolectric.setupService(AppFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    }

    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    @Test
    fun newTokenIsSavedAndRegistered() {
        Robolectric.setupService(AppFirebaseMessagingService::class.java).onNewToken("token-1")
        waitFor { backend.registrations.isNotEmpty() }
        assertEquals("token-1", backend.registrations[0].getString("token"))
        assertEquals("android", backend.registrations[0].getString("platform"))
    }

    @Test
    fun nothingIsSentWithoutASavedToken() {
        PushManager.syncRegistration(app)
        Thread.sleep(300)
        assertTrue(backend.registrations.isEmpty())
    }

    @Test
    fun messageNotificationOpensMainActivityWithItsExtras() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val notification = receive(
            "title" to "Respuesta", "body" to "Hola", "type" to "chat_reply",
            "open_target" to "chat", "url" to "https://app-portal.example/chat"
        ).single()
        assertEquals("chat_messages", notification.channelId)
        assertEquals("Respuesta", notification.text(Notification.EXTRA_TITLE))
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("chat", intent.getStringExtra("open_target"))
        assertEquals("https://app-portal.example/chat", intent.getStringExtra("url"))
        assertEquals("chat_reply", intent.getStringExtra("push_type"))
    }

    @Test
    fun fallbacksChannelsAndDropWithoutPermission() {
        assertTrue(receive("title" to "Promo").isEmpty())

        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val fallback = receive("type" to "promo").single()
        assertEquals("marketing", fallback.channelId)
        assertEquals("Club Demo", fallback.text(Notification.EXTRA_TITLE))
        assertEquals("Tenés una novedad", fallback.text(Notification.EXTRA_TEXT))
        assertEquals(2, app.getSystemService(NotificationManager::class.java).notificationChannels.size)

        app.getSystemService(NotificationManager::class.java).cancelAll()
        val payload = receive("gcm.n.e" to "1", "gcm.n.title" to "Aviso", "gcm.n.body" to "Texto", "title" to "Dato").single()
        assertEquals("Aviso", payload.text(Notification.EXTRA_TITLE))
        assertEquals("Texto", payload.text(Notification.EXTRA_TEXT))
    }
}
