package com.ralravan.app

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BackendStub
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

fun startBackend(): BackendStub {
    val config = AppConfig.load(RuntimeEnvironment.getApplication())
    return BackendStub(config.apiBaseUrl, config.wsBaseUrl).also { it.start() }
}

// Runs the main looper until background work has posted what the condition waits for.
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

// A context whose assets hold the given app_config.json.
fun contextWithConfig(json: String): Context {
    val apk = File.createTempFile("config", ".apk").apply { deleteOnExit() }
    ZipOutputStream(apk.outputStream()).use {
        it.putNextEntry(ZipEntry("assets/app_config.json"))
        it.write(json.toByteArray())
    }
    val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
    AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
    return object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        override fun getAssets() = assets
    }
}
