/*
 * Runs Robolectric checks of the push and settings code against a fresh BackendStub per test:
 * token registration, how AppFirebaseMessagingService turns data messages into notifications,
 * Firebase start-up and retry, AppConfig defaults and ChatAdapter's sender labels.
 */
package com.ralravan.app

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val backend = startBackend()
    private val service = Robolectric.setupService(AppFirebaseMessagingService::class.java)
    private val manager = app.getSystemService(NotificationManager::class.java)

    @After
    fun stop() = backend.stop()

    private fun receive(vararg data: Pair<String, String>): Notification? {
        // Clearing first means singleOrNull sees only what this message posted, and null when
        // nothing was posted.
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        return shadowOf(manager).allNotifications.singleOrNull()
    }

    private fun Notification?.title() = this!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun newTokenIsRegisteredAndNoTokenSendsNothing() {
        // Runs before any token is stored, so it must send nothing; the sleep below gives a stray
        // post time to arrive, which single() would then reject.
        PushManager.syncRegistration(app)
        service.onNewToken("token-1")
        waitFor { backend.registrations.isNotEmpty() }
        Thread.sleep(200)
        assertEquals("""{"token":"token-1","platform":"android"}""", backend.registrations.single().toString())
    }

    @Test
    fun messageNotificationOpensMainActivityWithItsExtras() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val notification = receive("title" to "Hola", "type" to "chat_reply", "open_target" to "chat", "url" to "u")!!
        assertEquals("chat_messages", notification.channelId)
        assertEquals("Hola", notification.title())
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The message's "type" reaches the activity as "push_type".
        assertEquals(listOf("chat", "u", "chat_reply"), listOf("open_target", "url", "push_type").map(intent::getStringExtra))
    }

    @Test
    fun fallbacksChannelsAndDropWithoutPermission() {
        // Without the notification permission granted, nothing is posted.
        assertNull(receive("title" to "Promo"))
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // With no title or body, the title falls back to the app name and the text to a fixed
        // line; "promo" goes to the "marketing" channel.
        val fallback = receive("type" to "promo")!!
        assertEquals("marketing", fallback.channelId)
        assertEquals("Club Demo", fallback.title())
        assertEquals("Tenés una novedad", fallback.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(2, manager.notificationChannels.size)
        // When "gcm.n.e" is "1", "gcm.n.title" wins over the data "title".
        assertEquals("Aviso", receive("gcm.n.e" to "1", "gcm.n.title" to "Aviso", "title" to "Dato").title())
    }

    @Test
    fun startInitializesFirebaseAndRetriesAfterIncompleteSettings() {
        // MainApplication.onCreate ran before the test.
        assertEquals("demo-ralravan", FirebaseApp.getInstance().options.projectId)
        FirebaseApp.clearInstancesForTest()
        // Resets the private static flag by reflection so ensureInitialized runs again instead of
        // returning early.
        FirebaseBootstrap::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // The flag alone without the ids fails, and the next call with the shipped config still
        // succeeds, so a failed attempt does not block a retry.
        assertFalse(FirebaseBootstrap.ensureInitialized(contextWithConfig("""{"firebaseEnabled": true}""")))
        assertTrue(FirebaseBootstrap.ensureInitialized(app))
        assertEquals("demo-ralravan", FirebaseApp.getInstance().options.projectId)
    }

    @Test
    fun settingsKeepEmptyStringsAndFirebaseNeedsTheFlagAndEveryId() {
        // An empty appName is kept as "", while an absent chatTitle takes its default.
        val config = AppConfig.load(contextWithConfig("""{"appName": ""}"""))
        assertEquals("", config.appName)
        assertEquals("Atención en vivo", config.chatTitle)
        val shipped = AppConfig.load(app)
        assertTrue(shipped.hasFirebaseConfig())
        assertFalse(shipped.copy(firebaseEnabled = false).hasFirebaseConfig())
        // A blank id such as " " counts as missing.
        assertFalse(shipped.copy(firebaseSenderId = " ").hasFirebaseConfig())
    }

    @Test
    fun onlyOfficeIsIncomingAndTheTimeShowsHoursAndMinutes() {
        // Only the exact sender "office" is incoming; "Office" is shown as the user's own "Vos".
        // "T14:32:10Z" yields "14:32" and an empty time yields "Ahora".
        val adapter = ChatAdapter(mutableListOf(ChatMessage(1, "office", "", "T14:32:10Z"), ChatMessage(2, "Office", "", "")))
        val meta = (0..1).map { position ->
            val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.messageMeta).text.toString()
        }
        assertEquals(listOf("Equipo Punto Central · 14:32", "Vos · Ahora"), meta)
    }
}
