/*
 * Handles push token changes and incoming push messages. A new token goes to PushManager to be
 * stored and then synced. Each incoming message becomes a system notification whose tap reopens
 * MainActivity with routing extras. The channels are created before anything is posted, and the
 * message type chooses between the chat channel and the marketing channel. On Android 13 and
 * later, nothing is shown unless notification permission has been granted.
 */
package com.ralravan.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class AppFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is stored before the registration sync is requested.
        PushManager.saveToken(this, token)
        PushManager.syncRegistration(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        createChannels()

        // Checks the notification payload first, then the data key, then the app name; a data-only
        // message without a title shows the app name.
        val title = message.notification?.title
            ?: message.data["title"]
            ?: getString(R.string.app_name)

        val body = message.notification?.body
            ?: message.data["body"]
            ?: "Tenés una novedad"

        // Absent keys become empty strings, so every extra below is a non-null string.
        val openTarget = message.data["open_target"] ?: ""
        val url = message.data["url"] ?: ""
        val type = message.data["type"] ?: ""
        // Only the exact value "chat_reply" selects the chat channel; any other value, including
        // an empty one, goes to marketing.
        val channelId = if (type == "chat_reply") CHANNEL_CHAT else CHANNEL_MARKETING

        val intent = Intent(this, MainActivity::class.java).apply {
            // With these flags, an existing MainActivity is brought forward and receives the
            // extras, rather than a new copy being stacked.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("open_target", openTarget)
            putExtra("url", url)
            putExtra("push_type", type)
        }

        // A time-based request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
        // not overwrite an earlier notification's extras. The modulo keeps the value within Int
        // range.
        val pendingIntent = PendingIntent.getActivity(
            this,
            (System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification: Notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.sym_action_chat)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

            if (!granted) return
        }

        // The time-based id posts each message as a separate notification instead of replacing the
        // last one.
        NotificationManagerCompat.from(this).notify(
            (System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
            notification
        )
    }

    private fun createChannels() {
        val manager = getSystemService(NotificationManager::class.java) ?: return
        // Channels do not exist below API 26, and there the channel id is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_MARKETING, "Promociones", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Promociones y novedades" }
        )
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_CHAT, "Mensajes del chat", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Respuestas del chat en vivo" }
        )
    }

    companion object {
        private const val CHANNEL_MARKETING = "marketing"
        private const val CHANNEL_CHAT = "chat_messages"
    }
}
