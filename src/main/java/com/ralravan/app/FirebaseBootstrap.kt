/*
 * Sets up the default Firebase app from AppConfig values and reports success as a Boolean. A
 * volatile flag gives a lock-free fast path, and the synchronized block rechecks it so that
 * concurrent callers cannot both initialize.
 */
package com.ralravan.app

import android.content.Context

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

object FirebaseBootstrap {
    @Volatile
    private var initialized = false

    fun ensureInitialized(context: Context): Boolean {
        if (initialized) return true

        synchronized(this) {
            if (initialized) return true

            // An app already set up elsewhere counts as success.
            val existingApps = FirebaseApp.getApps(context)
            if (existingApps.isNotEmpty()) {
                initialized = true
                return true
            }

            // A config that fails to load or lacks Firebase values returns false without setting
            // the flag, so later calls retry.
            val config = runCatching { AppConfig.load(context) }.getOrNull() ?: return false
            if (!config.hasFirebaseConfig()) return false

            val options = FirebaseOptions.Builder()
                .setApplicationId(config.firebaseAppId)
                .setApiKey(config.firebaseApiKey)
                .setProjectId(config.firebaseProjectId)
                .setGcmSenderId(config.firebaseSenderId)
                .build()

            return try {
                FirebaseApp.initializeApp(context, options)
                initialized = true
                true
            } catch (_: Exception) {
                false
            }
        }
    }
}
