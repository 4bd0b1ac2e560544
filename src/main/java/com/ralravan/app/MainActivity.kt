/*
 * Shows a web portal in a WebView with a chat panel over it that talks to the backend through a
 * WebSocket. onCreate reads AppConfig once, applies its colors and texts, loads the portal, wires
 * the buttons, syncs the push token and applies the launching intent's extras; onNewIntent repeats
 * that for later intents. openChat starts a connection only while the socket field is null, the
 * socket's callbacks fill the shared adapter on the UI thread, and onClose clears the field so the
 * next openChat reconnects.
 */
package com.ralravan.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import java.net.URI
import java.util.UUID

class MainActivity : Activity() {
    private lateinit var config: AppConfig
    private lateinit var webView: WebView
    private lateinit var chatOverlay: View
    private lateinit var emptyText: TextView
    private lateinit var statusText: TextView
    /**
     * Starts empty and is filled only by the socket's history and message events; its item count
     * decides whether the empty text shows.
     */
    private val adapter = ChatAdapter(mutableListOf())
    /**
     * Non-null from the moment connect() runs until that client's onClose, so no second connection
     * starts while one is being made or is open.
     */
    private var socket: WebSocketClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = AppConfig.load(this)
        if (config.fullscreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_main)
        title = config.appName

        // parseColor throws on a string it can't read, so configured colors must be in a form such
        // as "#D4AF37".
        val primary = Color.parseColor(config.primaryColor)
        window.statusBarColor = primary
        actionBar?.setBackgroundDrawable(ColorDrawable(primary))
        val accent = ColorStateList.valueOf(Color.parseColor(config.accentColor))
        for (id in intArrayOf(R.id.fabChat, R.id.closeChatButton, R.id.sendButton, R.id.promoButton)) {
            findViewById<View>(id).backgroundTintList = accent
        }

        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.userAgentString = config.mobileUserAgent
        // A WebViewClient keeps links inside the app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(config.webUrl)

        chatOverlay = findViewById(R.id.chatOverlay)
        emptyText = findViewById(R.id.emptyText)
        statusText = findViewById(R.id.statusText)
        findViewById<TextView>(R.id.titleText).text = config.chatTitle
        findViewById<TextView>(R.id.subtitleText).text = config.chatSubtitle
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.fabChat).setOnClickListener { openChat() }
        findViewById<View>(R.id.closeChatButton).setOnClickListener { chatOverlay.visibility = View.GONE }
        findViewById<View>(R.id.promoButton).setOnClickListener { showPromo() }
        val input = findViewById<EditText>(R.id.inputMessage)
        findViewById<View>(R.id.sendButton).setOnClickListener {
            val text = input.text.toString().trim()
            // Text goes out only over an open socket, so while connecting or after a close the
            // field keeps it; a blank entry such as " " trims to "" and is dropped without
            // clearing the field.
            val open = socket?.takeIf { it.isOpen }
            if (text.isNotEmpty() && open != null) {
                // Nothing is added to the list here: the sent line appears only when the server
                // echoes it back as a message event.
                open.send(JSONObject().put("text", text).toString())
                input.setText("")
            }
        }

        PushManager.syncRegistration(this)
        handlePush(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handlePush(intent)
    }

    override fun onDestroy() {
        socket?.close()
        super.onDestroy()
    }

    // Reads the extras that AppFirebaseMessagingService puts on the notification's intent.
    private fun handlePush(intent: Intent) {
        // A missing or blank url leaves the current page, so " " reloads nothing.
        intent.getStringExtra("url")?.takeIf { it.isNotBlank() }?.let { webView.loadUrl(it) }
        if (intent.getStringExtra("open_target") == "chat" || intent.getStringExtra("push_type") == "chat_reply") {
            openChat()
        }
    }

    private fun openChat() {
        chatOverlay.visibility = View.VISIBLE
        showEmpty()
        // Closing the panel keeps the socket, so reopening it neither reconnects nor loses the
        // shown messages.
        if (socket == null) connect()
    }

    private fun showEmpty() {
        emptyText.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    // The socket's callbacks come on its own thread, so the screen is updated on the UI thread.
    private fun connect() {
        val prefs = getSharedPreferences("chat", MODE_PRIVATE)
        val session = prefs.getString("session_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("session_id", it).apply() }
        statusText.text = "Conectando…"
        // The path ends in the session id, e.g. wsBaseUrl + "/ws/chat/s1"; inside apply, connect()
        // is the client's own method, which opens the connection on its own thread, not this
        // function again.
        socket = object : WebSocketClient(URI("${config.wsBaseUrl}/ws/chat/$session")) {
            override fun onOpen(handshake: ServerHandshake) = runOnUiThread { statusText.text = "Conectado" }

            override fun onMessage(text: String) {
                val json = JSONObject(text)
                runOnUiThread {
                    // "history" replaces the whole list with the server's copy, "message" appends
                    // one, and any other type changes nothing but still refreshes the empty text.
                    when (json.optString("type")) {
                        "history" -> json.getJSONArray("messages").let { list ->
                            adapter.replaceAll((0 until list.length()).map { toMessage(list.getJSONObject(it)) })
                        }
                        "message" -> adapter.addMessage(toMessage(json.getJSONObject("message")))
                    }
                    showEmpty()
                }
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) = runOnUiThread {
                statusText.text = "Desconectado"
                // The identity check keeps a late close of an older client from clearing a newer
                // one.
                if (this@MainActivity.socket === this) this@MainActivity.socket = null
            }

            override fun onError(ex: Exception?) {}
        }.apply { connect() }
    }

    /**
     * id, sender and text must be present or getLong/getString throw; a missing created_at becomes
     * "", and sender_label is kept only when it is a string, so JSON null gives null.
     */
    private fun toMessage(json: JSONObject) = ChatMessage(
        json.getLong("id"), json.getString("sender"), json.getString("text"),
        json.optString("created_at"), json.opt("sender_label") as? String
    )

    private fun showPromo() {
        AlertDialog.Builder(this)
            .setTitle(config.promoDialogTitle)
            .setMessage(config.promoDialogMessage)
            .setPositiveButton("Aceptar") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On Android 13 and later the permission is asked with request code 1; the
                    // sync below runs at once, whatever the answer.
                    requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 1)
                }
                PushManager.syncRegistration(this)
            }
            .setNegativeButton("Ahora no", null)
            .show()
    }
}
