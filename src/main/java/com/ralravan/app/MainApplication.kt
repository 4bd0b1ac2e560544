/*
 * Triggers Firebase setup at process start, ignoring whether it succeeded.
 */
package com.ralravan.app

import android.app.Application

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseBootstrap.ensureInitialized(this)
    }
}
