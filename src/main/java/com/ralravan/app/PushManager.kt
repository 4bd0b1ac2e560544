/*
 * Keeps the push token in the "push" preferences and registers it with the backend: saveToken
 * stores it, and syncRegistration, called at activity start and when the promo is accepted, posts
 * it. The request runs on a new thread and runCatching swallows any failure, with no retry.
 */
package com.ralravan.app

import android.content.Context
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object PushManager {
    private const val PREFS = "push"
    private const val KEY_TOKEN = "fcm_token"

    fun saveToken(context: Context, token: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply()
    }

    // Posts the saved token off the main thread; with none saved, nothing is sent.
    fun syncRegistration(context: Context) {
        val token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null) ?: return
        val apiBaseUrl = AppConfig.load(context).apiBaseUrl
        Thread {
            runCatching {
                val connection = URL("$apiBaseUrl/api/push/register").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // E.g. {"token":"token-1","platform":"android"}.
                val body = JSONObject().put("token", token).put("platform", "android").toString()
                connection.outputStream.use { it.write(body.toByteArray()) }
                // Reading the response code waits for the server's reply.
                connection.responseCode
            }
        }.start()
    }
}
