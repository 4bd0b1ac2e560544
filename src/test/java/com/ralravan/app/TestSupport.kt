/*
 * Shared test helpers: the running Application, a started BackendStub on the configured ports, a
 * looper-driven wait, and a context whose settings come from given JSON.
 */
package com.ralravan.app

import android.app.Application
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BackendStub
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

val app: Application get() = RuntimeEnvironment.getApplication()

fun startBackend() = AppConfig.load(app).let { BackendStub(it.apiBaseUrl, it.wsBaseUrl) }.also { it.start() }

// Runs the main looper until what background work posts there meets the condition.
fun waitFor(condition: () -> Boolean) {
    // Polls every 20 ms for up to five seconds, advancing the main looper each time so posted
    // callbacks run, then throws IllegalStateException "timed out".
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

// A context whose assets hold the given app_config.json.
fun contextWithConfig(json: String) = object : ContextWrapper(app) {
    // A bare AssetManager, made by reflection, that sees only the zip added below.
    private val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()

    init {
        val apk = File.createTempFile("config", ".apk").apply { deleteOnExit() }
        // The entry sits under "assets/", so the zip is read as an APK holding just this file.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("assets/app_config.json")); it.write(json.toByteArray()) }
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
    }

    override fun getAssets() = assets
}
