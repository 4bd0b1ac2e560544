/*
 * Reads a bundled JSON asset into an immutable settings record that holds branding text, web and
 * backend endpoints, colors, display mode and push-messaging credentials. load parses the whole
 * asset once and uses a built-in default for each absent key, so a sparse file still yields a
 * complete object. hasFirebaseConfig then judges from those loaded values whether push setup has
 * what it needs.
 */
package com.ralravan.app

import android.content.Context
import org.json.JSONObject

data class AppConfig(
    val appName: String,
    val chatTitle: String,
    val chatSubtitle: String,
    val webUrl: String,
    val apiBaseUrl: String,
    val wsBaseUrl: String,
    val mobileUserAgent: String,
    val primaryColor: String,
    val accentColor: String,
    val fullscreen: Boolean,
    val firebaseEnabled: Boolean,
    val firebaseProjectId: String,
    val firebaseAppId: String,
    val firebaseApiKey: String,
    val firebaseSenderId: String,
    val promoDialogTitle: String,
    val promoDialogMessage: String
) {
    /**
     * Requires the enable flag and non-blank text in all four credentials; for example,
     * firebaseEnabled=true with an empty senderId returns false.
     */
    fun hasFirebaseConfig(): Boolean {
        return firebaseEnabled &&
            firebaseProjectId.isNotBlank() &&
            firebaseAppId.isNotBlank() &&
            firebaseApiKey.isNotBlank() &&
            firebaseSenderId.isNotBlank()
    }

    companion object {
        /**
         * A missing asset or malformed JSON throws instead of falling back; defaults cover only
         * absent keys.
         */
        fun load(context: Context): AppConfig {
            // use closes the reader even when readText throws.
            val rawJson = context.assets.open("app_config.json").bufferedReader().use { it.readText() }
            val json = JSONObject(rawJson)

            // All four credentials default to empty strings, so omitting any of them from the JSON
            // makes hasFirebaseConfig return false.
            return AppConfig(
                appName = json.optString("appName", "Club Demo"),
                chatTitle = json.optString("chatTitle", "Atención en vivo"),
                chatSubtitle = json.optString("chatSubtitle", "Te atiende un agente real"),
                webUrl = json.optString("webUrl", "https://app-portal.example/"),
                apiBaseUrl = json.optString("apiBaseUrl", "http://10.0.2.2:8000"),
                wsBaseUrl = json.optString("wsBaseUrl", "ws://10.0.2.2:8000"),
                mobileUserAgent = json.optString(
                    "mobileUserAgent",
                    "Mozilla/5.0 (Linux; Android 14; Pixel 8 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Mobile Safari/537.36"
                ),
                primaryColor = json.optString("primaryColor", "#101010"),
                accentColor = json.optString("accentColor", "#D4AF37"),
                fullscreen = json.optBoolean("fullscreen", true),
                firebaseEnabled = json.optBoolean("firebaseEnabled", false),
                firebaseProjectId = json.optString("firebaseProjectId", ""),
                firebaseAppId = json.optString("firebaseAppId", ""),
                firebaseApiKey = json.optString("firebaseApiKey", ""),
                firebaseSenderId = json.optString("firebaseSenderId", ""),
                promoDialogTitle = json.optString(
                    "promoDialogTitle",
                    "¿Deseas aceptar notificaciones con promos en fichas?"
                ),
                promoDialogMessage = json.optString(
                    "promoDialogMessage",
                    "Acepta para poder aprovechar la promoción del cincuenta por ciento extra."
                )
            )
        }
    }
}
