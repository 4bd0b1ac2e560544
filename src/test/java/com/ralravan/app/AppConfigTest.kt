package com.ralravan.app

import com.google.firebase.FirebaseApp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    @Test
    fun absentKeysTakeDefaultsAndEmptyStringsStay() {
        val config = AppConfig.load(contextWithConfig("""{"appName": "", "firebaseEnabled": true}"""))
        assertEquals("", config.appName)
        assertEquals("Atención en vivo", config.chatTitle)
        assertEquals("ws://10.0.2.2:8000", config.wsBaseUrl)
        assertTrue(config.fullscreen)
        assertFalse(config.hasFirebaseConfig())
    }

    @Test
    fun firebaseNeedsTheFlagAndEveryId() {
        val shipped = AppConfig.load(RuntimeEnvironment.getApplication())
        assertTrue(shipped.hasFirebaseConfig())
        assertFalse(shipped.copy(firebaseEnabled = false).hasFirebaseConfig())
        assertFalse(shipped.copy(firebaseSenderId = " ").hasFirebaseConfig())
    }

    @Test
    fun startInitializesFirebaseAndRetriesAfterIncompleteSettings() {
        val app = RuntimeEnvironment.getApplication()
        // MainApplication.onCreate ran before the test, with the shipped settings.
        assertEquals("demo-ralravan", FirebaseApp.getInstance().options.projectId)

        FirebaseApp.clearInstancesForTest()
        FirebaseBootstrap::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .setBoolean(null, false)
        assertFalse(FirebaseBootstrap.ensureInitialized(contextWithConfig("""{"firebaseEnabled": true}""")))
        assertTrue(FirebaseApp.getApps(app).isEmpty())
        assertTrue(FirebaseBootstrap.ensureInitialized(app))
        assertEquals("demo-ralravan", FirebaseApp.getInstance().options.projectId)
    }
}
